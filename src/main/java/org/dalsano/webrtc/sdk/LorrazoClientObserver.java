package org.dalsano.webrtc.sdk;

import org.dalsano.webrtc.sdk.bean.RoomState;
import org.dalsano.webrtc.sdk.bean.UpdateUserInfo;

import model.Participant;
import model.TrackInfo;

/**
 * A listener for both client and room events where every callback does nothing. Subclass it and
 * override only the events you need. Anything not overridden is silently dropped.
 */
public class LorrazoClientObserver implements LorrazoClientImp.ClientListener, LorrazoClientImp.RoomListener {

    /**
     * Errors are ignored by default. Override this if failures must be seen, because nothing else
     * here reports them.
     */
    @Override
    public void onError(int code, String message, int subCode, String subMessage) {}

    @Override
    public void onRoomLeft(String operator) {}

    @Override
    public void onStatus(String type, LorrazoClientImp.Status status) {}

    @Override
    public void onReconnecting() {}

    @Override
    public void onUserJoined(Participant participant, String sid) {}

    /**
     * Ignored by default. Override it to learn that this client was removed from the room.
     */
    @Override
    public void onKicked(int reason, String operator) {}

    @Override
    public void onUserLeft(Participant participant, String sid) {}

    @Override
    public void onUserUpdated(Participant participant, String sid) {}

    @Override
    public void onDisconnected() {}

    /**
     * Marked deprecated. An override still compiles but carries the deprecation warning.
     */
    @Override
    @Deprecated
    public void onRoomJoined(String operator, String roomName, String roomId, boolean inviteBy, boolean ownerId, boolean locked, boolean flat) {}
    
    @Override
    public void onMessage(String sid, LorrazoClientImp.Message message) {}

    /**
     * Ignored by default. Override it to react once reconnecting has given up.
     */
    @Override
    public void onReconnectFailed(int reason, String operator) {}

    @Override
    public void onTrackUpdated(String participant, TrackInfo stream) {}

    @Override
    public void onStreamAdded(LorrazoStream stream) {}

    @Override
    public void onStreamRemoved(LorrazoStream stream) {}

    @Override
    public void onConnected() {}

    @Override
    public void onStreamReady(String participant, String streamid) {}

    @Override
    public void onUserAdded(String type, LorrazoUser participant) {}

    @Override
    public void onUserRemoved(String type, LorrazoUser participant) {}

    @Override
    public void onStreamStarted(LorrazoStream stream) {}

    @Override
    public void onRoomInfo(String participant, LorrazoClientImp.RoomInfo stream) {}

    @Override
    public void onUserChanged(String type, LorrazoUser participant) {}

    @Override
    public void onParticipantsUpdated(Participant[] participantArray, String stream) {}

    @Override
    public void onUserInfoUpdated(String type, LorrazoUser user, UpdateUserInfo info) {}

    @Override
    public void onParticipantUpdated(Participant participant, String stream) {}

    @Override
    @Deprecated
    public void onUserRoleChanged(String type, LorrazoUser user, String state) {}

    @Override
    public void onTrackChanged(String type, TrackInfo stream) {}

    /**
     * Ignored by default, so the room closing goes unnoticed unless this is overridden.
     */
    @Override
    public void onRoomClosed(String operator) {}

    @Override
    public void onCommand(String type, LorrazoClientImp.RoomEvent state) {}

    @Override
    public void onVolumeChanged(String participant, int stream) {}

    @Override
    public void onMuted(String participant) {}

    @Override
    public void onParticipantLeft(Participant participant, String stream) {}

    @Override
    public void onUnmuted(String participant) {}

    @Override
    public void onHandRaised(String participant) {}

    @Override
    public void onParticipantJoined(Participant participant, String stream) {}

    @Override
    public void onRoomLocked() {}

    @Override
    public void onParticipantChanged(Participant participant, String stream) {}

    @Override
    public void onRoomNotice(String participant, LorrazoClientImp.RoomEvent stream) {}

    @Override
    public void onRoomEnded(String operator) {}

    @Override
    public void onRoomStateChanged(String type, RoomState state) {}

    /**
     * Marked deprecated, like onRoomJoined and onUserRoleChanged.
     */
    @Override
    @Deprecated
    public void onUsersSynced(String type, LorrazoUser[] participantArray, int stream, int _str, int count) {}

}
