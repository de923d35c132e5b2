/*
 * Drives a BjyMediaPlayer from one of three sources and binds it to a BJYPlayerView. The sources
 * are a URL or local path, a downloaded item, or a video fetched by id and token whose
 * per-definition URLs are kept in a VideoInfo. Looping, speed, mute, scale mode and keep-screen-on
 * are stored in fields and pushed to the player or view when either is created or attached, so
 * they may be set before or after. Player callbacks are posted to the main thread and then fan out
 * to the registered listeners and to the view's components, while component events come back
 * through the view's Callback. A once-a-second main-thread ticker records the last playing
 * position, which error retries and component retries reopen the source from.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.baijiayun.videoplayer.widget.BJYPlayerView;

import app.display.MediaInfo;
import app.download.DownloadItem;
import app.listener.AdListener;
import app.listener.AudioListener;
import app.listener.ErrorCallback;
import app.listener.ErrorListener;
import app.listener.SeekListener;
import app.listener.StateListener;
import app.listener.StatsLogger;
import app.listener.VideoListener;
import app.media.Quality;
import app.player2.VideoPlayer;
import app.player3.PlaybackManager;
import app.state.PlayerType;
import app.subtitle.CueListener;
import app.subtitle2.SubtitleEngine;
import app.video.VideoInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import player.BasePlayer;
import player.BjyMediaPlayer;
import player.log.PlayerLog;
import player.media.MediaPlayerDebugInfo;
import player.state.PlayerState;

import playback.loader.PlayerLoader;

import playinfo.PlayInfo;

/**
 * The VOD player: plays a URL, a local file or a class video of the VOD API through
 * BjyMediaPlayer, draws into a BJYPlayerView and reports to the listeners. Positions given to and
 * reported by this class are in seconds. A playback error is retried from the last position up to
 * the retry count, moving to the next address of the video when it has several.
 */
public class BJYVideoPlayerImpl implements VideoPlayer, BasePlayer.OnEventListener, BJYPlayerView.Callback {
    private static final String TAG = "BJYVideoPlayer";
    /**
     * Sent by the player view's components: play, retry after an error, retry after a network
     * error.
     */
    private static final int COMPONENT_EVENT_PLAY = -80004;
    private static final int COMPONENT_EVENT_RETRY = -80015;
    private static final int COMPONENT_EVENT_NETWORK_RETRY = -80016;
    /**
     * Key under which a component's saved-state bundle carries a position in seconds; onSaveState
     * seeks to it.
     */
    private static final String KEY_SAVED_POSITION = "bjy_videoplayer";

    private Context context;
    private final PlayerType playerType;
    /**
     * Handler on the main looper: player callbacks are re-posted here and the progress ticker runs
     * here, so listener calls and field updates all happen on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BjyMediaPlayer mediaPlayer;
    private BJYPlayerView playerView;
    private PlaybackManager playbackManager;
    private VideoInfo videoInfo;
    /**
     * Definitions in priority order, filled by setVideoList and read by choosePreferred when a
     * fetched video picks the definition it opens with.
     */
    private List<Quality> preferredQualities = new ArrayList<>();
    private String title;
    private boolean autoPlay;
    private boolean looping;
    private boolean muted;
    private boolean keepScreenOn;
    private boolean floatWindow;
    /**
     * Set true by the -99018 player event and cleared whenever a source is opened, reset or
     * released; isLive depends on it.
     */
    private boolean prepared;
    private float playSpeed = 1.0f;
    private int scaleMode = BJYPlayerView.SCALE_FIT;
    /**
     * Retry budget per source; retriesLeft counts down from it on errors and is refilled when a
     * source opens or the -99018 event arrives.
     */
    private int retryCount;
    private int retriesLeft;
    /**
     * Last playing position in whole seconds, written by the ticker only while playing and zeroed
     * by reset; retries reopen the source at this second.
     */
    private int lastPosition;

    private final List<VideoListener> playerEventListeners = new ArrayList<>();
    /**
     * Filled by setOnCompletionListener; on each tick while playing, every entry gets
     * onPlayingTimeChange with the position and duration in seconds.
     */
    private final List<AudioListener> playingTimeListeners = new ArrayList<>();
    /**
     * Filled by setOnErrorListener; every entry gets onSeekComplete when the -99014 event arrives.
     */
    private final List<ErrorCallback> seekCompleteListeners = new ArrayList<>();
    private ErrorListener bufferingListener;
    private SeekListener seekListener;
    private StateListener infoListener;
    private StatsLogger bufferingUpdateListener;
    private MediaInfo videoSizeListener;
    private AdListener adListener;
    private CueListener subtitleListener;
    private SubtitleEngine subtitleEngine;
    private Disposable videoInfoRequest;

    /**
     * Reposts itself every 1000 ms while a player exists; once mediaPlayer is null it returns
     * without reposting, which ends the chain. While paused it keeps running but reports nothing.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            if (isPlaying()) {
                lastPosition = getCurrentPosition();
                // Iterating a copy keeps the loop intact if a listener registers another listener
                // from inside its callback.
                for (AudioListener listener : new ArrayList<>(playingTimeListeners)) {
                    listener.onPlayingTimeChange(lastPosition, getDuration());
                }
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(getBufferPercentage());
                }
            }
            // Reposting at the end, even when not playing, keeps ticks coming so reporting resumes
            // as soon as playback does.
            mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * A null context is allowed; the player is then made when a player view is set.
     */
    public BJYVideoPlayerImpl(Context context, PlayerType playerType) {
        // Keeps the application context, not the one passed in; a null stays null until
        // setPlayerView or enableFloatWindow supplies one.
        this.context = context == null ? null : context.getApplicationContext();
        this.playerType = playerType;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    private BjyMediaPlayer ensurePlayer() {
        // The player is made lazily and only once a context exists; the stored looping, speed,
        // mute and surface are applied at creation. For example, setMuted(true) before any view
        // exists gives the new player volume 0, 0.
        if (mediaPlayer == null && context != null) {
            mediaPlayer = new BjyMediaPlayer(context);
            mediaPlayer.setOnEventListener(this);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setSpeed(playSpeed);
            mediaPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
            if (playerView != null) {
                mediaPlayer.setSurfaceView(playerView.getSurfaceView());
            }
        }
        return mediaPlayer;
    }

    // ---------------------------------------------------------------- source

    @Override
    public void setDataSource(String url, String title) {
        this.title = title;
        // The title is stored even for an empty URL, which leaves the current source playing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Clearing videoInfo makes canPlay false and setDefinition do nothing for a plain URL,
        // which has no definition table.
        videoInfo = null;
        openSource(new PlaybackManager(url), 0);
    }

    @Deprecated
    @Override
    public void setVideoPath(String path) {
        setDataSource(path, title);
    }

    @Override
    public void setRoomInfo(PlayInfo playInfo) {
        if (playInfo == null) {
            return;
        }
        // A local video path wins over fetching the video by id and token.
        if (!TextUtils.isEmpty(playInfo.videoPath)) {
            setDataSource(playInfo.videoPath, title);
            return;
        }
        // Disposing an unfinished request stops a late reply for an earlier video from opening
        // over this one.
        if (videoInfoRequest != null && !videoInfoRequest.isDisposed()) {
            videoInfoRequest.dispose();
        }
        // The fetch runs on the io scheduler and its result or error is handled on the main
        // thread.
        videoInfoRequest = new PlayerLoader()
                .getVideoInfo(playInfo.videoId, playInfo.videoToken, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoInfo, this::onVideoInfoError);
    }

    private void onVideoInfo(video.MediaInfo mediaInfo) {
        VideoInfo info = new VideoInfo();
        info.videoId = mediaInfo.videoId;
        info.title = mediaInfo.title;
        info.duration = mediaInfo.duration;
        // Only the first URL per definition is kept, and unknown definition keys and empty URLs
        // are skipped; two entries for one definition leave the first one's URL.
        if (mediaInfo.playUrls != null) {
            for (video.MediaInfo.PlayUrl playUrl : mediaInfo.playUrls) {
                Quality quality = Quality.fromKey(playUrl.definition);
                if (quality != null && !TextUtils.isEmpty(playUrl.url) && !info.urls.containsKey(quality)) {
                    info.urls.put(quality, playUrl.url);
                }
            }
        }
        videoInfo = info;
        title = info.title;
        Quality quality = choosePreferred(info);
        // With no usable definition, the info listener gets -88012 with extra 0 and nothing is
        // opened.
        if (quality == null) {
            reportInfo(-88012, 0);
            return;
        }
        info.definition = quality;
        openSource(new PlaybackManager(info.getUrl(quality)), 0);
    }

    private void onVideoInfoError(Throwable throwable) {
        PlayerLog.errorTag(TAG, "load video info failed: " + throwable.getMessage());
        // The extra is the LPError code when the failure is an LPError, else 0.
        reportInfo(-88012, throwable instanceof com.baijiayun.playback.context.LPError
                ? ((com.baijiayun.playback.context.LPError) throwable).getCode() : 0);
    }

    /**
     * The first preferred definition the video has, else its first one.
     */
    private Quality choosePreferred(VideoInfo info) {
        // With preferences [q1, q2] and a video that has only q2 and q3, the loop returns q2; with
        // no preference matched it returns the first listed definition.
        for (Quality quality : preferredQualities) {
            if (info.urls.containsKey(quality)) {
                return quality;
            }
        }
        List<Quality> definitions = info.getDefinitions();
        return definitions.isEmpty() ? null : definitions.get(0);
    }

    /**
     * Makes the manager current, clears prepared and refills the retry budget before touching the
     * player; without a context only the manager is kept and nothing is loaded.
     */
    private void openSource(PlaybackManager manager, int startPosition) {
        playbackManager = manager;
        prepared = false;
        retriesLeft = retryCount;
        BjyMediaPlayer player = ensurePlayer();
        if (player == null) {
            return;
        }
        player.setDataSource(manager);
        // The start position is given in seconds and passed in milliseconds: a retry at second 42
        // sets 42000. With autoPlay on, a start at 0 is also passed.
        if (autoPlay || startPosition > 0) {
            player.setStartPosition(startPosition * 1000);
        }
        // Restarting the ticker makes progress reports follow the new source.
        startTicker();
    }

    @Override
    public void setSubtitleProvider(DownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(downloadItem.path) && !TextUtils.isEmpty(downloadItem.fileName)) {
            // A directory without a trailing slash gets one: "dir" with "a.mp4" opens "dir/a.mp4",
            // and "dir/" is left as is.
            String dir = downloadItem.path.endsWith("/") ? downloadItem.path : downloadItem.path + "/";
            setDataSource(dir + downloadItem.fileName, title);
        }
        // The subtitle path is applied whether or not a video path was set just above.
        if (!TextUtils.isEmpty(downloadItem.subtitlePath)) {
            ensureSubtitleEngine().setPath(downloadItem.subtitlePath);
        }
    }

    private SubtitleEngine ensureSubtitleEngine() {
        if (subtitleEngine == null) {
            subtitleEngine = new SubtitleEngine(this);
            subtitleEngine.setListener(subtitleListener);
        }
        return subtitleEngine;
    }

    // ---------------------------------------------------------------- definitions

    @Override
    public void setVideoList(Iterable<Quality> videoList) {
        // Copies the items into a new list; null leaves no preferences, so choosePreferred falls
        // back to the video's first definition.
        preferredQualities = new ArrayList<>();
        if (videoList != null) {
            for (Quality quality : videoList) {
                preferredQualities.add(quality);
            }
        }
    }

    @Override
    public boolean canPlay(Quality quality) {
        return videoInfo != null && videoInfo.urls.containsKey(quality);
    }

    /**
     * Switches to the definition with this key, going on from the current position.
     */
    @Override
    public void setDefinition(String key) {
        Quality quality = Quality.fromKey(key);
        // canPlay is false when videoInfo is null, so the short-circuit never reads
        // videoInfo.definition then; asking for the current definition does nothing.
        if (quality == null || !canPlay(quality) || quality == videoInfo.definition) {
            return;
        }
        // The position is read before the source is replaced, so playback of the new definition
        // goes on from the same second.
        int position = getCurrentPosition();
        videoInfo.definition = quality;
        openSource(new PlaybackManager(videoInfo.getUrl(quality)), position);
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    // ---------------------------------------------------------------- view

    @Override
    public void setPlayerView(BJYPlayerView playerView) {
        // The old view's callback is cleared so its components no longer drive this player.
        if (this.playerView != null && this.playerView != playerView) {
            this.playerView.setCallback(null);
        }
        this.playerView = playerView;
        if (playerView == null) {
            return;
        }
        if (context == null) {
            context = playerView.getContext().getApplicationContext();
        }
        // The stored scale mode and screen-on flag go to the new view, and attachPlayer hands this
        // player to its components before the surface is set.
        playerView.setCallback(this);
        playerView.setScaleMode(scaleMode);
        playerView.setKeepScreenOn(keepScreenOn);
        playerView.attachPlayer(this);
        BjyMediaPlayer player = ensurePlayer();
        if (player != null) {
            player.setSurfaceView(playerView.getSurfaceView());
        }
    }

    @Override
    public void setScaleMode(int mode) {
        this.scaleMode = mode;
        if (playerView != null) {
            playerView.setScaleMode(mode);
        }
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        if (playerView != null) {
            playerView.setKeepScreenOn(keepScreenOn);
        }
    }

    /**
     * With a float window the player keeps playing when its view leaves the screen.
     */
    @Override
    public void enableFloatWindow(Context context) {
        // Only sets a flag, read back by isFloatWindowEnabled, and adopts the context if none was
        // given yet.
        this.floatWindow = true;
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public boolean isFloatWindowEnabled() {
        return floatWindow;
    }

    // ---------------------------------------------------------------- control

    @Override
    public void start() {
        // May create the player here when a context arrived after the source was set; the ticker
        // is restarted so only one chain runs.
        BjyMediaPlayer player = ensurePlayer();
        if (player != null) {
            player.start();
            startTicker();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Stop halts the ticker but keeps prepared and lastPosition; reset below clears both, so a
        // later retry starts from 0.
        mainHandler.removeCallbacks(progressTicker);
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        prepared = false;
        lastPosition = 0;
        mainHandler.removeCallbacks(progressTicker);
    }

    @Override
    public void seekWithReason(long time, String reason) {
        PlayerLog.debugTag(TAG, "seek to " + time + "s, reason: " + reason);
        // The long seconds value is cast to int before clamping.
        seekToSeconds((int) time);
    }

    @Override
    public void seekWithLabel(long time, String label, String reason) {
        PlayerLog.debugTag(TAG, "seek to " + time + "s (" + label + "), reason: " + reason);
        seekToSeconds((int) time);
    }

    private void seekToSeconds(int seconds) {
        if (mediaPlayer == null) {
            return;
        }
        // Clamps to [0, duration] when the duration is known: with a duration of 300, a seek to
        // 350 goes to 300000 ms and a seek to -5 goes to 0.
        int duration = getDuration();
        if (duration > 0) {
            seconds = Math.min(seconds, duration);
        }
        mediaPlayer.seekTo(Math.max(0, seconds) * 1000);
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
        }
    }

    @Override
    public void setMuted2(boolean muted) {
        setMuted(muted);
    }

    @Override
    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(playSpeed);
        }
    }

    @Override
    public float getPlayRate() {
        return playSpeed;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void setRetryCount(int retryCount) {
        // A negative count becomes 0, and the remaining retries are refilled to the new count.
        this.retryCount = Math.max(0, retryCount);
        this.retriesLeft = this.retryCount;
    }

    @Override
    public void release() {
        // The ticker and any pending video request are stopped first so neither touches the player
        // while it is released.
        mainHandler.removeCallbacks(progressTicker);
        if (videoInfoRequest != null && !videoInfoRequest.isDisposed()) {
            videoInfoRequest.dispose();
        }
        if (subtitleEngine != null) {
            subtitleEngine.release();
            subtitleEngine = null;
        }
        if (mediaPlayer != null) {
            // Unhooking the event listener before release keeps further player callbacks from
            // being posted to this object.
            mediaPlayer.setOnEventListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
        // Only the state listeners are cleared here; the other lists and single listeners stay
        // set.
        playerEventListeners.clear();
        prepared = false;
    }

    // ---------------------------------------------------------------- state

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public PlayerState getPlayerStatus() {
        return mediaPlayer == null ? PlayerState.STATE_IDLE : mediaPlayer.getState();
    }

    @Override
    public int getDuration() {
        // Milliseconds are divided as integers, so 12999 ms reads as 12 seconds; no player gives
        // 0.
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration() / 1000;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition() / 1000;
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer == null) {
            return 0;
        }
        int percentage = mediaPlayer.getBufferPercentage();
        // Falls back to the second getter when the first one gives 0 or less.
        return percentage > 0 ? percentage : mediaPlayer.getBufferPercent();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isLive() {
        // Counts as live only after the -99018 event and only when the player reports a duration
        // of 0 ms or less; before that it is always false.
        return prepared && mediaPlayer != null && mediaPlayer.getDuration() <= 0;
    }

    @Override
    public MediaPlayerDebugInfo getMediaPlayerDebugInfo() {
        MediaPlayerDebugInfo info = new MediaPlayerDebugInfo();
        info.playerName = playerType == null ? "" : playerType.name();
        if (mediaPlayer != null) {
            // Float division keeps fractions: 12500 ms becomes 12.5 seconds.
            info.position = mediaPlayer.getCurrentPosition() / 1000f;
            info.duration = mediaPlayer.getDuration() / 1000f;
        }
        // The buffered byte counts are always set to -1 here.
        info.videoBufferedBytes = -1;
        info.audioBufferedBytes = -1;
        return info;
    }

    // ---------------------------------------------------------------- listeners

    @Override
    public void addOnPlayerEventListener(VideoListener listener) {
        // Null and an already added listener are ignored, so each listener is called once per
        // event.
        if (listener != null && !playerEventListeners.contains(listener)) {
            playerEventListeners.add(listener);
        }
    }

    @Override
    public void setOnCompletionListener(AudioListener listener) {
        if (listener != null && !playingTimeListeners.contains(listener)) {
            playingTimeListeners.add(listener);
        }
    }

    @Override
    public void setOnErrorListener(ErrorCallback listener) {
        if (listener != null && !seekCompleteListeners.contains(listener)) {
            seekCompleteListeners.add(listener);
        }
    }

    @Override
    public void setOnBufferingListener(ErrorListener listener) {
        // The single-listener setters replace the previous listener, and null clears it.
        this.bufferingListener = listener;
    }

    @Override
    public void setOnSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    @Override
    public void setOnInfoListener(StateListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnProgressListener(StatsLogger listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeListener(MediaInfo listener) {
        this.videoSizeListener = listener;
    }

    @Override
    public void setOnAdListener(AdListener listener) {
        this.adListener = listener;
    }

    @Override
    public void setOnSubtitleListener(CueListener listener) {
        this.subtitleListener = listener;
        if (subtitleEngine != null) {
            subtitleEngine.setListener(listener);
        }
    }

    // ---------------------------------------------------------------- player events

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Posting moves handling to the main thread in arrival order; the bundle is passed on as
        // received.
        mainHandler.post(() -> handlePlayerEvent(eventCode, bundle));
    }

    @Override
    public void onErrorEvent(int errorCode, Bundle bundle) {
        mainHandler.post(() -> handleError(errorCode, bundle));
    }

    private void handlePlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case BasePlayer.EVENT_STATE_CHANGED:
                // The new state is read from the bundle under KEY_STATE; a missing bundle or state
                // skips the listeners but still reaches the view.
                PlayerState state = bundle == null ? null : (PlayerState) bundle.getSerializable(BasePlayer.KEY_STATE);
                if (state != null) {
                    for (VideoListener listener : new ArrayList<>(playerEventListeners)) {
                        listener.onStatusChange(state);
                    }
                    // The ad listener is told false only when the new state is
                    // STATE_PLAYBACK_COMPLETED.
                    if (adListener != null && state == PlayerState.STATE_PLAYBACK_COMPLETED) {
                        adListener.onAdStateChanged(false);
                    }
                }
                if (playerView != null) {
                    playerView.dispatchStateEvent(eventCode, bundle);
                }
                // Returning here sends state changes to the view only through dispatchStateEvent,
                // not also through dispatchPlayerEvent below.
                return;
            case -99018:
                // Refilling the retry budget here gives a source that played once a fresh set of
                // retries for later errors.
                prepared = true;
                retriesLeft = retryCount;
                break;
            case -99017:
                // Width and height come from int_arg1 and int_arg2, 0 without a bundle; the view
                // resizes its surface from them.
                int width = bundle == null ? 0 : bundle.getInt("int_arg1");
                int height = bundle == null ? 0 : bundle.getInt("int_arg2");
                if (playerView != null) {
                    playerView.setVideoSize(width, height);
                }
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(width, height);
                }
                break;
            case -99010:
                if (bufferingListener != null) {
                    bufferingListener.onBuffering(true);
                }
                break;
            case -99011:
                if (bufferingListener != null) {
                    bufferingListener.onBuffering(false);
                }
                break;
            case -99013:
                if (seekListener != null && bundle != null) {
                    // The value is in milliseconds and reported in seconds: 42000 becomes 42.
                    seekListener.onSeekTo(bundle.getInt("int_data") / 1000);
                }
                break;
            case -99014:
                for (ErrorCallback listener : new ArrayList<>(seekCompleteListeners)) {
                    listener.onSeekComplete();
                }
                break;
            default:
                break;
        }
        // Every other event code, handled above or not, reaches the view's components.
        if (playerView != null) {
            playerView.dispatchPlayerEvent(eventCode, bundle);
        }
    }

    /**
     * Retries from the last position while retries are left, on the next address first when the
     * video has one; otherwise tells the info listener and the components.
     */
    private void handleError(int errorCode, Bundle bundle) {
        // The extra comes from int_arg1, 0 when there is no bundle.
        int extra = bundle == null ? 0 : bundle.getInt("int_arg1");
        PlayerLog.warnTag(TAG, "player error " + errorCode + ", extra " + extra);
        // openSource refills retriesLeft, so the decremented count is saved and restored around
        // it. With a count of 2, the first error leaves 1 and reopens the next address at
        // lastPosition, the second leaves 0, and the third is reported.
        if (retriesLeft > 0 && playbackManager != null) {
            retriesLeft--;
            playbackManager.moveToNext();
            int position = lastPosition;
            int left = retriesLeft;
            openSource(playbackManager, position);
            retriesLeft = left;
            return;
        }
        // With no retries left, or no source, the info listener gets the error code with its extra
        // and the view's components get the error.
        reportInfo(errorCode, extra);
        if (playerView != null) {
            playerView.dispatchErrorEvent(errorCode, bundle);
        }
    }

    private void reportInfo(int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(what, extra);
        }
    }

    // ---------------------------------------------------------------- component events

    @Override
    public void onComponentEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case COMPONENT_EVENT_PLAY:
                start();
                break;
            case COMPONENT_EVENT_RETRY:
            case COMPONENT_EVENT_NETWORK_RETRY:
                // A component retry reopens the current address, without moving to the next, at
                // the last playing second, with a full retry budget.
                if (playbackManager != null) {
                    openSource(playbackManager, lastPosition);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // Only a bundle carrying the saved-position key causes a seek; the value is taken as
        // seconds and clamped by seekToSeconds.
        if (bundle != null && bundle.containsKey(KEY_SAVED_POSITION)) {
            seekToSeconds(bundle.getInt(KEY_SAVED_POSITION));
        }
    }

    private void startTicker() {
        // Removing any pending run before posting keeps a single ticker chain; posting twice would
        // tick more than once a second.
        mainHandler.removeCallbacks(progressTicker);
        mainHandler.post(progressTicker);
    }
}
