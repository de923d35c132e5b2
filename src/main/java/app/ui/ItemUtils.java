package app.ui;

import android.text.TextUtils;

import java.util.regex.Pattern;

import com.baijiayun.live.ui.speakerlist.item.LocalItem;

import app.room.RoomController;

/**
 * Small checks shared by list items and panels.
 */
public class ItemUtils {
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    private ItemUtils() {
    }

    /**
     * Whether the local user's microphone was turned off by the teacher.
     */
    public static boolean isMuted(LocalItem item) {
        return item != null && item.isMuted();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1, e.g. 13800000000.
     */
    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && PHONE_NUMBER.matcher(text.trim()).matches();
    }

    /**
     * Teachers and assistants manage the room.
     */
    public static boolean isAdmin(RoomController liveRoom) {
        return liveRoom != null && (liveRoom.isTeacher() || liveRoom.isAssistant());
    }
}
