/*
 * Declares both sides of a live-room screen. Display2 is the view the presenter updates through
 * void calls, most of them single boolean switches plus show and hide actions. Presenter extends
 * Callback with queries and commands on the room, its camera, transport, CDN choice and speaking
 * lists. LiveRoomPresenter implements Presenter against a RoomController and reports results
 * through the Display2 it receives at construction.
 */
package app.room3;

import app.classroom.model.BleDevice;
import app.classroom.model.MirrorConfig;
import app.mvp.Callback;
import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomController;

import e0.a_2;

import java.util.List;
import java.util.Set;

import launch.RoomEnterConfig;

public interface LiveRoomContract {
    /**
     * LiveRoomPresenter itself calls showVisitorView, setTransportTcp, showNoTransport,
     * setUdpActive, setRecordingIndicator, setMicEnabled, reset and notifyDenied. It calls none of
     * the other methods.
     */
    interface Display2 {

        void setWatermark(boolean show);

        void reset();

        void setRecordingIndicator(boolean show);

        void setMuteIndicator(boolean muted);

        void setFlip(boolean isFront);

        void hideLoading();

        void setBeautyEnabled(boolean enabled);

        void setRecordEnabled(boolean enabled);

        void setSpeakerIndicator(boolean on);

        void setAudioIndicator(boolean speaker);

        void setLiveIndicator(boolean started);

        /**
         * Receives false after a UDP camera check passes, and true after a TCP camera check or a
         * stream selection succeeds.
         */
        void setUdpActive(boolean on);

        void showLoading();

        void setQualityMode(boolean auto);

        void setLocked(boolean locked);

        void showError();

        void notifyDenied();

        void setHandIndicator(boolean hand);

        void setFullscreen(boolean full);

        void setCameraIndicator(boolean on);

        void setPreviewVisible(boolean visible);

        void setSafeMode(boolean safe);

        void showNoTransport();

        /**
         * Called with true after a TCP link or a CDN is accepted, and with false after a UDP push
         * link is accepted.
         */
        void setTransportTcp(boolean useTcp);

        void setEnabled(boolean enabled);

        void setMirror(boolean mirror);

        void setShareIndicator(boolean shared);


        void setNetworkBadge(boolean good);

        void showVisitorView();

        void setMicEnabled(boolean b);

        void setVideoStatus(boolean available);

        void setZoomEnabled(boolean enabled);

        void setChatEnabled(boolean enabled);

        void setVisible(boolean visible);

        void showDefaultView();

        void hidePreviewRows();

        void setTorch(boolean on);

        void setGroupEnabled(boolean enabled);

        void updateUsers(MirrorConfig currentBlackboard, Set<String> allowedUsers, Set<String> blockedUsers);
    }

    /**
     * Extends Callback, whose onShow, onCancel, onDismiss and onResult LiveRoomPresenter
     * overrides. There, onShow has to run before any CDN or stream selection.
     */
    interface Presenter extends Callback {
        boolean hasRoomType(LiveConstants.ScopeType videoChat);

        float getVolume();

        void onBackPressed();

        RoomController getRoomController();

        /**
         * In LiveRoomPresenter this asks the session's recorder to create a recorder for the given
         * resolution and returns the resulting LiveError.
         */
        LiveError getStreamSettings(LiveConstants.Resolution videoProfile);

        float getZoomLevel();

        void setZoom(float levelPixels);

        String getSessionId();

        int getResolution();

        boolean isReady();

        LiveConstants.RoomLayout getRoomType();

        void setSession(RoomController liveRoom);

        void setBrightness(float exposurePixels);

        void switchRole();

        boolean hasPendingRequests();

        boolean isPushing();

        boolean isCameraOn();

        boolean isLocalMuted();

        boolean isStarted();

        boolean tryStartGroup();

        boolean isRoomLocked();

        void setHandUp(boolean canSpeak);

        void setSpeakingAllowed(boolean canSpeak);

        void toggleMute();

        Set<String> getAllowedUsers();

        boolean isSharing();

        void setVideoEnabled(boolean enabled);

        Set<String> getBlockedUsers();

        boolean isStable();

        void setPublishing(boolean publishing);

        void setLayout(int layout);

        void clearChat();

        boolean isStreaming();

        LiveConstants.TransportProtocol getNetworkType();

        void startAudio();

        void stopAudio();

        void toggleAudio();

        void startVideo();

        void selectStream(int index);

        LiveConstants.Resolution getStreamConfig();

        LiveConstants.Resolution getVideoConfig();

        /**
         * LiveRoomPresenter answers this with the toolbox's toolbar icon.
         */
        a_2 getEncoderConfig();

        LiveConstants.TemplateType getRoomInfo();

        boolean isMirrored();

        void selectCdn(int index);

        int getCdnCount();

        List<BleDevice> getCdnList();

        void setPaused(boolean pause);

        LiveConstants.TransportProtocol getTransport();

        void tryUdpTransport();

        void tryTcpTransport();

        void tryUdpPush();

        void tryTcpPush();

        int getRetryCount();

        RoomEnterConfig.LiveRoomConfig getNetworkStats();

        boolean isPlaying();

        boolean isDebugMode();

    }
}
