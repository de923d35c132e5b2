/*
 * Tracks the playback of an on-demand video and turns player events into statistics beacons sent
 * as HTTP GET requests. onPlayerEvent updates position, timing and state flags under the object
 * lock, then calls sendEvent, which builds the per-event parameter map. sendRecord then adds video
 * and user fields and hands the encoded URL to StatsReporter. While playback runs, a Timer sends a
 * "normal" event every intervalSeconds; play, pause, buffering, seek and stop events start and
 * stop it. startSession must supply videoInfo before anything is sent, and init must supply the
 * context that the playing event uses to read the network type.
 */
package app.stats;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import net.garrobex.DocListCallback;
import net.garrobex.ResponseWrapper;

import com.baijiahulian.common.networkv2.HttpException;

import app.room.LiveConstants;
import app.config.AppConfig;
import app.logger.StatsLogger;
import app.player2.VideoPlayer;
import player.state.PlayerState;
import player.log.PlayerLog;
import app.player3.NetworkUtils;
import app.util2.PlayerUtils;
import app.media.Quality;
import app.video.VideoInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerStatistics {


    /**
     * Start of the reported span in milliseconds; sendRecord moves it to playPosition after each
     * beacon it sends, so the next beacon's duration covers only the time since then.
     */
    public long playBeginTime = 0;
    public long playPosition = 0;
    public long startTime = 0;
    /**
     * Milliseconds reported as waittime: either the first-play delay measured from startTime or
     * the length of the last buffering stall.
     */
    public long waitTime;
    public long blockStartTime = 0;
    public long externTime;
    /**
     * Playback rate taken from event -99053 and sent as speedup; it stays 1 until that event
     * arrives.
     */
    public float speedUp = 1;

    public VideoInfo videoInfo;
    public StatsLogger statsLogger;
    public VideoPlayer player;
    public int netType;
    public String fileType = "";
    public int definition;
    public long fileSize;
    public String cdn;
    public int clientType = 3;
    /**
     * Period of the progress timer in seconds; startSession replaces it with the video's own
     * value.
     */
    public int intervalSeconds = 120;

    public boolean playing = false;
    public boolean firstPlay = true;
    public boolean seeking = false;
    /**
     * Set only through setSeekPending; a seeking event is ignored unless it is set, and the seek
     * beacon needs both this and seeking at buffering end.
     */
    public boolean seekPending = false;
    /**
     * onFileLoaded clears this, so the first playing event after a load only sets it again and
     * sends nothing.
     */
    public boolean started = true;

    public String uuid = null;
    public int contentType = 0;
    /**
     * Position read at buffering end after a seek; it is sent as seekto and becomes the new
     * playBeginTime.
     */
    public int seekPosition = 0;
    public StatsReporter reporter;
    public Timer progressTimer = null;
    public Context context;
    public boolean online = true;
    public String userName;
    public String userNumber;

    public PlayerStatistics(){
        reporter = new StatsReporter();
    }

    /**
     * Synchronized on the same monitor the timer task uses, so a tick cannot run halfway through
     * the teardown; the task returns early once player or reporter is null.
     */
    public synchronized void release(){
        stopProgressTimer();
        reporter.release();
        reporter = null;
        player = null;
        context = null;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's; NetworkUtils reads the network
        // type from it on each playing event.
        this.context = context.getApplicationContext();
        reporter.setUserAgent(PlayerUtils.getDeviceInfo(context));
    }

    public void setStatsLogger(StatsLogger statsLogger) {
        this.statsLogger = statsLogger;
    }

    public void setSeekPending(){
        this.seekPending = true;
    }

    public final void startProgressTimer() {
        // Makes repeated calls no-ops so only one timer runs; stopProgressTimer has to run before
        // a new timer can start.
        if (progressTimer != null) {
            return;
        }

        progressTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Locks on the outer instance, the same monitor as onPlayerEvent and release, so a
                // tick never interleaves with a state change.
                synchronized (PlayerStatistics.this) {
                    if (player == null || reporter == null) {
                        return;
                    }
                    playPosition = player.getCurrentPosition();
                    sendEvent("normal", playBeginTime, playPosition);
                }
            }
        };

        // The first tick comes after one full interval: with 120 seconds, the first normal event
        // fires at 120000 ms and then every 120000 ms after that.
        progressTimer.schedule(task, intervalSeconds * 1000, intervalSeconds * 1000);
    }

    /**
     * Always appends "?", so the base URL must carry no query; base/gs.gif plus "a=1" gives
     * base/gs.gif?a=1.
     */
    public final String buildUrl(String url, String params) {
        url += "?";
        url += params;
        return url;
    }

    /**
     * Keys are written raw and values URL-encoded; null or empty values become empty, so uuid=null
     * gives "uuid=". Pair order follows HashMap iteration order and is unspecified.
     */
    public final String encodeParams(HashMap<String, String> map) {
        Iterator<HashMap.Entry<String, String>> iterator = map.entrySet().iterator();
        StringBuilder params = new StringBuilder();
        HashMap.Entry<String,String> entry;
        while(iterator.hasNext()) {
            entry = iterator.next();
            params.append(entry.getKey());
            params.append("=");
            params.append(TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue()));
            // The separator is written only between pairs, so there is no trailing "&".
            if (iterator.hasNext()) {
                params.append("&");
            }
        }

        return params.toString();
    }

    public final void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Only the error state is handled: it reports playerror at the last known position and halts
     * the timer.
     */
    public void onStateChanged(PlayerState playerState) {
        if (playerState == PlayerState.STATE_ERROR){
            playing = false;
            sendEvent("playerror", playBeginTime, playPosition);
            stopProgressTimer();
        }
    }

    /**
     * Resets playing and started, so the first playing event after the new file loads is
     * swallowed.
     */
    public void onFileLoaded(int definition, long fileSize) {
        this.definition = definition;
        this.fileSize = fileSize;
        playing = false;
        started = false;
    }

    public synchronized void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
            // playback speed
            case -99053:
                this.speedUp = bundle.getFloat("float_data");
            break;
            // uuid from the resource url
            case -99001:
                parseUuid(bundle.getString("string_data"));
            break;
            // resource load start
            case -99018:
                startTime = System.currentTimeMillis();
                break;

            // playing
            case -99004:
                // The first playing event after onFileLoaded only re-arms started and returns
                // before anything is sent.
                if (!started) {
                    started = true;
                    return;
                }

                playPosition = bundle.getInt("int_arg2");
                playBeginTime = playBeginTime < 0 ? 0 : playBeginTime;
                playPosition = playPosition < 0 ? 0 : playPosition;

                // netType is refreshed only here; sendRecord drops every event while it is below
                // 2.
                netType = NetworkUtils.getNetworkType(context);

                sendEvent("play", playBeginTime, playPosition);
                startProgressTimer();
                // firstplaywait is sent once per instance, because firstPlay is never set back to
                // true. With a load at 1000 ms and play at 3500 ms, waitTime is 2500.
                if (firstPlay) {
                    waitTime = System.currentTimeMillis() - startTime;
                    sendEvent("firstplaywait", playBeginTime, playPosition);
                }
                firstPlay = false;
                break;
            // completed
            case -99007:
                playing = false;

                sendEvent("endplay", playBeginTime, playPosition);
                stopProgressTimer();
                break;
            // paused
            case -99005:

                playPosition = bundle.getInt("int_arg1");
                sendEvent("pause", playBeginTime, playPosition);
                stopProgressTimer();
                playing = false;
                break;
            // started
            case -99006:
                playPosition = player.getCurrentPosition();
                sendEvent("play", playBeginTime, playPosition);
                startProgressTimer();
                break;
            // buffering start
            case -99010:
                // Stalls count only while playing; playing becomes true at each buffering end and
                // false on pause, seek or completion.
                if (playing) {
                    blockStartTime = System.currentTimeMillis();
                    playPosition = player.getCurrentPosition();
                    sendEvent("block", playBeginTime, playPosition);
                    stopProgressTimer();
                }

                break;
            // buffering end
            case -99011:
                if (playing) {
                    // With a block starting at 10000 ms and ending at 11200 ms, externTime is
                    // 1200; it is sent both as extern and as waittime.
                    externTime = System.currentTimeMillis() - blockStartTime;

                    playPosition = player.getCurrentPosition();
                    waitTime = externTime;
                    sendEvent("blockend", playBeginTime, playPosition);
                    startProgressTimer();
                }
                // A seek is reported only once rebuffering finishes, with seekto set to the
                // position reached. playBeginTime then restarts from there.
                if (seeking && seekPending) {

                    seekPosition = player.getCurrentPosition();
                    sendEvent("seek", playBeginTime, playPosition);
                    playBeginTime = seekPosition;
                    startProgressTimer();
                    seeking = false;
                    seekPending = false;
                }
                playing = true;
                break;

            // seeking
            case -99013:
                // Seeks not announced through setSeekPending leave the state untouched.
                if (!seekPending) {
                    return;
                }

                playPosition = player.getCurrentPosition();
                stopProgressTimer();
                playing = false;
                seeking = true;
                break;
            // stopped
            case -99016:
                playPosition = player.getCurrentPosition();
                sendEvent("endplay", playBeginTime, playPosition);
                // After a stop the next span is measured from 0.
                playBeginTime = 0;
                stopProgressTimer();
                break;
            default:
                break;
        }
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public void setUser(String userName, String userNumber){
        this.userName = userName;
        this.userNumber = userNumber;
    }


    /**
     * Values 0 to 4 map to named qualities; any other value, including a negative one, falls
     * through to "audio".
     */
    public final String getDefinitionName(int definition) {
        String definitionName = "audio";
        switch (definition) {
            case 0:
                definitionName = "std";
                break;
            case 1:
                definitionName = "high";
                break;
            case 2:
                definitionName = "super";
                break;
            case 3:
                definitionName = "720p";
                break;
            case 4:
                definitionName = "1080p";
                break;
        }
        return definitionName;
    }

    /**
     * Translates the network type into the reported net code; inputs 2 and 4 share code 3, and any
     * unlisted value gives 0.
     */
    public final int getNetTypeCode(int netType) {
        switch (netType) {
            case 3:
                return 2;
            case 2:
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Takes the text after the last dot, cut at "?": ".../a.mp4?t=1" gives "mp4". A null URL, no
     * dot, or a dot at index 0 leaves fileType unchanged. A "?" right after the dot keeps the
     * whole remainder.
     */
    public final void parseFileType(String url) {
        if (url == null) {
            return;
        }

        int lastPoint = url.lastIndexOf(".");
        if (lastPoint <= 0) {
            return;
        }

        int nextPoint = url.substring(lastPoint + 1).indexOf("?");

        if (nextPoint > 0) {
            fileType = url.substring(lastPoint + 1, lastPoint + 1 + nextPoint);
        } else {
            fileType = url.substring(lastPoint + 1);
        }
    }

    /**
     * Takes everything after the last "uuid=" up to the end of the string; a match at index 0 or
     * no match leaves uuid unchanged.
     */
    public final void parseUuid(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int point = url.lastIndexOf("uuid=");
        if (point <= 0) {
            return;
        }
        try {
            uuid = url.substring(point + 5);
        } catch (Exception ignored) {

        }
    }

    /**
     * duration is end minus begin: begin 30000 and end 45000 give 15000.
     */
    public final void sendEvent(String event, long playBeginTime, long playEndTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("type", "video_vod");
        params.put("event", event);
        params.put("playbegintime", String.valueOf(playBeginTime));
        params.put("playendtime", String.valueOf(playEndTime));
        params.put("duration", String.valueOf(playEndTime - playBeginTime));
        params.put("cdn", cdn);
        params.put("net", String.valueOf(getNetTypeCode(netType)));
        params.put("resolution", getDefinitionName(definition));
        params.put("playfiletype", String.valueOf(fileType));
        params.put("filesize", String.valueOf(fileSize));
        params.put("contenttype", Integer.toString(contentType));
        params.put("speedup", String.valueOf(speedUp));

        // 额外的事件参数
        if (event.equalsIgnoreCase("blockend")) {
            // 卡顿等待时间
            params.put("extern", String.valueOf(externTime));
        }

        // waittime goes only with the first-play and buffering-end events; other events omit it.
        if (event.equalsIgnoreCase("firstplaywait") || event.equalsIgnoreCase("blockend")) {
            // 起播等待时间或者卡顿等待时间
            params.put("waittime", String.valueOf(waitTime));
        }

        // seekto is added only for seek events and carries the position read at buffering end.
        if (event.equalsIgnoreCase("seek")) {
            params.put("seekto", String.valueOf(seekPosition));
        }

        sendRecord(event, params);
    }

    /**
     * Generates a fresh uuid for each session; a later -99001 event can replace it with one parsed
     * from the URL.
     */
    public void startSession(String videoUrl, VideoInfo videoInfo, Quality quality,
                             String cdnSource, long fileSize) {
        this.videoInfo = videoInfo;
        // A timer that is already running keeps its old period; the new interval applies only
        // after it is stopped and started again.
        setIntervalSeconds(videoInfo.intervalSeconds);
        this.definition = quality.getDefinition();
        this.cdn = cdnSource;
        this.fileSize = fileSize;
        uuid = PlayerUtils.getUuid();
        parseFileType(videoUrl);
    }

    public void onVideoLoad(String videoUrl, String cdnSource) {
        parseFileType(videoUrl);
        this.cdn = cdnSource;
        this.playing = false;
    }

    public final void sendRecord(String event, HashMap<String, String> params) {
        // Dropped events change nothing: no request is made and playBeginTime is not advanced.
        if (videoInfo == null || netType < 2) {
            return;
        }

        params.put("clientype", String.valueOf(clientType));
        params.put("partner_id", String.valueOf(videoInfo.partner.id));
        // 视频时长，毫秒
        params.put("totaltime", String.valueOf(videoInfo.duration * 1000L));
        params.put("fid", String.valueOf(videoInfo.fid));
        params.put("guid", String.valueOf(videoInfo.guid));
        params.put("version", "2.3.8");
        params.put("user_name", userName);
        params.put("user_number", String.valueOf(userNumber));
        params.put("is_online_video", online ? "1" : "0");

        // Advances the span start to the current position, so the duration in the next beacon
        // covers only the time since this one.
        playBeginTime = playPosition;

        if(statsLogger != null) {
            statsLogger.log("Event = " + event + ":");
            statsLogger.log(params.toString());
        }

        // The final request URL is the base URL, then /gs.gif?, then the encoded pairs.
        String url = buildUrl(getBaseUrl().concat("/gs.gif"), encodeParams(params));

        PlayerLog.debugTag("PlayerStatisticsHelper", "onEvent " + event);

        // The request is asynchronous, and both callbacks only log; a failure is not retried.
        reporter.sendStatistic(url, new DocListCallback() {
            @Override
            public void onFailure(HttpException e) {
                PlayerLog.errorTag("dev http fail  : ", e.toString());
                if(statsLogger != null) {
                    statsLogger.log("http fail " + e.toString());
                }
            }

            @Override
            public void onSuccess(ResponseWrapper response) {
                if(statsLogger != null) {
                    if (response.isSuccessful()) {
                        statsLogger.log("http : success");
                    }else {
                        statsLogger.log("http error : message "+response.message()+" code "+response.code());
                    }
                }
            }
        });
    }

    public final String getBaseUrl() {

        if ("www".equals(AppConfig.host)) {
            return (AppConfig.buildType == LiveConstants.Environment.Product ? "https://click.".concat(AppConfig.rootDomain) :
                    "https://test-click.".concat(AppConfig.rootDomain));
        } else if (AppConfig.host.endsWith("www")) {
            // 服务器有www的，需要替换成click
            int index = AppConfig.host.lastIndexOf("www");
            return "https://".concat(AppConfig.host.substring(0, index)).concat("click.").concat(AppConfig.rootDomain);
        } else {
            return "https://click.".concat(AppConfig.rootDomain);
        }
    }

}
