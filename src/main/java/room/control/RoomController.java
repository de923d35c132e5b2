/*
 * The interface lets room screens reach the live-class room, the current user and speaker,
 * members, chat, recording, playback, slides and layout without depending on one concrete screen.
 * Each alias default returns getRoom(), so an implementer supplies that one method and every alias
 * follows it. The room type is written fully qualified because it shares the simple name
 * RoomController with this interface.
 */
package room.control;

import app.chat.PageSetting;
import app.room.LiveConstants;
import app.room.LiveError;
import app.classroom.model.RoomInfo;
import app.ui.input.SearchState;
import com.baijiayun.live.ui.speakerlist.item.RemoteItem;
import com.baijiayun.livecore.ppt.PPTView;
import model2.Attachment;
import app.classroom.model.UserModel;

public interface RoomController {

    /**
     * The room this UI shows, through the SDK's room facade.
     */
    app.room.RoomController getRoom();

    /**
     * The same room as getRoom(), under the names some screens use.
     */
    default app.room.RoomController getRoomCore() {
        return getRoom();
    }

    /**
     * Overriding only getRoom() keeps all four aliases consistent. Overriding an alias on its own
     * would make screens that use different names see different rooms.
     */
    default app.room.RoomController getRoomVM() {
        return getRoom();
    }

    default app.room.RoomController getRoomModule() {
        return getRoom();
    }

    default app.room.RoomController getRoomController() {
        return getRoom();
    }

    /**
     * Member actions take UserModel or Attachment as shown. The interface sets no null rules, so
     * each implementation decides how to treat null.
     */
    UserModel getUser();
    boolean setAudioEnabled(boolean enabled);
    void setUserAudio(UserModel user, boolean enabled);

    void setVolume(int i);

    void setAllMuted(boolean muted);
    void showMemberMessage(Attachment attachment, String message);

    void hideMenu();

    void onBackPressed();

    void removeMember(Attachment bubble);

    void setRoomTitle(String title);

    void setSpeaker(UserModel user);

    void setPageSetting(PageSetting pageSetting);

    void muteUser(UserModel user);
    void kickUser(UserModel user);
    int getOnlineCount();

    RoomInfo getRoomInfo();
    void startClass();
    void stopClass();
    void showToast(String message, int length);
    void clearChat();
    void handleRoomEvent(LiveError error);
    void setLayoutMode(int mode);
    boolean isRecording();
    void startRecord();
    void stopRecord();
    PPTView getPPTView();
    boolean isPlaying();
    void resumePlay();
    void showMemberDetail(Attachment attachment);
    void setHandRaised(boolean hand);
    void closeRoom();
    void openChat();
    boolean isChatOpen();
    void showBanner(LiveConstants.ShowMode mode);

    void updatePageSetting(PageSetting setting);
    Attachment getCurrentMember();
    void sendChatMessage(String message);
    void showChatMessage(SearchState message);

    boolean isMuted();
    void refreshRoom();

    void showRemoteItem(RemoteItem item);

    UserModel getSpeaker();

    boolean isSpeaking();
}
