/*
 * Talks to the playback HTTP API and downloads playback data files, wrapping each blocking request
 * in an RxJava Observable that runs it on subscription. Construction fetches the shared download
 * client and rebuilds the static ApiUrls.urls list from AppConfig, which getApiUrl and
 * getExpressionUrl then index by the build type code. Requests post form bodies with a User-Agent
 * header, and the info requests map an absent response, HTTP failures, non-zero API codes and
 * exceptions to LPError values. Every call is executed with this loader as its key, which
 * unregister hands to the client's cancel. downloadToFile returns its error instead of emitting
 * it, and the chat and video download methods retry it.
 */
package playback.loader;

import android.text.TextUtils;

import net.garrobex.FormBody;
import net.garrobex.HttpCall;
import net.garrobex.HttpClient;
import net.garrobex.ResponseWrapper;

import com.baijiayun.playback.context.LPError;

import download.DownloadHelper;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import app.signal.SignalSegment;
import app.util2.PbJsonUtils;
import app.util2.PlayerUtils;
import app.util2.ViewUtils;

import api.ApiUrls;

import app.config.AppConfig;

import header.HeaderUtils;

import ioutil.IoUtils;

import app.support.Logger;

import player.log.PlayerLog;

import playinfo.ExpressionInfo;
import playinfo.PlayInfo;
import playinfo.PlayInfo.PlayFile;
import playinfo.PlayInfo.PlayFiles;
import playinfo.PlayInfoResponse;

import io.reactivex.Emitter;
import io.reactivex.Observable;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import video.MediaInfo;
import video.VideoInfoResponse;

public class PlayerLoader {

    /**
     * One shared instance, returned for a null response, and used for SocketTimeoutException or
     * UnknownHostException in the two info requests.
     */
    public LPError timeoutError = new LPError(-1, "连接超时,请检查网络连接");
    public HttpClient client;
    /**
     * Sent as is_download by loadPlayInfo; set it with setDownloadFlag before subscribing to
     * getPlayInfo.
     */
    public int downloadFlag;
    /**
     * When null, requests carry an empty User-Agent header.
     */
    public String userAgent;

    public PlayerLoader() {
        client = DownloadHelper.getDownloadClient();
        // initBaseUrls writes a static array, so each new loader rebuilds it from the current
        // AppConfig values.
        initBaseUrls();
    }

    public PlayerLoader(String userAgent) {
        this();
        this.userAgent = userAgent;
    }

    public static void initBaseUrls() {
        String rootDomain = AppConfig.rootDomain;
        if (TextUtils.isEmpty(rootDomain))
            rootDomain = "videocloud.example";

        if (!TextUtils.isEmpty(AppConfig.subDomain)) {
            if ("at".equals(AppConfig.env))
                ApiUrls.urls = new String[]{
                        "https://".concat(AppConfig.subDomain)
                                .concat(".test-").concat(AppConfig.env)
                                .concat(".").concat(rootDomain),
                        "https://".concat(AppConfig.subDomain)
                                .concat(".beta-").concat(AppConfig.env)
                                .concat(".").concat(rootDomain),
                        "https://".concat(AppConfig.subDomain)
                                .concat(".").concat(AppConfig.env)
                                .concat(".").concat(rootDomain),
                };
            else
                ApiUrls.urls = new String[]{
                        "https://".concat(AppConfig.subDomain)
                                .concat(".").concat(AppConfig.env)
                                .concat(".").concat(rootDomain),
                        "https://".concat(AppConfig.subDomain)
                                .concat(".").concat(AppConfig.env)
                                .concat(".").concat(rootDomain),
                        "https://".concat(AppConfig.subDomain)
                                .concat(".").concat(AppConfig.env)
                                .concat(".").concat(rootDomain)
                };
        } else {
            if ("www".equals(AppConfig.host))
                ApiUrls.urls = new String[]{
                        "https://".concat("test-").concat(AppConfig.host).concat(".").concat(rootDomain),
                        "https://".concat("beta-").concat(AppConfig.host).concat(".").concat(rootDomain),
                        "https://".concat(AppConfig.host).concat(".").concat(rootDomain)
                };
            else
                ApiUrls.urls = new String[]{
                        "https://".concat(AppConfig.host).concat(".").concat(rootDomain),
                        "https://".concat(AppConfig.host).concat(".").concat(rootDomain),
                        "https://".concat(AppConfig.host).concat(".").concat(rootDomain)
                };
        }
    }

    /**
     * Posts the video id and token to the getPlayUrl endpoint and emits one MediaInfo on API code
     * 0, without calling onComplete. access_key is sent only when non-empty.
     */
    private void loadVideoInfo(long vid, String token, String accessKey, Emitter<MediaInfo> e) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("client_type", "android");
        params.put("token", token);
        params.put("ver", "2");
        params.put("use_encrypt", AppConfig.useEncrypt ? "1" : "0");
        if (!TextUtils.isEmpty(accessKey)) {
            params.put("access_key", accessKey);
        }
        params.put("supports_https", "1");
        Map<String, String> headers = new HashMap<>();
        // Unlike the other requests, this one encodes the agent with HeaderUtils.encodeValue
        // rather than PlayerUtils.escapeUnicode.
        headers.put("User-Agent", getUserAgent() == null ? "" : HeaderUtils.encodeValue(getUserAgent()));
        FormBody requestBody = FormBody.create(params);
        HttpCall call = client.newCall(getApiUrl(false), requestBody, headers);
        try {
            ResponseWrapper response = call.execute(this);
            // A null response is reported as a timeout.
            if (response == null) {
                ViewUtils.emitError(e, timeoutError);
                return;
            }
            if (response.isSuccessful()) {
                String json = response.bodyString();
                PlayerLog.debugTag("PlayerInfoLoader", "load videoInfo response str=" + json);
                VideoInfoResponse responseW = PbJsonUtils.fromJsonString(json, VideoInfoResponse.class);
                if (responseW.code == 0)
                    e.onNext(responseW.data);
                else {
                    PlayerLog.warnTag("PlayerInfoLoader", "load videoInfo resp code is=" + responseW.code);
                    // For code 5300 the message comes from data.errorMessage, so the response data
                    // must be present; other codes use the top-level message.
                    if (responseW.code == 5300) {
                        LPError error = new LPError(responseW.code, responseW.data.errorMessage);
                        ViewUtils.emitError(e, error);
                    } else {
                        ViewUtils.emitError(e, new LPError(responseW.code, responseW.message));
                    }
                }
            } else {
                // HTTP failures carry the HTTP status code and message instead of an API code.
                ViewUtils.emitError(e, new LPError(response.code(), response.message()));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Timeouts and unresolved hosts map to timeoutError; any other exception becomes code
            // -4 wrapping that exception.
            if (e1 instanceof SocketTimeoutException || e1 instanceof UnknownHostException) {
                ViewUtils.emitError(e, timeoutError);
            } else {
                ViewUtils.emitError(e, new LPError(-4, e1));
            }
        }
    }

    /**
     * Returns null on success and an LPError otherwise; an IOException is returned rather than
     * thrown. Opening the sink on target starts the file from empty, so each retry rewrites it
     * from the beginning.
     */
    public final LPError downloadToFile(String url, File target) {
        BufferedSink bufferedSink = null;
        BufferedSource bufferedSource = null;
        HttpCall call = client.download(url, target, null);
        try {
            Logger.debug(PlayerLoader.class.getSimpleName(), "当前下载URL：," + url);
            ResponseWrapper response = call.execute(this);
            if (response == null) return timeoutError;
            if (response.isSuccessful()) {
                bufferedSink = Okio.buffer(Okio.sink(target));
                Buffer sinkBuffer = bufferedSink.buffer();
                // Each read moves up to 200 KiB (204800 bytes) from the body into the sink's
                // buffer. emitCompleteSegments writes only full segments to the file, and the
                // flush after the loop writes the remainder.
                int bufferSize = 200 * 1024;
                for (bufferedSource = response.getResponse().body().source(); ; ) {
                    long readBytes = bufferedSource.read(sinkBuffer, bufferSize);
                    if (readBytes == -1) break;
                    bufferedSink.emitCompleteSegments();
                }
                bufferedSink.flush();
                return null;
            } else {
                return new LPError(response.code(), response.message());
            }
        } catch (IOException e1) {
            return new LPError(-4, e1);
        } finally {
            // Both streams are closed whether the copy finished or failed; either may still be
            // null if the failure came before it was opened.
            if (bufferedSource != null) {
                IoUtils.closeQuietly(bufferedSource);
            }
            if (bufferedSink != null) {
                IoUtils.closeQuietly(bufferedSink);
            }
        }
    }


    /**
     * An empty label means there is nothing to fetch, so the segment is emitted unchanged.
     * Otherwise the label URL is saved into segment.file, and the segment is emitted only after a
     * successful download.
     */
    private void downloadChatJson(SignalSegment segment, Emitter<SignalSegment> subscriber) throws Exception {
        if (TextUtils.isEmpty(segment.label)) {
            subscriber.onNext(segment);
            return;
        }
        PlayerLog.debugTag("PlayerDataLoader", "download chat.json " + segment.label);
        LPError error = downloadToFile(segment.label, segment.file);
        int count = 0;
        // count runs from 0 to 3, so a persistent error gives up after four attempts in all: the
        // first plus three retries.
        while (error != null && count < 3) {
            error = downloadToFile(segment.label, segment.file);
            count++;
        }
        if (error != null) {
            PlayerLog.errorTag("PlayerDataLoader", "error " + error.getMessage());
            ViewUtils.emitError(subscriber, error);
        } else {
            PlayerLog.debugTag("PlayerDataLoader", "done download chat.json " + segment.label);
            subscriber.onNext(segment);
        }
    }

    /**
     * 对all.json 与 command.json 做选择
     */
    private void downloadVideoFiles(PlayFiles files, File targetDir, Emitter<File> subscriber) throws Exception {
        PlayFile videoFile = files.all;

        // command.json is chosen only when it has a URL and at least one chat file is listed.
        // PlayerDataDispatcher decides differently, checking command.file and its own mode flag.
        if (files.command != null && !TextUtils.isEmpty(files.command.url) && files.chats != null && files.chats.length > 0) {
            videoFile = files.command;
        }

        // The local name is the md5 of the URL, so the same URL always maps to the same file in
        // targetDir. Chat files are only named here; PlayerDataDispatcher downloads them.
        videoFile.file = new File(targetDir, PlayerUtils.md5(videoFile.url));
        if (files.chats != null) {
            for (PlayFile chatsData : files.chats) {
                chatsData.file = new File(targetDir, PlayerUtils.md5(chatsData.url));
            }
        }

        PlayerLog.debugTag("PlayerDataLoader", "download " + videoFile.url);
        // Same four-attempt retry as downloadChatJson; on success the emitted File is the one just
        // assigned to videoFile.file.
        LPError error = downloadToFile(videoFile.url, videoFile.file);
        int count = 0;
        while (error != null && count < 3) {
            error = downloadToFile(videoFile.url, videoFile.file);
            count++;
        }
        if (error != null) {
            ViewUtils.emitError(subscriber, error);
        } else {
            subscriber.onNext(videoFile.file);
        }
        // Logged after either outcome, including after an error was emitted.
        PlayerLog.debugTag("PlayerDataLoader", "done " + videoFile.url);
    }

    /**
     * A negative sessionId or version leaves that parameter out; e.g. sessionId -1 sends no
     * session_id at all. Emits the PlayInfo on API code 0 without completing.
     */
    private void loadPlayInfo(String classId, long sessionId, String token, int version,
                              Emitter<PlayInfo> e) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        if (sessionId >= 0)
            params.put("session_id", String.valueOf(sessionId));
        params.put("token", token);
        if (version >= 0) {
            params.put("version", String.valueOf(version));
        }
        params.put("type", String.valueOf(1));
        params.put("skip_verify", String.valueOf(1));
        params.put("ver", String.valueOf(3));
        params.put("use_encrypt", AppConfig.useEncrypt ? "1" : "0");
        params.put("client_type", "android");
        params.put("is_download", String.valueOf(downloadFlag));
        params.put("supports_https", "1");
        FormBody requestBody = FormBody.create(params);

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PlayerUtils.escapeUnicode(getUserAgent()));
        HttpCall call = client.newCall(getApiUrl(true), requestBody, headers);
        try {
            ResponseWrapper response = call.execute(this);
            if (response == null) {
                ViewUtils.emitError(e, timeoutError);
                return;
            }
            if (response.isSuccessful()) {
                String json = response.bodyString();
                PlayInfoResponse responseW = PbJsonUtils.fromJsonString(json, PlayInfoResponse.class);
                if (responseW.code != 0) {
                    ViewUtils.emitError(e, new LPError(responseW.code, responseW.message));
                } else {
                    e.onNext(responseW.data);
                }
            } else {
                ViewUtils.emitError(e, new LPError(response.code(), response.message()));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            if (e1 instanceof SocketTimeoutException || e1 instanceof UnknownHostException) {
                ViewUtils.emitError(e, timeoutError);
            } else {
                ViewUtils.emitError(e, new LPError(-4, e1));
            }
        }
    }

    /**
     * Posts only the class id. An empty body emits nothing, neither a value nor an error. Only
     * IOException is caught here; other exceptions leave the method and reach Observable.create,
     * which routes them to onError.
     */
    private void loadExpressionInfo(String classId, Emitter<ExpressionInfo> e) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        FormBody requestBody = FormBody.create(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PlayerUtils.escapeUnicode(getUserAgent()));
        HttpCall call = client.newCall(getExpressionUrl(), requestBody, headers);
        try {
            ResponseWrapper response = call.execute(this);
            if (response == null) {
                ViewUtils.emitError(e, timeoutError);
                return;
            }
            if (response.isSuccessful()) {
                String json = response.bodyString();
                if (!TextUtils.isEmpty(json)) {
                    ExpressionInfo expressionInfo = PbJsonUtils.fromJsonString(json, ExpressionInfo.class);
                    e.onNext(expressionInfo);
                }
            } else {
                ViewUtils.emitError(e, new LPError(response.code(), response.message()));
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            ViewUtils.emitError(e, new LPError(-4, e1));
        }
    }

    //-----------------------------------------------Observable----------------------------------------------------------------------------

    public Observable<MediaInfo> getVideoInfo(long vid, String token, String accessKey) {
        // Each factory here defers its request until subscription, and every new subscription
        // repeats the request on the subscribing thread.
        return Observable.create(e -> loadVideoInfo(vid, token, accessKey, e));
    }

    public Observable<PlayInfo> getPlayInfo(String ccId, long sessionId, int version, String token) {
        return Observable.create(e -> loadPlayInfo(ccId, sessionId, token, version, e));
    }

    public Observable<SignalSegment> downloadChat(SignalSegment segment) {
        return Observable.create(e -> downloadChatJson(segment, e));
    }

    public Observable<File> downloadVideo(PlayFiles playFile, File downloadFile) {
        return Observable.create(e -> downloadVideoFiles(playFile, downloadFile, e));
    }

    public Observable<ExpressionInfo> getExpressionInfo(String classId) {
        return Observable.create(e -> loadExpressionInfo(classId, e));
    }

    public final String getApiUrl(boolean isPlayInfo) {
        // The build type code indexes ApiUrls.urls, so it must be 0, 1 or 2, given the three-entry
        // array that initBaseUrls writes.
        int region = AppConfig.buildType.getCode();
        if (isPlayInfo)
            return ApiUrls.urls[region] + "/appapi/playback/getPlayInfo";
        return ApiUrls.urls[region] + "/vod/video/getPlayUrl";
    }

    public void unregister() {
        // Passes this loader, the same key that every execute call above uses.
        client.cancel(this);
    }

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public final String getExpressionUrl() {
        int region = AppConfig.buildType.getCode();
        return ApiUrls.urls[region] + "/appapi/playback/getExpressionInfo";
    }

    public String getUserAgent() {
        return userAgent;
    }
}
