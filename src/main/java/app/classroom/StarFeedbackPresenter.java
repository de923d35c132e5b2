/*
 * Implements ChatControl by delegating to the room session: actions go out through its room
 * server, and each observable comes straight from its RTC manager without mapping. The two
 * broadcast methods do nothing unless the repository reports ready, so calls made earlier are
 * dropped rather than queued. Mute updates are sent without that check.
 */
package app.classroom;

import app.classroom.model.DeviceInfo;
import app.classroom.model.InterfaceConfig;

import app.contract.ChatControl;

import app.room.LiveConstants;
import app.room.RoomSession;

import app.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class StarFeedbackPresenter extends BasePresenter implements ChatControl {

    public StarFeedbackPresenter(RoomSession repository) {
        super(repository);
    }

    @Override
    public void removeMessage(String playerId){
        // Unlike setChatMuted, this sends a single update, with both boolean flags true.
        getRepository().getRoomServer().updateMuteState(playerId, true,true);
    }


    @Override
    public void sendChatMessage(LiveConstants.RewardType activeImCamera, String name, String id) {
        // When the repository is not ready, the effect is dropped; otherwise platform, id and name
        // are serialized with Gson into an interaction_effect broadcast.
        if (getRepository().isReady()) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.platform = activeImCamera;
            deviceInfo.deviceId = id;
            deviceInfo.name = name;
            getRepository().getRoomServer().sendBroadcast(
                    "interaction_effect",
                    GsonUtils.toJsonObject(deviceInfo),
                    false,
                    true
            );
        }
    }

    @Override
    public Observable<DeviceInfo> observeUnread(){
        return getRepository().getRtcManager().getObservableOfInteractionEffect();
    }

    @Override
    public Observable<Boolean> isChatEnabled(){
        return getRepository().getRtcManager().getObservableOfSpeechLayout();
    }

    @Override
    public void replyToMessage(InterfaceConfig.InterfaceType type, String to){
        if (getRepository().isReady()) {
            getRepository().getRoomServer().sendBroadcast(
                    "user_star_change",
                    GsonUtils.toJsonObject(new InterfaceConfig(type.getValue(), to)),
                    true,
                    true
            );
        }
    }

    @Override
    public Observable<Integer> getUnreadCount(){
        return getRepository().getRtcManager().getObservableOfGalleryLayoutBlocks();
    }

    @Override
    public List<InterfaceConfig.InterfaceType> getMessages(){
        // Each comma-separated config value is mapped through fromValue in order; String.split
        // discards trailing empty strings, so a trailing comma adds no entry.
        String[] split = getRepository().getRoomConfigInfo().notStarStudentInterfaceType.split(",");
        List<InterfaceConfig.InterfaceType> result = new ArrayList<>();
        for(String it: split){
            result.add(InterfaceConfig.InterfaceType.fromValue(it));
        }
        return result;
    }

    @Override
    public Observable<String> observeChatNames(){
        return getRepository().getRtcManager().getObservableOfSpeechChair();
    }

    @Override
    public Observable<InterfaceConfig> observeChatHistory(){
        return getRepository().getRtcManager().getObservableOfUserStar();
    }

    @Override
    public Observable<String> observeChatTitle(){
        return getRepository().getRtcManager().getObservableOfPrimaryText();
    }

    @Override
    public void setChatMuted(String playerId, boolean muted){
        // Two updates are sent, one for each value of the second flag, both carrying the same
        // muted state.
        getRepository().getRoomServer().updateMuteState(playerId, true, muted);
        getRepository().getRoomServer().updateMuteState(playerId, false, muted);
    }

    @Override
    public int getChatSize(){
        return getRepository().getCurrentRoom().chatSize;
    }
}
