/*
 * Carries out room actions by delegating to a RoomController session and the recorder and player
 * it provides, then reporting outcomes to a Display2. setSession stores the session and caches its
 * recorder as stream and its player as connection. Nearly every other method uses these without
 * checks, while hasRoomType, isLocalMuted, isPlaying, isRoomLocked, isSharing, isMirrored and
 * isDebugMode return false when there is no session. onShow loads the CDN list that selectCdn,
 * selectStream and getCdnCount read. Subclasses supply onBackPressed, isStarted, startAudio,
 * stopAudio, startVideo and clearChat.
 */
package app.room3;

import app.classroom.model.BleDevice;
import app.mvp.ChatMessage;
import app.room.LiveConstants.MediaKind;
import app.room.LiveConstants.Resolution;
import app.room.LiveConstants.RoomLayout;
import app.room.LiveConstants.ScopeType;
import app.room.LiveConstants.TemplateType;
import app.room.LiveConstants.TransportProtocol;
import app.room.LiveConstants.UserRole;
import app.room.LiveError;
import app.room.RoomController;

import e0.a_2;

import launch.RoomEnterConfig.LiveRoomConfig;

import presenter.CameraPresenter;
import presenter.VideoPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class LiveRoomPresenter implements LiveRoomContract.Presenter {

    private CameraPresenter stream;
    private VideoPresenter connection;
    private RoomController session;
    private LiveRoomContract.Display2 display;
    /**
     * Null until onShow reads it, and it stays null when the key is absent. If the lookup or cast
     * throws, it keeps its previous value, because onShow only logs the exception.
     */
    private ArrayList<String> cdnList;

    public LiveRoomPresenter(LiveRoomContract.Display2 display) {
        this.display = display;
    }

    // Assistants may only act when no assistant info is present or it is enabled
    private boolean hasPermission() {
        UserRole role = session.getCurrentUser().getType();
        // Roles other than Assistant always pass. tryStartGroup is the only caller in this class.
        return role != UserRole.Assistant || (session.getAdminAuth() == null || session.getAdminAuth().enabled);
    }


    @Override
    public Set<String> getBlockedUsers() {
        return session.getSpeakQueueVM().getSessionKeys();
    }

    @Override
    public boolean isCameraOn() {
        return stream.isCameraOn();
    }

    @Override
    public RoomLayout getRoomType() {
        return session.getRoomType();
    }

    @Override
    public boolean hasRoomType(ScopeType type) {
        return session != null && session.isForbidden(type);
    }

    @Override
    public void onShow() {
        try {
            Object obj = session.getPartnerConfig().extraParams.get("live_stream_cdn_list");
            cdnList = (ArrayList<String>) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public float getVolume() {
        // The value is the recorder's camera zoom.
        return session.getRecorder().getCameraZoom();
    }

    @Override
    public LiveError getStreamSettings(Resolution videoProfile) {
        return session.getRecorder().createRecorder(videoProfile);
    }

    @Override
    public Set<String> getAllowedUsers() {
        return session.getSpeakQueueVM().getSessionTitles();
    }

    @Override
    public boolean isLocalMuted() {
        return session != null && session.isAllMuted();
    }

    @Override
    public boolean isPlaying() {
        // True when the recorder reports the front camera.
        return session != null && session.getRecorder().isFrontCamera();
    }

    @Override
    public TransportProtocol getTransport() {
        return connection.getTransportProtocol();
    }

    @Override
    public RoomController getRoomController() {
        return session;
    }

    @Override
    public void switchRole() {
        UserRole role = session.getCurrentUser().getType();
        // Visitors only get the visitor view. Teachers and assistants first call switchCamera when
        // the torch is off, then start the camera if the front camera is active and otherwise call
        // startVideo. Students skip the torch step and return early in a started Multi room. Any
        // other role does nothing.
        switch (role) {
            case Visitor:
                display.showVisitorView();
                break;
            case Teacher:
            case Assistant:
                if (!stream.isTorchOn())
                    stream.switchCamera();
                if (stream.isFrontCamera())
                    stream.startCamera();
                else
                    startVideo();
                break;
            case Student:
                if (isStarted() && session.getRoomType() == RoomLayout.Multi)
                    return;

                if (stream.isFrontCamera())
                    stream.startCamera();
                else
                    startVideo();
                break;
        }
    }

    @Override
    public void setSpeakingAllowed(boolean canSpeak) {
        // Only the first flag changes. The second is rebuilt from whether the current user's id is
        // in the titles set that getAllowedUsers returns.
        session.getSpeakQueueVM().setSessionFlags(canSpeak, session.getSpeakQueueVM().getSessionTitles().contains(session.getCurrentUser().getId()));
    }

    @Override
    public int getResolution() {
        return session.getPartnerConfig().liveDefaultDefinition;
    }

    @Override
    public void selectCdn(int index) {
        // An index outside the list, such as 2 in a two-entry list, passes an empty string. A list
        // never loaded by onShow makes size() throw.
        String cdn = index >= 0 && index < cdnList.size() ? cdnList.get(index) : "";
        if (session.getPlayer().setLinkTypeTcpWithCdn(cdn))
            display.setTransportTcp(true);
        else
            display.showNoTransport();
    }

    @Override
    public void setPublishing(boolean publishing) {
        session.setHandUpEnabled(publishing);
    }

    @Override
    public boolean isPushing() {
        return session.isHandUpEnabled();
    }

    @Override
    public void tryUdpTransport() {
        // This asks the recorder, not the player, whether UDP is supported, and tryTcpPush does
        // the same for TCP. tryTcpTransport and tryUdpPush change the player's link type instead.
        if (stream.isCameraSupported(TransportProtocol.UDP))
            display.setUdpActive(false);
        else
            display.showNoTransport();
    }

    @Override
    public void tryTcpTransport() {
        if (connection.setLinkType(TransportProtocol.TCP))
            display.setTransportTcp(true);
        else
            display.showNoTransport();
    }

    @Override
    public void setSession(RoomController liveRoom) {
        this.session = liveRoom;
        this.stream = session.getRecorder();
        this.connection = session.getPlayer();
    }

    @Override
    public void setHandUp(boolean canSpeak) {
        // The first flag is rebuilt from whether the current user's id is in the keys set that
        // getBlockedUsers returns. Only the second flag takes canSpeak.
        boolean isBlocked = session.getSpeakQueueVM().getSessionKeys().contains(session.getCurrentUser().getId());
        session.getSpeakQueueVM().setSessionFlags(isBlocked, canSpeak);
    }

    @Override
    public String getSessionId() {
        return String.valueOf(session.getRoomId());
    }

    @Override
    public void tryUdpPush() {
        if (connection.setLinkType(TransportProtocol.UDP))
            display.setTransportTcp(false);
        else
            display.showNoTransport();
    }

    @Override
    public boolean isStreaming() {
        return session.isAVActive() || session.isCloudRecordEnabled();
    }

    @Override
    public boolean isRoomLocked() {
        return session != null && session.getSpeakQueueVM().isSessionLocked();
    }

    @Override
    public void tryTcpPush() {
        if (stream.isCameraSupported(TransportProtocol.TCP))
            display.setUdpActive(true);
        else
            display.showNoTransport();
    }

    @Override
    public Resolution getStreamConfig() {
        return session.getRecorder().getCameraSettings();
    }

    @Override
    public void setZoom(float levelPixels) {
        session.getRecorder().setZoom(levelPixels);
    }

    @Override
    public void setBrightness(float exposurePixels) {
        session.getRecorder().setExposure(exposurePixels);
    }

    @Override
    public LiveRoomConfig getNetworkStats() {
        return session.getPartnerConfig();
    }

    @Override
    public boolean hasPendingRequests() {
        // True when the current user belongs to any group other than 0.
        return session.getCurrentUser().getGroup() != 0;
    }


    @Override
    public void setVideoEnabled(boolean enabled) {
        // Does nothing without a stream or when the camera is already in the requested state.
        // Otherwise it calls flipCamera and shows whatever isCameraOn reports afterwards.
        if (stream == null)
            return;
        if (enabled == stream.isCameraOn())
            return;

        stream.flipCamera();
        display.setRecordingIndicator(stream.isCameraOn());
    }

    @Override
    public void selectStream(int index) {
        // Unlike selectCdn, there is no range check here, so an index outside the list loaded by
        // onShow throws IndexOutOfBoundsException.
        String cdn = cdnList.get(index);
        if (session.getRecorder().isCameraCapturing(cdn))
            display.setUdpActive(true);
        else
            display.showNoTransport();
    }

    @Override
    public boolean isReady() {
        return session.isOnline();
    }

    @Override
    public void toggleAudio() {
        // Nothing happens in the Audio media mode. Students in a started Multi room are also left
        // unchanged.
        if (session.getMediaMode() == MediaKind.Audio)
            return;

        switch (session.getCurrentUser().getType()) {
            case Teacher:
            case Assistant:
                if (!stream.isTorchOn())
                    stream.switchCamera();
                // Example for a teacher with the camera ready: setMicEnabled(false) is shown, then
                // stopAudio runs. If the camera is not ready, setMicEnabled(true) is shown and
                // startAudio runs. This branch shows the inverse of readiness as read before the
                // change, while the student branch reports readiness as read after it.
                if (stream.isCameraReady()) {
                    display.setMicEnabled(!stream.isCameraReady());
                    stopAudio();
                } else {
                    display.setMicEnabled(!stream.isCameraReady());
                    startAudio();
                }
                break;
            case Student:
                if (isStarted() &&
                        session.getRoomType() == RoomLayout.Multi)
                    return;

                if (stream.isCameraReady())
                    stopAudio();
                else
                    startAudio();
                display.setMicEnabled(stream.isCameraReady());
                break;
        }
    }

    @Override
    public void setLayout(int layout) {
        // Only the final call decides the lock: layout 1 unlocks the camera and any other layout
        // locks it. For teachers and assistants, layout 1 also resets the display first.
        if (session.isTeacherOrAssistant() && layout == 1) {
            display.reset();
            session.setCameraLocked(false);
        }

        session.setCameraLocked(layout != 1);
    }

    @Override
    public boolean isStable() {
        return session.getPartnerConfig().enableBeauty;
    }

    @Override
    public void toggleMute() {
        // Inverts the current state: the mic is unlocked when everyone is muted and locked
        // otherwise.
        session.setMicLocked(!session.isAllMuted());
    }

    @Override
    public int getCdnCount() {
        // Zero until onShow has loaded a list.
        return cdnList == null ? 0 : cdnList.size();
    }

    @Override
    public boolean isSharing() {
        return session != null && session.isMixedStream();
    }

    @Override
    public boolean tryStartGroup() {
        if (!hasPermission()) {
            display.notifyDenied();
            return false;
        }

        // Toggles the group restriction. It requests forbidding all chat when TYPE_GROUP is not
        // yet forbidden and lifting it when it is. Returning true only means the request was made.
        session.requestForbidAllChat(!session.isForbidden(ScopeType.TYPE_GROUP));
        return true;
    }

    @Override
    public TransportProtocol getNetworkType() {
        // Answers from the recorder's camera options, not from the player's transport that
        // getTransport reads.
        return stream.getCameraOptions();
    }

    @Override
    public Resolution getVideoConfig() {
        return session.getRecorder().getResolution();
    }

    @Override
    public a_2 getEncoderConfig() {
        return session.getToolBoxVM().getToolbarIcon();
    }

    @Override
    public TemplateType getRoomInfo() {
        return session.getRoomCategory();
    }

    @Override
    public boolean isMirrored() {
        return session != null && session.getRecorder().isCameraReady();
    }

    @Override
    public float getZoomLevel() {
        return session.getRecorder().getZoom();
    }

    @Override
    public List<BleDevice> getCdnList() {
        // Returns the toolbox's toolbar items, not the cdnList loaded by onShow.
        return session.getToolBoxVM().getToolbarItems();
    }

    @Override
    public boolean isDebugMode() {
        // True when the session reports that it has quit.
        return session != null && session.isQuit();
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    /**
     * These hooks are empty here, so subclasses that need them must override them.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void setPaused(boolean pause) {
    }

    @Override
    public void onResult(ChatMessage message) {
    }
}
