package room.control;

import app.chat.PageSetting;
import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomInfo;
import app.ui.input.SearchState;
import com.baijiayun.live.ui.speakerlist.item.RemoteItem;
import com.baijiayun.livecore.ppt.PPTView;
import model2.Attachment;
import room.user.RoomUser;

/**
 * Room-level operations for the room UI. PopupWebFragment calls closeRoom when the user confirms
 * closing its web dialog.
 */
public interface RoomController {

    RoomUser getUser();
    boolean setAudioEnabled(boolean enabled);
    /**
     * Applies to the given user. setAudioEnabled and setAllMuted take no user.
     */
    void setUserAudio(RoomUser user, boolean enabled);

    void setVolume(int i);

    void setAllMuted(boolean muted);
    void showMemberMessage(Attachment attachment, String message);

    void hideMenu();

    void onBackPressed();

    void removeMember(Attachment bubble);

    void setRoomTitle(String title);

    void setSpeaker(RoomUser user);

    void setPageSetting(PageSetting pageSetting);

    void muteUser(RoomUser user);
    /**
     * Like muteUser, this takes the target user explicitly rather than using getUser.
     */
    void kickUser(RoomUser user);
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

    RoomUser getSpeaker();

    boolean isSpeaking();
}
