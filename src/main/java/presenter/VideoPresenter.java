/*
 * Declares playback control for several video players at once. Most operations take a url string
 * that selects which player they act on. A few, such as pause, resume, getCurrentPosition and
 * getCurrentQuality, take no url. State comes through getters and RxJava streams, and listeners
 * are attached through addPlayerListener and removePlayerListener.
 */
package presenter;

import app.classroom.model.MediaStreamModel;
import app.classroom.model.RoomConfig;
import app.classroom.model.ScoreEntry;

import app.publish.PublishSession;

import app.room.LiveConstants;

import app.brivirex.RtcEngine;
import app.brivirex.RtcEngineObserver;

import bjy.rtc.RtcConstants;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import player.listener.PlayerListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.Flowable;

public interface VideoPresenter {
    /**
     * Binds a stream type to the player identified by url.
     */
    void setVideoCallback(String url, RtcConstants.VideoStreamType callback);

    void prepareVideo(String url);

    void setCallback(RtcEngine callback);
    /**
     * 设置视频源
     *
     * @param url 视频链接地址
     * @param expectedDefinition 视频质量
     */
    void startPlayback(String url, LiveConstants.Definition expectedDefinition);

    /**
     * Unlike startPlayback, this also takes the LPVideoView to render into.
     */
    void playVideo(String url, LPVideoView videoView, LiveConstants.Definition expectedDefinition);

    /**
     * removePlayer, stopPlayer and pausePlayer each act only on the player keyed by url.
     */
    void removePlayer(String url);

    void stopPlayer(String url);

    void pausePlayer(String url);

    /**
     * Quality is exchanged as int indices: getQualityIndex returns one for a url, and
     * isQualitySupported checks a position.
     */
    int getQualityIndex(String url);

    void setVolume(String url, int volume);

    void setMuted(String url, boolean mute);

    void setSpeed(String url, float speed);

    void setAudioEnabled(String url, boolean enabled);

    @Deprecated
    boolean isAudioEnabled(String url);

    void pause();

    void resume();

    int getCurrentPosition();

    boolean hasVideo(String url);

    boolean hasPlayer(String url);

    /**
     * Takes an index position, not a url, so the check is not tied to one player.
     */
    boolean isQualitySupported(int position);
    /**
     * 是否处于播放状态
     *
     * @return 是否播放
     */
    boolean isPlaying(String url);

    boolean isPaused(String url);

    void resumePlayer(String url);

    void seekPlayer(String url);
    /**
     * 获取当前视频的质量
     *
     * @return 分辨率
     */
    LiveConstants.Definition getPlayerConfig(String url);

    int getDuration(String url);

    /**
     * Despite its name, takes a LiveConstants.VideoQuality. Event listeners go through
     * addPlayerListener instead.
     */
    void setPlayerListener(LiveConstants.VideoQuality listener);

    int getCurrentQuality();

    void switchQuality(String url);

    void setAutoPlay(boolean autoPlay);

    Observable<ScoreEntry> getVideoEvents();

    @Deprecated
    Flowable<LiveConstants.TransportProtocol> observeVideoStatus();

    /**
     * The per-url streams are observePlayerState and observePlayerSize. observePlayerEvents has no
     * url parameter.
     */
    Flowable<LiveConstants.Rating> observePlayerState(String url);

    Flowable<RtcEngineObserver.NetworkStats> observePlayerEvents();

    Flowable<LiveConstants.Level> observePlayerSize(String url);

    /**
     * playVideoStream and playRtmpVideo take a target view but no expected definition, unlike
     * playVideo.
     */
    void playVideoStream(String url, LPVideoView videoView);

    void playRtmpVideo(String url, LPVideoView videoView);

    List<RoomConfig.CdnDomain> getPlaylist();

    void setFullscreen(boolean isFullScreen);

    void setLandscape(boolean isLandscape);

    void setMirror(boolean mirror);

    /**
     * Both map getters return ConcurrentHashMap keyed by String, matching the url keys the
     * per-player methods take.
     */
    ConcurrentHashMap<String, MediaStreamModel> getPlayers();

    @Deprecated
    Map<Object, Object> getPlayerMap(int downloadSpeed);

    ConcurrentHashMap<String, PublishSession> getVideoViews();

    @Deprecated
    Flowable<LiveConstants.TransportProtocol> observeVideoInfo();

    @Deprecated
    boolean isProtocolSupported(LiveConstants.TransportProtocol protocol);

    @Deprecated
    boolean isPlaybackEnabled();

    @Deprecated
    LiveConstants.TransportProtocol getTransportProtocol();

    /**
     * Switches the pull link to the given protocol; false when the link type cannot be changed.
     */
    @Deprecated
    boolean setLinkType(LiveConstants.TransportProtocol protocol);

    /**
     * Switches the pull link to TCP through the named CDN; false when the link type cannot be
     * changed.
     */
    @Deprecated
    boolean setLinkTypeTcpWithCdn(String cdnName);

    /**
     * 设置播放事件监听器
     *
     * @param listener 播放事件监听器
     */
    void addPlayerListener(PlayerListener listener);

    /**
     * 移除播放事件监听器
     *
     * @param listener 已添加的播放事件监听器
     */
    void removePlayerListener(PlayerListener listener);

    /**
     * Ends the presenter as a whole. removePlayer handles a single url.
     */
    void release();
}
