/*
 * Creates VideoPlayer instances. createPlayer and createPlayerView are shortcuts with no
 * configuration. Builder collects settings in public fields through chained setters, and build
 * applies them to a new BJYVideoPlayerImpl in a fixed order. setContext must be called before
 * build, which otherwise throws.
 */
package app.player2;

import app.state.PlayerType;

import android.content.Context;
import android.text.TextUtils;

import com.baijiayun.videoplayer.BJYVideoPlayerImpl;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import app.media.Quality;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;

import app.config.AppConfig;

import app.core.Configurator;

public class VideoPlayerFactory {

    public static VideoPlayer createPlayer() {
        // Passes a null context and the IJKPlayer type, unlike build, which requires a context and
        // uses AppConfig.DEFAULT_PLAYER.
        return new BJYVideoPlayerImpl(null, PlayerType.IJKPlayer);
    }

    public static BJYPlayerView createPlayerView(Context context) {
        return new BJYPlayerView(context);
    }

    public static class Builder {
        public Context context;
        public Configurator configurator;
        public List<Quality> videoList;
        public boolean autoPlay = false;
        public boolean floatWindow = false;
        public boolean looping = false;
        public String url;
        public String title;

        @NonNull
        public static <T> T checkNotNull(T reference, String errorMessage) {
            return Objects.requireNonNull(reference, errorMessage);
        }

        public VideoPlayer build() {
            BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(
                    checkNotNull(context, "context == null, please call setContext first."), AppConfig.DEFAULT_PLAYER);
            // Auto-play and looping are applied before the video list and the configurator, so the
            // configurator receives the player after them and can change it.
            player.setAutoPlay(autoPlay);
            player.setLooping(looping);
            if (videoList != null) player.setVideoList(videoList);
            if (configurator != null) configurator.configure(player);
            // The float window needs the context, which is checked again here.
            if (floatWindow) player.enableFloatWindow(checkNotNull(context, "context == null"));
            // A source is set if either field is non-empty: a null url with a title set still
            // calls setDataSource with a null url.
            if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(title)) player.setDataSource(url, title);
            return player;
        }

        public Builder setContext(Context context) {
            // Stores the application context so the builder holds no Activity; a null argument
            // throws here.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setConfigurator(Configurator configurator) {
            this.configurator = configurator;
            return this;
        }

        public Builder setVideoList(List<Quality> videoList) {
            this.videoList = videoList;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setFloatWindowEnabled(boolean floatWindow) {
            this.floatWindow = floatWindow;
            return this;
        }

        @Deprecated
        public Builder setFloatWindowWithContext(boolean floatWindow, Context context) {
            this.floatWindow = floatWindow;
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public Builder setDataSource(String url, String title) {
            this.url = url;
            this.title = title;
            return this;
        }
    }
}
