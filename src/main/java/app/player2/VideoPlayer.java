/*
 * Declares the player API on top of PlayerControl. It covers choosing a source by url and title,
 * by room play info or by a list of qualities, controlling playback and seeking, and tuning speed,
 * mute, looping and scaling. It also covers registering listeners and reading player state.
 * VideoPlayerFactory hands out BJYVideoPlayerImpl instances typed as this interface, and the
 * implementation decides which of these calls must precede others.
 */
package app.player2;

import android.content.Context;

import androidx.annotation.Nullable;

import player.api.PlayerControl;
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
import player.media.MediaPlayerDebugInfo;
import app.media.Quality;
import player.state.PlayerState;
import app.subtitle.CueListener;
import app.video.VideoInfo;

import playinfo.PlayInfo;

import com.baijiayun.videoplayer.widget.BJYPlayerView;

public interface VideoPlayer extends PlayerControl {

     void setDefinition(String string);

     boolean canPlay(Quality quality);

     void seekWithReason(long time, String reason);

     void seekWithLabel(long time, String label, String reason);

     void setMuted2(boolean b);

     MediaPlayerDebugInfo getMediaPlayerDebugInfo();

     /**
      * Accepts any Iterable of qualities; the factory's builder passes its List here when one is
      * set.
      */
     void setVideoList(Iterable<Quality> videoList);

     /**
      * May return null, so callers must check the result before use.
      */
     @Nullable
     VideoInfo getVideoInfo();

     void setAutoPlay(boolean yes);

     void setScaleMode(int i);

     void setPlayerView(BJYPlayerView playerView);

     boolean isPrepared();

     PlayerState getPlayerStatus();


     /**
      * Takes a Context; the builder passes its application context here when the float window is
      * enabled.
      */
     void enableFloatWindow(Context context);

     void setSubtitleProvider(DownloadItem downloadItem);

     void setRetryCount(int retryCount);

     void setMuted(boolean b);

     void setPlaySpeed(float playSpeed);

     float getPlayRate();

     void setKeepScreenOn(boolean b);

     void setLooping(boolean looping);

     void setOnSubtitleListener(CueListener onSubtitleListener);

     void setOnAdListener(AdListener onAdListener);

     void setOnBufferingListener(ErrorListener onBufferingListener);

     void setOnSeekListener(SeekListener onSeekListener);

     void reset();

     void setOnCompletionListener(AudioListener onCompletionListener);

     void setOnVideoSizeListener(MediaInfo onVideoSizeListener);

     void setOnInfoListener(StateListener onInfoListener);

     @Deprecated
     void setVideoPath(String path);

     /**
      * The builder calls this when either its url or its title is non-empty, so either argument
      * may be null.
      */
     void setDataSource(String url, String title);

     /**
      * Plays the class video of a playback room: the video of the play info is looked up on the
      * VOD API and played in the preferred definition.
      */
     void setRoomInfo(PlayInfo playInfo);

     void release();

     void addOnPlayerEventListener(VideoListener onPlayerEventListener);

     void setOnProgressListener(StatsLogger onProgressListener);

     void setOnErrorListener(ErrorCallback onErrListener);

    // State getter

     int getDuration();

     int getCurrentPosition();

     int getBufferPercentage();

     boolean isPlaying();

    // Control player

     void stop();

     void pause();

     void start();
}
