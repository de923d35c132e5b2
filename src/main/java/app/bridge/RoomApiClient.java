/*
 * Wraps an ApiHttpClient to call the classroom backend. Each public method packs its arguments
 * into a string map, turns that into a form, multipart or JSON body or a query string, adds the
 * shared version and user-agent headers, and sends it to a path under rootUrl or apiUrl. Most
 * methods return an Observable that is subscribed on the io scheduler and delivered on the Android
 * main thread. That Observable turns a null response or a non-zero code into onError through
 * toApiException, then maps the response's data through one of the private parse helpers at the
 * end of the class. Callback-style methods instead enqueue a request under a tag and report
 * through a ProgressListener or DocListCallback. The only mutable shared state is dualTeacher,
 * which enterRoom and quickEnterRoom read while building their parameters.
 */
package app.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.room.LiveConstants;

import app.util.CommonUtils;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.LiveUserAgent;
import app.util.Md5Util;

import net.garrobex.CachedHttpClient;
import net.garrobex.DocListCallback;
import net.garrobex.HttpClient;
import net.garrobex.ProgressListener;
import net.garrobex.RequestBodyBuilder;
import net.garrobex.ResponseWrapper;

import app.core2.ApiHttpClient;
import app.core2.RoomJoiner;

import app.classroom.model.ApiResponse;
import app.classroom.model.DeviceProfile;
import app.classroom.model.DownloadInfo;
import app.classroom.model.EnterUrlModel;
import app.classroom.model.ErrorResponse;
import app.classroom.model.FileInfo;
import app.classroom.model.LongTermInfo;
import app.classroom.model.PersonProfile;
import app.classroom.model.QuestionAnswer;
import app.classroom.model.QuizItem;
import app.classroom.model.QuizList;
import app.classroom.model.ReplayModel;
import app.classroom.model.ReportModel;
import app.classroom.model.CallState;
import app.classroom.model.StatusModel;
import app.classroom.model.UploadResult;

import app.upload.VideoMedia;

import app.netdisk.model.ExtendedRoomSession;
import app.netdisk.model.FileListQuery;

import model2.Attachment;
import model2.Record;

import app.model2.PageListResult;
import app.model2.StatusResult;
import app.model2.TaskIdResult;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

/**
 * One instance holds the client and the root URL, so every request it builds shares the same
 * headers, timeouts and cache; create is the usual way to obtain one from an Android Context.
 */
public class RoomApiClient {
    /**
     * Public and reassignable; cancelRequest reads it through the HttpClient type, so an
     * ApiHttpClient is usable wherever an HttpClient is expected.
     */
    public ApiHttpClient client;

    /**
     * Paths are appended with plain concatenation (rootUrl + "appapi/..."), so this value needs a
     * trailing slash for the joined URL to be well formed.
     */
    private String rootUrl;
    /**
     * Always rootUrl followed by "appapi/", so apiUrl + "doc/upload" and rootUrl +
     * "appapi/doc/upload" name the same address.
     */
    private String apiUrl;
    /**
     * Sent unchanged as the "version" header on every request that goes through addCommonHeaders.
     */
    private String version;
    /**
     * The one code that toApiException, parseFillUrl and parseBroadcastRoomId treat as success for
     * ordinary API responses.
     */
    private static final int STATUS_OK = 0;
    /**
     * Formats the reported message's time for reportRoomChat as year-month-day
     * hours:minutes:seconds, using the device's default locale and time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Holds 0 or 1 and is sent as the dual_teacher parameter; it is read when enterRoom or
     * quickEnterRoom builds its map, so a change affects only later calls.
     */
    public int dualTeacher = 0;

    /**
     * Builds the shared HTTP client with its cache under the app's cache directory, 30-second
     * connect, read and write timeouts, a body length limit of 8 * 1024 = 8192, and logging that
     * follows LivePlayerLog.debugEnabled.
     */
    public static RoomApiClient create(Context appContext, String rootUrl, String version) {
        CachedHttpClient cachedHttpClient = new CachedHttpClient.Builder()
                .setCacheDir(appContext.getCacheDir())
                .setLegacyFlag(false)
                .setLoggingEnabled(LivePlayerLog.debugEnabled)
                .setMaxBodyLength(8 * 1024)
                .setWriteTimeout(30)
                .setConnectTimeout(30)
                .setReadTimeout(30)
                .setTrustAllCerts(false)
                .build();
        return new RoomApiClient(cachedHttpClient,rootUrl,version);
    }

    /**
     * Wraps the cached client with a Gson-based JSON codec, so every typed request below decodes
     * response bodies with GsonUtils; a null rootUrl fails here with a NullPointerException from
     * concat.
     */
    public RoomApiClient(CachedHttpClient cachedHttpClient, String rootUrl, String version){
        // All later requests, typed and callback-style, go through this one ApiHttpClient.
        client =new ApiHttpClient(cachedHttpClient,new GsonUtils.JsonCodec());
        this.rootUrl = rootUrl;
        // Derived once; changing rootUrl later would not update it because both fields are private
        // and set only here.
        apiUrl = rootUrl.concat("appapi/");
        this.version = version;
    }
    /**
     * Every request built in this class that adds headers calls this on a fresh map, so no header
     * state is shared between calls.
     */
    private void addCommonHeaders(Map<String, String> headers) {
        headers.put("version", version);
        // The version code is a fixed number, not read from the package, so it stays the same
        // whatever app build is installed.
        headers.put("VERSION-CODE", String.valueOf(20220113));
        // Combines the platform's http.agent system property with the SDK's version tags,
        // separated by a vertical bar.
        headers.put("User-Agent", System.getProperty("http.agent") + "|" + LiveUserAgent.getVersionTags());
    }
    /**
     * Used as an Rx filter predicate: it either returns true or throws, so the filter never
     * silently drops a response and a bad status always reaches the subscriber as onError.
     */
    private boolean checkResponse(ApiResponse apiResponse) throws Exception {
        RuntimeException error = toApiException(apiResponse);
        if (error != null) {
            throw error;
        }
        return true;
    }

    /**
     * Returns the exception instead of throwing it so that each check method can decide to throw.
     * A null response gives a NullPointerException, any code other than 0 gives an LPException
     * carrying the server code and message, and code 0 gives null.
     */
    private RuntimeException toApiException(ApiResponse apiResponse) {
        if (apiResponse == null) {
            return new NullPointerException("response is null.");
        }
        int status = apiResponse.code;
        if (status != STATUS_OK) {
            return new LPException(status, apiResponse.message);
        }
        return null;
    }

    // 截图上传接口成功时返回 201
    private static boolean checkCreatedStatus(ErrorResponse errorResponse) throws Exception {
        // Collected first and thrown once at the end, so the null case and the wrong-status case
        // share a single exit.
        RuntimeException error = null;
        if (errorResponse == null) {
            error = new NullPointerException("response is null.");
        } else {
            int status = errorResponse.code;
            if (status != 201) {
                error = new LPException(status, errorResponse.message);
            }
        }
        if (error != null) {
            throw error;
        }
        return true;
    }

    /**
     * The standard typed pipeline: decode the body into ApiResponse, reject null or non-zero codes
     * by throwing inside the filter, run the network call on the io scheduler and deliver results
     * on the main thread.
     */
    private Observable<ApiResponse> requestApi(String url, RequestBodyBuilder body) {
        // A new map per call, because addCommonHeaders writes into whatever map it is given.
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        return client.request(url, body, headers, ApiResponse.class)
                .filter(response -> checkResponse(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the undecoded response with no status check and no schedulers. Callers parse the
     * body themselves and add subscribeOn and observeOn, as enterRoom, quickEnterRoom and
     * uploadAttachment do.
     */
    private Observable<ResponseWrapper> requestRaw(String url, RequestBodyBuilder body) {
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        return client.request(url, body, headers, ResponseWrapper.class);
    }

    /**
     * 获取PPT备注
     */
    public Observable<ApiResponse> getPptRemark(String fid, String roomId, String token) {
        // The server's data object is not parsed here; the caller receives the whole ApiResponse
        // once its code has passed the status check.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fid", fid);
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        // Unlike getDocImage and getDocProgress, this URL is passed through CommonUtils.toApiHost
        // before sending.
        String url = CommonUtils.toApiHost(apiUrl + "doc/getPPTRemark");
        return requestApi(url, RequestBodyBuilder.form(paramsMap));
    }

    // 获取暖场视频列表
    public Observable<ReplayModel> getWarmingUpVideoList(String roomId, String token) {
        // Same address as apiUrl + "video/getWarmingUpVideoList", since apiUrl is rootUrl plus
        // "appapi/".
        String url = rootUrl + "appapi/video/getWarmingUpVideoList";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        // The data payload is converted to a ReplayModel by parseWarmingUpVideos after the status
        // filter has passed.
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseWarmingUpVideos(response));
    }
    // 获取文档图片
    public Observable<ApiResponse> getDocImage(String roomId, String token, String fids) {
        // fids is sent as one string, exactly as given; any joining of several ids is up to the
        // caller.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        paramsMap.put("fids", fids);
        // Goes straight to apiUrl without toApiHost and emits the raw ApiResponse after the status
        // check.
        return requestApi(apiUrl + "doc/getImage", RequestBodyBuilder.form(paramsMap));
    }

    /**
     * Asks for conversion progress of the given documents; the result is the unparsed ApiResponse,
     * left for the caller to read.
     */
    public Observable<ApiResponse> getDocProgress(String roomId, String token, String fids) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        paramsMap.put("fids", fids);
        paramsMap.put("room_id", roomId);
        return requestApi(apiUrl + "doc/getProgress", RequestBodyBuilder.form(paramsMap));
    }

    // 删除服务器视频
    public Observable<Boolean> deleteVideo(String roomId, String token, String uid, String fid) {
        // The server echoes a video id; the emitted Boolean says whether it matches the fid that
        // was asked to be deleted.
        String url = rootUrl + "appapi/doc/deleteVideo";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        paramsMap.put("fid", fid);
        paramsMap.put("uid", uid);
        // A success code alone does not give true: isSameVideo compares data.video_id with fid, so
        // a different id yields false.
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> isSameVideo(fid, response));
    }


    /**
     * 获取自习提示
     *
     * @param roomId 课程ID
     * @param token  密码token
     */
    public Observable<UploadResult> getSelfStudyTip(long roomId, String token) {

        // roomId arrives as a long and is turned into its decimal string for the form.
        String url = rootUrl + "appapi/room/getSelfStudyTip";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        // parseSelfStudyTip reads only the "tip" object inside data; the rest of the payload is
        // dropped.
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseSelfStudyTip(response));
    }

    /**
     * 获取直播间进入地址
     *
     * @param roomId       直播间ID
     * @param token        密码token
     * @param replaceId    映射用户number
     * @param mediaType    映射媒体类型
     * @param replaceRole  被映射角色
     */
    public Observable<String> getRoomEnterUrl(long roomId, String token, String replaceId, int mediaType, int replaceRole) {
        // Uses the "web/" branch under rootUrl rather than apiUrl, and builds its own pipeline so
        // it can use checkEnterUrlResult and parseEnterUrl.
        String url = rootUrl + "web/room/getRoomEnterUrl";
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("replace_user_number", replaceId);
        params.put("replace_media_type", String.valueOf(mediaType));
        params.put("replace_user_role", String.valueOf(replaceRole));
        // The avatar is always sent as an empty string, and enter_type is always "1".
        params.put("user_avatar", "");
        params.put("enter_type", "1");
        // The three domain values are static fields of RoomJoiner read at call time, so they must
        // be set before this request is built.
        params.put("private_domain_prefix", RoomJoiner.privateDomainPrefix);
        params.put("private_domain_suffix", RoomJoiner.rootDomain);
        params.put("api_domain_prefix", RoomJoiner.apiPrefix);
        // Emits the enter_url string; when data is not a JSON object or has no enter_url,
        // parseEnterUrl yields "" rather than an error.
        return client.request(url, RequestBodyBuilder.form(params), headers, ApiResponse.class)
                .filter(response -> checkEnterUrlResult(response))
                .map(response -> parseEnterUrl(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 快速进入直播
    public Observable<JsonObject> quickEnterRoom(String code,
                                          String userName,
                                          String userAvatar,
                                          String customStr) {
        // Builds the same capability flags as enterRoom but identifies the room by a code instead
        // of room id, number and sign.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        paramsMap.put("user_name", userName);
        // Avatar and custom string are sent only when non-empty, so an empty value leaves the key
        // out entirely instead of sending a blank.
        if (!TextUtils.isEmpty(userAvatar)) {
            paramsMap.put("user_avatar", userAvatar);
        }
        // These capability flags are always "1"; only dual_teacher varies, taken from the instance
        // field.
        paramsMap.put("supports_audition", "1");
        paramsMap.put("support_tencent_webrtc", "1");
        paramsMap.put("dual_teacher", String.valueOf(dualTeacher));
        paramsMap.put("support_live_sell", "1");
        paramsMap.put("support_brtc", "1");
        if (!TextUtils.isEmpty(customStr)) {
            paramsMap.put("customstr", customStr);
        }
        // Uses requestRaw so that parseEnterRoom can read both the body and the special-env
        // response header; parseEnterRoom does the status check itself.
        return requestRaw(apiUrl + "room/quickenter", RequestBodyBuilder.form(paramsMap))
                .map(response -> parseEnterRoom(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * true stores 1 and false stores 0; must run before enterRoom or quickEnterRoom for the new
     * value to be sent.
     */
    public void setDualTeacher(boolean dualScreen) {
        this.dualTeacher = dualScreen ? 1 : 0;
    }

    /**
     * 课堂截图上传
     *
     * @param baseUrl 上传地址，为空时不上传
     * @param fileId  Authorization 头中使用的token
     * @param blob    base64 编码的 png 图片
     */
    public Observable<ErrorResponse> uploadScreenshot(String baseUrl, String fileId,
                                                String courseId, String userId,
                                                String userName, String userNumber,
                                                int userType, int position,
                                                int feeType, String blob) {
        // The Authorization header carries the fileId argument after the word "Token", added
        // before the common headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + fileId);
        addCommonHeaders(headers);
        // With no upload address the Observable completes at once without emitting anything or
        // touching the network.
        if (TextUtils.isEmpty(baseUrl)) {
            return Observable.empty();
        }
        // The body is JSON rather than a form: userType is added as a number while position and
        // type are added as strings.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("courseId", courseId);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("userName", userName);
        jsonObject.addProperty("userNumber", userNumber);
        jsonObject.addProperty("userType", userType);
        jsonObject.addProperty("position", String.valueOf(position));
        jsonObject.addProperty("type", String.valueOf(feeType));
        // The caller passes bare base64 and this method prepends the PNG data-URL prefix.
        jsonObject.addProperty("blob", "data:image/png;base64," + blob);
        RequestBody requestBody = RequestBody.create(RequestBodyBuilder.JSON_MEDIA_TYPE, jsonObject.toString());
        RequestBodyBuilder requestBuilder = new RequestBodyBuilder(requestBody);
        LivePlayerLog.logMessageWithTag("requestUploadScreenshot", "requestUploadScreenshot: " + baseUrl);
        // Success is judged by checkCreatedStatus, so only a response code of 201 passes; any
        // other code, including 0, ends in onError.
        return client.request(baseUrl, requestBuilder, headers, ErrorResponse.class)
                .filter(response -> checkCreatedStatus(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Joins a relative path onto apiUrl and passes it through toApiHost; for example "doc/upload"
     * becomes the toApiHost form of apiUrl + "doc/upload".
     */
    public String buildApiUrl(String url) {
        return CommonUtils.toApiHost(apiUrl + url);
    }

    /**
     * 保存设备检测信息
     * @param roomId    直播间ID
     * @param token     密码token
     * @param userName  用户名
     * @param userRole  用户角色
     * @param params    检测结果
     */
    public Observable<Boolean> saveDeviceInfo(String roomId, String token, String userNumber, String userName, String userRole,
                                        Map<String, String> params) {
        // Only six fixed keys are read from params; other entries in the caller's map are ignored.
        String url = rootUrl + "appapi/detection/saveDeviceInfo";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        paramsMap.put("user_number", userNumber);
        paramsMap.put("user_name", userName);
        paramsMap.put("user_role", userRole);
        // The bracketed names form a nested data object in the form body; a key absent from params
        // puts a null value into the map, and params itself must be non-null.
        paramsMap.put("data[camera_status]", params.get("camera_status"));
        paramsMap.put("data[mic_status]", params.get("mic_status"));
        paramsMap.put("data[speaker_status]", params.get("speaker_status"));
        paramsMap.put("data[os]", params.get("os"));
        paramsMap.put("data[client]", params.get("client"));
        paramsMap.put("data[ip]", params.get("ip"));
        // isDeviceInfoSaved tests for code 0, which the requestApi filter has already required, so
        // every emitted item is true.
        return requestApi(url, RequestBodyBuilder.form(paramsMap)).map(response -> isDeviceInfoSaved(response));
    }

    /**
     * 上传课堂问题
     *
     * @param roomId           课程ID
     * @param token            密码
     * @param userName         学生姓名
     * @param studentNumber    学生number
     * @param picPathList      问题图片集合
     * @param questionContents 问题文本
     * @param attachmentList   附件路径集合
     */
    public Observable<Boolean> storeQuestion(String roomId, String token, String userName,
                                       String studentNumber, List<String> picPathList,
                                       String questionContents, List<String> attachmentList) {
        // Sends the question as a form, or as multipart when attachments are present.
        String url = rootUrl + "appapi/coach/storeQuestion";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        paramsMap.put("student_number", studentNumber);
        paramsMap.put("question_content", questionContents);
        paramsMap.put("student_name", userName);
        RequestBodyBuilder requestBuilder = null;
        // Picture paths are sent as text fields indexed from zero, for example two paths become
        // pic[0] and pic[1]; they are not uploaded as files here.
        if (picPathList != null && !picPathList.isEmpty()) {
            for (int i = 0; i < picPathList.size(); i++) {
                paramsMap.put("pic[" + i + "]", picPathList.get(i));
            }
        }
        // Attachments are real files; each attachment[i] key maps to a File built from the path
        // with media type multipart/form-data.
        if (attachmentList != null && !attachmentList.isEmpty()) {
            // Files and media types share the same attachment[i] keys, so the builder can pair
            // each file with its type.
            ConcurrentHashMap<String, File> fileMap = new ConcurrentHashMap<>();
            HashMap<String, MediaType> mediaMap = new HashMap<>();
            for (int i = 0; i < attachmentList.size(); i++) {
                String key = "attachment[" + i + "]";
                File file = new File(attachmentList.get(i));
                fileMap.put(key, file);
                mediaMap.put(key, MediaType.parse("multipart/form-data"));
            }
            // Text fields, including the pic[i] entries, travel in the same multipart body as the
            // files.
            requestBuilder = RequestBodyBuilder.multiFileForm(paramsMap, fileMap, mediaMap);
        } else {
            requestBuilder = RequestBodyBuilder.form(paramsMap);
        }
        // isStoreQuestionOk returns true whatever the response holds, so success is decided only
        // by the status filter in requestApi.
        return requestApi(url, requestBuilder).map(response -> isStoreQuestionOk(response));
    }

    /**
     * 教学数据上报
     */
    public void reportDeviceProfile(String url, DeviceProfile deviceProfile) {
        // Field values are copied into fixed query parameter names; a null DeviceProfile fails at
        // the first read.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sdk_name", deviceProfile.sessionId);
        paramsMap.put("sdk_version", deviceProfile.userId);
        paramsMap.put("app_id", deviceProfile.deviceId);
        paramsMap.put("app_name", deviceProfile.appVersion);
        paramsMap.put("app_version", deviceProfile.carrier);
        paramsMap.put("app_build_version", deviceProfile.density);
        paramsMap.put("app_platform", String.valueOf(deviceProfile.clientType));
        paramsMap.put("partner_id", deviceProfile.network);
        paramsMap.put("room_id", deviceProfile.language);
        paramsMap.put("room_type", String.valueOf(deviceProfile.platform));
        paramsMap.put("user_id", deviceProfile.timeZone);
        paramsMap.put("user_number", deviceProfile.locale);
        paramsMap.put("user_role", String.valueOf(deviceProfile.width));
        paramsMap.put("user_group", String.valueOf(deviceProfile.height));
        paramsMap.put("network_type", deviceProfile.netType);
        paramsMap.put("carrier_name", deviceProfile.packageName);
        paramsMap.put("system_name", deviceProfile.os);
        paramsMap.put("system_version", deviceProfile.osVersion);
        paramsMap.put("device_supplier", deviceProfile.manufacturer);
        paramsMap.put("device_model", deviceProfile.model);
        paramsMap.put("device_id", deviceProfile.location);
        paramsMap.put("screen_resolution", deviceProfile.ipAddress);
        paramsMap.put("screen_size", deviceProfile.macAddress);
        paramsMap.put("ext_info", deviceProfile.userAgent);
        // Every map entry becomes a URL-encoded query parameter; HashMap iteration order sets
        // their order in the URL.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Fire-and-forget: the request is enqueued with this client as its tag and both callbacks
        // are empty, so success and failure are both ignored.
        client.download(builder.toString()).enqueue(this, new DocListCallback() {
            @Override
            public void onSuccess(ResponseWrapper wrapper) {

            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    /**
     * 获取当天的学习报告列表
     *
     * @param roomId    课程ID
     * @param token     直播密码
     */
    public Observable<List<ReportModel>> getStudyReportList(String roomId, String token) {
        // Requests the first page of reports for today, with up to 40 entries.
        String url = rootUrl + "appapi/study_report/studyReportList";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        paramsMap.put("page", "1");
        paramsMap.put("page_size", "40");
        // A local formatter is used, not the shared dateFormat, because only the day is sent;
        // "today" follows the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        paramsMap.put("date", format.format(new Date()));

        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // A GET with the parameters in the query string. No status filter and no schedulers are
        // added here, so the caller picks the threads and a non-zero code reaches
        // parseStudyReports directly.
        return client.get(builder.toString(), ApiResponse.class)
                .map(response -> parseStudyReports(response));
    }


    public Observable<String> createStudentReport(String token, String roomId) {
        // Starts report generation and emits the server's task number.
        String url = rootUrl + "appapi/study_report/createStudentReport";

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);

        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Like getStudyReportList, this GET has no status filter and no schedulers; a response
        // without data.task_no makes parseTaskNo fail and the stream error.
        return client.get(builder.toString(), ApiResponse.class)
                .map(response -> parseTaskNo(response));
    }
    /**
     * Looks up a task by the task_no that createStudentReport emits and returns its integer
     * task_status.
     */
    public Observable<Integer> getTaskState(String taskNo) {
        String url = rootUrl + "appapi/task_state_segment/info";

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("task_no", taskNo);

        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // The state is read with getAsInt, so a missing or non-numeric task_status ends the stream
        // with an error.
        return client.get(builder.toString(), ApiResponse.class)
                .map(response -> parseTaskStatus(response));
    }

    /**
     * 获取视频文档列表
     *
     * @param roomId 课程ID
     */
    public Observable<List<VideoMedia>> getVideoDocList(String roomId) {
        // Only the room id is sent, with no token.
        String url = rootUrl + "appapi/doc/getVideoDocList";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        // The payload's data.list array is turned element by element into VideoMedia objects by
        // parseDocList.
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseDocList(response));
    }


    /**
     * 获取-问卷地址，无需填写时为空
     */
    public Observable<String> getQuestionnaireUrl(String roomId, String uuid, String token) {
        // Emits the questionnaire address when data.is_need_fill is true and "" when it is false,
        // so an empty string means nothing has to be filled in.
        String url = rootUrl + "appapi/questionnaire/isNeedFill";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("uuid", uuid);
        paramsMap.put("token", token);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseFillUrl(response));
    }

    /**
     * 获取-聊天页快捷回复选项
     *
     * @param roomId 课程ID
     * @param role   用户角色
     */
    public Observable<List<String>> getChatQuickReplyList(String roomId, int role) {
        // The role is sent as its integer string, so different roles can receive different reply
        // lists.
        String url = rootUrl + "appapi/room/getChatQuickReplyList";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("role", String.valueOf(role));
        // parseQuickReplies turns each element of data.list into a plain string.
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseQuickReplies(response));
    }

    /**
     * 获取房间广播
     */
    public Observable<String> getRoomBroadcast(String roomId, String token) {
        // Emits data.broadcast_room_id as a string.
        String url = rootUrl + "appapi/room/getRoomBroadcast";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseBroadcastRoomId(response));
    }

    /**
     * 获取直播间入口地址
     *
     * @param roomId  直播间ID
     * @param isAdmin 为 true 时取管理员入口，否则取老师入口
     */
    public Observable<EnterUrlModel> getEntranceInfo(long roomId, boolean isAdmin) {
        // Both entrances come back in one response; isAdmin only selects which sub-object
        // parseEntranceInfo decodes, so the request is the same either way.
        String url = rootUrl + "appapi/room/getEntranceInfo";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseEntranceInfo(isAdmin, response));
    }

    /**
     * 获取问答列表
     */
    public Observable<List<QuestionAnswer>> getQuestionAndAnswerList(String roomId, String token, String studentNumber) {
        // The answer list is decoded from data with a generic list type by
        // parseQuestionAndAnswers.
        String url = rootUrl + "appapi/coach/getQuestionAndAnswerList";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        paramsMap.put("student_number", studentNumber);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseQuestionAndAnswers(response));
    }

    /**
     * 保存获奖联系方式
     *
     * @param roomId     房间ID
     * @param token      密码
     * @param userNumber 用户number
     * @param mobile     手机号
     * @param name       姓名
     * @param beginTime  开始时间
     */
    public Observable<ApiResponse> saveAwardContact(long roomId, String token, String userNumber, String mobile, String name, long beginTime) {
        // Uses the "web/" branch with its own header map and pipeline; the emitted item is the
        // ApiResponse after checkAwardContactResult.
        String url = rootUrl + "web/award/saveAwardContact";
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        paramsMap.put("user_number", userNumber);
        // beginTime is sent as its decimal string, unchanged.
        paramsMap.put("begin_time", String.valueOf(beginTime));
        paramsMap.put("name", name);
        paramsMap.put("mobile", mobile);
        return client.request(url, RequestBodyBuilder.form(paramsMap), headers, ApiResponse.class)
                .filter(response -> checkAwardContactResult(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检查联系方式提交结果
     */
    private boolean checkAwardContactResult(ApiResponse apiResponse) throws Exception {
        RuntimeException error = toApiException(apiResponse);
        if (error != null) {
            throw error;
        }
        return true;
    }

    /**
     * 获取-获取未解决问题
     */
    public Observable<QuestionAnswer> getUnansweredQuestion(String roomId, String token, String userNumber) {
        // Emits either the one open question or a placeholder whose id is "-1".
        String url = rootUrl + "appapi/coach/getQuestionNotAnswer";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        paramsMap.put("student_number", userNumber);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseUnansweredQuestion(response));
    }

    /**
     * 撤回问题
     */
    public Observable<Boolean> recallQuestion(String roomId, String token, String studentNumber) {
        // Any response that passes the status filter emits true, because toRecallResult never
        // looks at the payload.
        String url = rootUrl + "appapi/coach/recallQuestion";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", token);
        paramsMap.put("student_number", studentNumber);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> toRecallResult(response));
    }

    /**
     * 获取房间商品
     *
     * @param params 可选：页码、每页数量
     */
    public Observable<PageListResult> getRoomGoodsList(String roomId, int... params) {
        // String.valueOf on a String returns it unchanged, and a null roomId is sent as the text
        // "null".
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        // Page and page size are optional positional values: no values sends neither, one value
        // sends only page, and getRoomGoodsList("12", 2, 20) sends page=2 and page_size=20. Values
        // after the second are ignored.
        if (params.length > 0) {
            paramsMap.put("page", String.valueOf(params[0]));
        }
        if (params.length > 1) {
            paramsMap.put("page_size", String.valueOf(params[1]));
        }
        // data is cast to a JsonObject and decoded into a PageListResult.
        return requestApi(apiUrl + "room/getRoomGoodsList", RequestBodyBuilder.form(paramsMap))
                .map(response -> parseRoomGoods(response));
    }

    /**
     * 获取回放状态
     */
    public Observable<LongTermInfo> getPlaybackStatus(String roomId) {
        // A null roomId is sent as the text "null" because of String.valueOf.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        // Decoded from data into a LongTermInfo by parsePlaybackStatus.
        return requestApi(apiUrl + "room/getPlaybackStatus", RequestBodyBuilder.form(paramsMap))
                .map(response -> parsePlaybackStatus(response));
    }

    /**
     * 检查录制状态
     */
    public Observable<StatusModel> checkRecordStatus(String roomId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        // Decoded from data into a StatusModel by parseRecordStatus.
        return requestApi(apiUrl + "room/checkRecordStatus", RequestBodyBuilder.form(paramsMap))
                .map(response -> parseRecordStatus(response));
    }

    /**
     * 上传网络测试文件
     */
    public void uploadNetTestFile(String filePath, ProgressListener listener) {
        // The path already starts with a slash, so the result depends on how rootUrl ends and on
        // what toApiHost does with it.
        String url = rootUrl + "/appapi/detection/upload";
        File file = new File(filePath);
        // The only form part is the file itself, under the field name upload_net_test; no text
        // fields are added.
        RequestBodyBuilder requestBuilder =
                RequestBodyBuilder.fileForm(new HashMap<>(), "upload_net_test", file,
                        RequestBodyBuilder.MULTIPART_MEDIA_TYPE);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(url);
        // The File object is the tag, and progress goes to the listener.
        client.post(baseUrl, requestBuilder, headers).enqueue(file, listener);
    }

    /**
     * 举报聊天消息
     *
     * @param reportContents 举报原因
     * @param partnerId      合作方ID
     * @param roomId         房间ID
     * @param recordSelf     举报人信息
     * @param recordJson     被举报的消息
     */
    public Observable<Boolean> reportRoomChat(List<String> reportContents, String partnerId, String roomId,
                                        Attachment recordSelf, Record recordJson) {

        // Builds one report about another user's message, sent as a form.
        String url = rootUrl + "appapi/room/roomChatReport";
        Map<String, String> paramsMap = new HashMap<>(16);

        // Reasons are joined with a full-width comma (U+FF0C) and no trailing separator: ["a",
        // "b", "c"] becomes "a，b，c", and an empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < reportContents.size(); i++) {
            builder.append(reportContents.get(i));
            if (i < reportContents.size() - 1) {
                builder.append("\uff0c");
            }
        }
        String content = builder.toString();
        paramsMap.put("partner_id", partnerId);
        paramsMap.put("room_id", roomId);
        paramsMap.put("message", recordJson.getContent());
        // Sender details are taken from the record's getReceiver() and the reporter from
        // recordSelf; either being null throws before any request is made.
        paramsMap.put("sender", recordJson.getReceiver().getPath());
        paramsMap.put("sender_nickname", recordJson.getReceiver().getName());
        paramsMap.put("sender_avatar", recordJson.getReceiver().getLabel());
        paramsMap.put("reporter", recordSelf.getPath());
        // Uses the shared dateFormat, so the time reflects the device's default time zone.
        String time = dateFormat.format(recordJson.getUpdatedAt());
        paramsMap.put("send_time", time);
        // Image messages are reported as type "2" and every other kind as "1".
        paramsMap.put("type", recordJson.getKind() == LiveConstants.ContentType.Image ? "2" : "1");
        paramsMap.put("reason", content);
        // isReportOk checks code 0, which the status filter has already required.
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> isReportOk(response));
    }

    /**
     * 取消指定标识的网络请求
     */
    public void cancelRequest(Object tag) {
        // Passes the tag on to the underlying client; the null check guards against the public
        // client field having been cleared.
        HttpClient httpClient = this.client;
        if (httpClient != null) {
            httpClient.cancel(tag);
        }
    }

    /**
     * 课堂-上传日志文件
     *
     * @param logFilePath 日志文件路径
     */
    public void uploadLogs(Object tag, List<String> logFilePath, ProgressListener listener) {
        // Nothing is sent when the list is null or empty, and the listener is never called in that
        // case.
        if (logFilePath == null || logFilePath.size() <= 0) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        // The same timestamp is both sent as ts and hashed into token, so the two fields always
        // belong together.
        long time = System.currentTimeMillis();
        paramsMap.put("ts", String.valueOf(time));
        // The token is the MD5 of a fixed prefix followed by that timestamp.
        paramsMap.put("token", Md5Util.md5("example-log-upload-" + time));
        paramsMap.put("client", "android");
        // The upload host is chosen by RoomJoiner's environment: the production address only when
        // it reports the product environment, and the test address otherwise.
        String uploadUrl = RoomJoiner.getProduct() == LiveConstants.Environment.Product ?
                "https://log-upload.example/upload.php" :
                "https://test-log-upload.example/upload.php";
        List<File> fileList = new ArrayList<>();
        List<MediaType> mediaList = new ArrayList<>();
        // Files and media types are kept in parallel lists with the same index, and every log file
        // is sent as application/octet-stream.
        for (int i = 0; i < logFilePath.size(); i++) {
            fileList.add(new File(logFilePath.get(i)));
            mediaList.add(MediaType.parse("application/octet-stream"));
        }
        RequestBodyBuilder requestBuilder =
                RequestBodyBuilder.multiFileFormList(paramsMap, "file", fileList, mediaList);
        client.upload(uploadUrl, requestBuilder).enqueue(tag, listener);
    }

    /**
     * 云文件接口-删除文件
     *
     * @param session 会话信息及要删除的文件ID
     */
    public void deleteCloudFile(ExtendedRoomSession session, Object tag, DocListCallback listener) {
        // With no callback nothing is sent, since there would be nothing to report the result to.
        if (listener == null) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", session.getToken());
        paramsMap.put("room_id", session.getRoomId());
        paramsMap.put("user_number", session.getUserNumber());
        // The file id to delete is read from the session's extra info.
        paramsMap.put("fid", session.getExtraInfo());
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.form(paramsMap);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/deleteCloudFile");
        client.post(baseUrl, requestBuilder, headers).enqueue(tag, listener);
    }

    /**
     * 云文件接口-获取文件列表
     *
     * @param query 查询条件，有搜索词时按搜索词查询，否则按父目录查询
     */
    public void getCloudFileList(FileListQuery query, Object tag, DocListCallback listener) {
        // As with deleteCloudFile, a null listener means no request is made.
        if (listener == null) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", query.getKeyword());
        paramsMap.put("room_id", query.getParentId());
        paramsMap.put("user_number", query.getSortOrder());
        paramsMap.put("page", String.valueOf(query.getPageNo()));
        paramsMap.put("page_size", String.valueOf(query.getPageSize()));
        // need_public_file is always "1".
        paramsMap.put("need_public_file", "1");
        // When getPageToken() is empty, the request lists the folder given by getSortKey() as
        // parent_finder_id; otherwise it sends the page token as query and omits parent_finder_id.
        if (TextUtils.isEmpty(query.getPageToken())) {
            paramsMap.put("parent_finder_id", query.getSortKey());
        } else {
            paramsMap.put("query", query.getPageToken());
        }
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.form(paramsMap);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/cloudFileListV2");
        client.post(baseUrl, requestBuilder, headers).enqueue(tag, listener);
    }

    /**
     * 云文件接口-刷新云文件列表
     */
    public void refreshDocList(String roomId, Object tag, DocListCallback listener) {
        // Unlike the other cloud-file methods there is no null check on the listener, so the
        // request is enqueued even with a null listener.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.form(paramsMap);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/refreshDocList");
        client.post(baseUrl, requestBuilder, headers).enqueue(tag, listener);
    }

    /**
     * 云文件接口-上传文件
     *
     * @param fileId   上传校验用的token
     * @param roomId   课程id
     * @param state    包含要上传的文件信息
     * @param listener 回调监听
     */
    public void uploadCloudFile(String fileId, String roomId, CallState state, ProgressListener listener) {
        // Nothing is sent and the listener is not called when either the state or its peer is
        // missing.
        if (state == null || state.getPeer() == null) {
            return;
        }
        // The local path of the file comes from state.getToken().
        File file = new File(state.getToken());
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", fileId);
        paramsMap.put("room_id", roomId);
        paramsMap.put("user_number", state.getPeer().getPath());
        // ppt_animation is "1" when state.isMuted() is true and "0" otherwise; it is always sent,
        // unlike in uploadPpt.
        paramsMap.put("ppt_animation", state.isMuted() ? "1" : "0");
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.fileForm(
                paramsMap, "attachment", file, RequestBodyBuilder.MULTIPART_MEDIA_TYPE);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/uploadCloudFile");
        // Enqueued with the File as tag.
        client.post(baseUrl, requestBuilder, headers).enqueue(file, listener);
    }

    /**
     * 课堂文件接口-上传文件
     *
     * @param fileId   上传校验用的token
     * @param filePath 本地文件路径
     * @param listener 进度监听
     */
    public void uploadDocument(String fileId, String filePath, Object tag, ProgressListener listener) {
        // Sends to the same doc/upload endpoint as uploadPpt, but with UPLOAD_MEDIA_TYPE and no
        // ppt_animation field.
        File file = new File(filePath);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", fileId);
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.fileForm(paramsMap,
                "Filedata", file, RequestBodyBuilder.UPLOAD_MEDIA_TYPE);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/upload");
        // The request is enqueued with the File object as its tag.
        client.post(baseUrl, requestBuilder, headers).enqueue(file, listener);
    }

    /**
     * 作业-上传作业
     *
     * @param roomId   课程id
     * @param fileId   上传校验用的token
     * @param filePath 本地文件路径
     * @param person   上传者信息
     * @param listener 进度监听
     */
    public void uploadHomework(String roomId, String fileId, String filePath, PersonProfile person, ProgressListener listener) {
        // Uploader identity travels as plain form fields next to the file; the role is sent as its
        // numeric code.
        File file = new File(filePath);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", fileId);
        paramsMap.put("room_id", roomId);
        paramsMap.put("user_number", person.getNumber());
        paramsMap.put("user_name", person.getName());
        // person.getRole() must be non-null, or the call fails before any request is made.
        paramsMap.put("user_role", String.valueOf(person.getRole().getCode()));
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.fileForm(paramsMap,
                "Filedata", file, RequestBodyBuilder.MULTIPART_MEDIA_TYPE);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/uploadHomework");
        client.post(baseUrl, requestBuilder, headers).enqueue(file, listener);
    }

    /**
     * 作业-删除作业
     *
     * @param roomId      课程id
     * @param token       密码token
     * @param homeworkId  作业ID
     * @param person      操作者信息
     * @param tag         请求标识
     * @param docCallback 网络请求结果回调
     */
    public void deleteHomework(String roomId, String token, String homeworkId,
                               PersonProfile person, Object tag, DocListCallback docCallback) {
        // A plain form post; the outcome goes to docCallback under the given tag.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        paramsMap.put("room_id", roomId);
        paramsMap.put("homework_id", homeworkId);
        paramsMap.put("user_number", person.getNumber());
        paramsMap.put("user_name", person.getName());
        paramsMap.put("user_role", String.valueOf(person.getRole().getCode()));
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.form(paramsMap);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/deleteHomework");
        client.post(baseUrl, requestBuilder, headers).enqueue(tag, docCallback);
    }

    /**
     * 其他-上传聊天文件
     *
     * @param roomId   课程id
     * @param fileId   上传校验用的token
     * @param filePath 本地文件路径
     * @param tag      请求标识
     * @param listener 进度监听
     */
    public void uploadChatFile(String roomId, String fileId, String filePath, Object tag, ProgressListener listener) {
        // Unlike the other upload methods, this one enqueues under the caller's tag rather than
        // the File.
        File file = new File(filePath);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", roomId);
        paramsMap.put("token", fileId);
        // The file goes under the field name Filedata with UPLOAD_MEDIA_TYPE.
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.fileForm(
                paramsMap, "Filedata", file, RequestBodyBuilder.UPLOAD_MEDIA_TYPE);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/uploadChatFile");
        client.post(baseUrl, requestBuilder, headers).enqueue(tag, listener);
    }

    /**
     * 课堂-上传课堂PPT文件
     *
     * @param fileId       上传校验用的token
     * @param filePath     本地文件路径
     * @param pptAnimation ppt文件是否支持动态ppt转化
     * @param listener     进度监听
     */
    public void uploadPpt(String fileId, String filePath, boolean pptAnimation, Object tag, ProgressListener listener) {
        // Shares the doc/upload endpoint with uploadDocument and uploadDocFile, but sends
        // multipart media type.
        File file = new File(filePath);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", fileId);
        // The flag is added only when true, so a false value leaves the key out instead of sending
        // "0".
        if (pptAnimation) {
            paramsMap.put("ppt_animation", "1");
        }
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.fileForm(paramsMap,
                "Filedata", file, RequestBodyBuilder.MULTIPART_MEDIA_TYPE);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/upload");
        // Enqueued with the File as tag.
        client.post(baseUrl, requestBuilder, headers).enqueue(file, listener);
    }

    /**
     * 作业-拉取学生作业信息
     *
     * @param params   参数
     * @param tag      请求标识
     * @param listener 请求回调
     */
    public void downloadHomework(Map<String, String> params, Object tag, DocListCallback listener) {
        // The caller's map becomes the form body unchanged, so it must already hold every field
        // the server expects.
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.form(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String baseUrl = CommonUtils.toApiHost(apiUrl + "doc/downloadHomework");
        client.post(baseUrl, requestBuilder, headers).enqueue(tag, listener);
    }

    /**
     * 获取课堂实小节任务
     */
    public Observable<TaskIdResult> getExpReportTask(long roomId, String token) {
        // The room id is logged before the request is built.
        LivePlayerLog.logMessageWithTag("******LPWebServer", "requestExpReportTask : " + roomId);
        // Uses the "web/course" branch under rootUrl; data is decoded into a TaskIdResult.
        String url = rootUrl + "web/course/getExpReportTask";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseExpReportTask(response));
    }

    /**
     * 获取课堂实小节报告,报告状态信息
     */
    public Observable<StatusResult> getExpReportProgress(long roomId, String token) {
        // Decoded into a StatusResult that carries the report's progress state.
        String url = rootUrl + "web/course/getExpReportProgress";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseExpReportProgress(response));
    }

    /**
     * 获取课题列表
     *
     * @param userNumber 用户UID
     * @param roomId     房间ID
     * @param token      token
     */
    public Observable<List<QuizItem>> getQuizList(String url, String userNumber, long roomId,
                                            String token) {
        // The full URL comes from the caller, so neither rootUrl nor toApiHost is applied here or
        // in the other quiz methods.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_number", userNumber);
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        // parseOptionList decodes data into a QuizList and returns only its quizList field, which
        // may be null if the field is absent.
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseOptionList(response));
    }

    /**
     * 课后练习：课题详情
     *
     * @param userNumber 用户UID
     * @param quizId     课题ID
     * @param roomId     房间ID
     * @param token      token
     */
    public Observable<QuizItem> getQuizDetail(String url, String userNumber, long quizId,
                                        long roomId, String token) {
        // quizId and roomId are sent as decimal strings.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_number", userNumber);
        paramsMap.put("quiz_id", String.valueOf(quizId));
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseQuiz(response));
    }

    /**
     * 课后练习：获取课题答案
     *
     * @param userNumber 用户UID
     * @param quizId     课题ID
     * @param type       课题类型
     * @param roomId     房间ID
     * @param token      token
     */
    public Observable<QuizItem> submitQuizAnswer(String url, String userNumber,
                                           long quizId, LiveConstants.ExamScope type,
                                           long roomId, String token) {
        // type is sent as its numeric code from getCode(); a null type throws before the request
        // is built.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_number", userNumber);
        paramsMap.put("quiz_id", String.valueOf(quizId));
        paramsMap.put("type", String.valueOf(type.getCode()));
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseQuizAnswer(response));
    }

    /**
     * 课后练习：获取文件资料地址
     *
     * @param userNumber 用户UID
     * @param quizId     课题ID
     * @param type       课题类型
     * @param roomId     房间ID
     * @param token      token
     */
    public Observable<String> getQuizAnswerFile(String url, String userNumber, long quizId,
                                          LiveConstants.ExamScope type, long roomId, String token) {
        // Emits the downloadUrl field of the DownloadInfo decoded from data.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_number", userNumber);
        paramsMap.put("quiz_id", String.valueOf(quizId));
        paramsMap.put("type", String.valueOf(type.getCode()));
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> parseAnswerUrl(response));
    }

    /**
     * 课后练习：检测练习提交状态
     *
     * @param userNumber 用户UID
     * @param quizId     课题ID
     * @param roomId     房间ID
     * @param token      token
     */
    public Observable<Boolean> isQuizSubmitted(String url, String userNumber, long quizId,
                                         long roomId, String token) {
        // isSuccess tests for code 0, which requestApi has already required, so every emitted item
        // is true.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_number", userNumber);
        paramsMap.put("quiz_id", String.valueOf(quizId));
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .map(response -> isSuccess(response));
    }

    /**
     * 课后练习：提交课题
     *
     * @param userNumber 用户UID
     * @param roomId     房间ID
     * @param token      token
     * @param quizItem   提交数据
     */
    public Observable<String> submitQuiz(String url, String userNumber, long roomId,
                                   String token, QuizItem quizItem) {
        // The whole QuizItem is serialized to a JSON string and sent as one form field named quiz.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_number", userNumber);
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        paramsMap.put("quiz", GsonUtils.toJsonString(quizItem));
        // Emits the new quiz_id. Any error on the way, including a non-zero code thrown by
        // requestApi's filter, a network failure or a missing quiz_id, is replaced by clearStatus,
        // which emits "" instead of an error.
        return requestApi(url, RequestBodyBuilder.form(paramsMap))
                .filter(response -> isSuccessful(response))
                .map(response -> parseQuizId(response))
                .onErrorResumeNext((ObservableSource<String>) subscriber -> clearStatus(subscriber));
    }

    /**
     * 课后练习：上传附件
     *
     * @param filePath   本地文件路径
     * @param userNumber 用户UID
     * @param roomId     房间ID
     * @param token      token
     */
    public Observable<Boolean> uploadAttachment(String url, String filePath, String
            userNumber, long roomId, String token) {

        // Uses requestRaw, so the only check is the HTTP-level isSuccessful and the body's code is
        // never read.
        File imageFile = new File(filePath);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_number", userNumber);
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("token", token);
        // The file goes under the field name "attachment" with media type multipart/form-data.
        RequestBodyBuilder requestBuilder = RequestBodyBuilder.fileForm(
                paramsMap, "attachment", imageFile, MediaType.parse("multipart/form-data"));

        // A server that returns an HTTP success status with an error code in its body still yields
        // true.
        return requestRaw(url, requestBuilder)
                .map(response -> response.isSuccessful())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传文档
     *
     * @param token    上传校验用的token
     * @param filePath 本地文件路径
     */
    public Observable<FileInfo> uploadDocFile(String token, String filePath) {
        // A reactive counterpart to uploadDocument: the same endpoint and field name, but the
        // server's file info is decoded into a FileInfo.
        File file = new File(filePath);
        // Built from apiUrl without toApiHost, unlike the callback-style uploads to the same path.
        String url = apiUrl + "doc/upload";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        return requestApi(url, RequestBodyBuilder.fileForm(paramsMap, "Filedata", file, RequestBodyBuilder.UPLOAD_MEDIA_TYPE))
                .map(response -> parseDocUploadResult(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Joins a room by id with the user's number, name, role, avatar and sign, and returns the room
     * data object.
     */
    public Observable<JsonObject> enterRoom(long roomId, int groupId, String userNumber, String name,
                                      LiveConstants.UserRole role, String avatar, String sign,
                                      boolean online, String replaceUserRole, String customStr) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("room_id", String.valueOf(roomId));
        paramsMap.put("user_number", userNumber);
        paramsMap.put("user_name", name);
        paramsMap.put("user_role", String.valueOf(role.getCode()));
        paramsMap.put("user_avatar", avatar);
        paramsMap.put("sign", sign);
        // A groupId of -1 means no group, and the key is left out of the form.
        if (groupId != -1) {
            paramsMap.put("group_id", String.valueOf(groupId));
        }
        paramsMap.put("supports_audition", "1");
        paramsMap.put("support_tencent_webrtc", "1");
        paramsMap.put("dual_teacher", String.valueOf(dualTeacher));
        paramsMap.put("support_live_sell", "1");
        paramsMap.put("support_brtc", "1");
        if (!TextUtils.isEmpty(customStr)) {
            paramsMap.put("customstr", customStr);
        }
        // user_status is "1" when online is true and "0" otherwise.
        paramsMap.put("user_status", online ? "1" : "0");
        // replace_user_role is sent only when non-empty.
        if (!TextUtils.isEmpty(replaceUserRole)) {
            paramsMap.put("replace_user_role", replaceUserRole);
        }

        // Goes through requestRaw so that parseEnterRoom can copy the special-env response header
        // into the returned JSON object.
        return requestRaw(apiUrl + "room/enter", RequestBodyBuilder.form(paramsMap))
                .map(response -> parseEnterRoom(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ApiResponse> createRedPackage(long roomId, int totalNum, int totalMoney, String knowledgeId
            , int surplusTime, String token, JsonObject user) {
        // Creates a red packet with a total count, amount and duration; the user object is sent as
        // its JSON text.
        String url = rootUrl + "web/red_package/create";
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));//房间id
        params.put("count", String.valueOf(totalNum));//总数量
        params.put("amount", String.valueOf(totalMoney));//总金额
        params.put("partner_id", knowledgeId);
        params.put("time_length", String.valueOf(surplusTime));//时长
        params.put("token", token);//token
        params.put("user", user.toString());//用户信息转为字符串
        // The emitted item is the raw ApiResponse once checkCreateRedPackageResult has passed.
        return client.request(url, RequestBodyBuilder.form(params), headers, ApiResponse.class)
                .filter(response -> checkCreateRedPackageResult(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same rule as checkResponse: a null response or non-zero code is thrown rather than filtered
     * out.
     */
    private boolean checkCreateRedPackageResult(ApiResponse apiResponse) throws Exception {
        RuntimeException error = toApiException(apiResponse);
        if (error != null) {
            throw error;
        }
        return true;
    }

    public Observable<ApiResponse> addPackageRecord(long roomId, String token, int redId, JsonObject user) {
        // Records one grab of the given red packet for the user described by the JSON object.
        String url = rootUrl + "web/red_package/addPackageRecord";
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));//房间id
        params.put("token", token);//token
        params.put("red_package_id", String.valueOf(redId));//红包id
        params.put("user", user.toString());//用户信息转为字符串
        return client.request(url, RequestBodyBuilder.form(params), headers, ApiResponse.class)
                .filter(response -> checkAddRecordResult(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null response or non-zero code is thrown so the subscriber receives onError.
     */
    private boolean checkAddRecordResult(ApiResponse apiResponse) throws Exception {
        RuntimeException error = toApiException(apiResponse);
        if (error != null) {
            throw error;
        }
        return true;
    }

    public Observable<ApiResponse> getPackageRankList(long roomId, String token, int redId, String knowledgeId) {
        // knowledgeId is sent as partner_id; String.valueOf turns a null value into the text
        // "null".
        String url = rootUrl + "web/red_package/getPackageRankList";
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));//房间id
        params.put("token", token);//token
        params.put("red_package_id", String.valueOf(redId));//红包id
        params.put("partner_id", String.valueOf(knowledgeId));
        return client.request(url, RequestBodyBuilder.form(params), headers, ApiResponse.class)
                .filter(response -> checkRankResult(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null response or non-zero code is thrown so the subscriber receives onError.
     */
    private boolean checkRankResult(ApiResponse apiResponse) throws Exception {
        RuntimeException error = toApiException(apiResponse);
        if (error != null) {
            throw error;
        }
        return true;
    }

    /**
     * 导出学生成绩
     *
     * @param roomId      房间id
     * @param token       token
     * @param number      用户number
     * @param knowledgeId 合作方id
     */
    public Observable<ApiResponse> exportStudentScore(long roomId, String token, String number, String knowledgeId) {
        // The result is the raw ApiResponse; any export data inside it is left for the caller to
        // read.
        String url = rootUrl + "web/red_package/exportStudentScore";
        HashMap<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));//房间id
        params.put("token", token);//token
        params.put("user_number", number);
        params.put("partner_id", String.valueOf(knowledgeId));
        return client.request(url, RequestBodyBuilder.form(params), headers, ApiResponse.class)
                .filter(response -> checkExportResult(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检查导出结果
     */
    private boolean checkExportResult(ApiResponse apiResponse) throws Exception {
        RuntimeException error = toApiException(apiResponse);
        if (error != null) {
            throw error;
        }
        return true;
    }

    /**
     * Primitive form used as a filter predicate in submitQuiz; a null response would throw a
     * NullPointerException.
     */
    private static boolean isSuccessful(ApiResponse response) {
        return response.code == 0;
    }

    /**
     * Boxed form used as a map function in isQuizSubmitted; same test as isSuccessful.
     */
    private static Boolean isSuccess(ApiResponse response) {
        return response.code == 0;
    }

    /**
     * True only for code 0; because requestApi filters first, emitted values are true.
     */
    private static Boolean isDeviceInfoSaved(ApiResponse apiResponse) {
        return apiResponse.code == 0;
    }

    /**
     * Ignores the response and returns true.
     */
    private static Boolean isStoreQuestionOk(ApiResponse apiResponse) {
        return true;
    }

    /**
     * True only for code 0.
     */
    private static Boolean isReportOk(ApiResponse apiResponse) {
        return apiResponse.code == 0;
    }

    /**
     * Ignores the response and returns true.
     */
    private static Boolean toRecallResult(ApiResponse apiResponse) {
        return true;
    }

    /**
     * Compares the requested fid with data.video_id by string equality, so "12" and "012" count as
     * different ids.
     */
    private static Boolean isSameVideo(String fid, ApiResponse response) {
        return fid.equals(GsonUtils.toJsonObject(response.data).get("video_id").getAsString());
    }

    /**
     * Goes through a JSON string round trip so that whatever object data holds becomes a
     * ReplayModel.
     */
    private static ReplayModel parseWarmingUpVideos(ApiResponse response) {
        return GsonUtils.fromJson(GsonUtils.toJsonString(response.data), ReplayModel.class);
    }

    /**
     * Falls back to "" when data is null, is not a JSON object, or lacks enter_url, so callers
     * test for an empty string instead of catching an error.
     */
    private static String parseEnterUrl(ApiResponse response) {
        if (response.data != null && response.data instanceof JsonObject &&
                ((JsonObject) response.data).has("enter_url")) {
            return ((JsonObject) response.data).get("enter_url").getAsString();
        } else {
            return "";
        }
    }

    /**
     * 检查获取直播间入口地址的结果
     */
    private boolean checkEnterUrlResult(ApiResponse apiResponse) throws Exception {
        RuntimeException error = toApiException(apiResponse);
        if (error != null) {
            throw error;
        }
        return true;
    }

    /**
     * Each element's JSON text has every double quote removed, so a string element shown as "Hi"
     * becomes Hi; quotes inside the reply text are removed as well.
     */
    private static List parseQuickReplies(ApiResponse response) {
        List<String> list = new ArrayList<>();
        JsonObject jsonObject = GsonUtils.toJsonObject(response.data);
        // data must hold a "list" array; each element is converted in order, so the output keeps
        // the server's order.
        JsonArray jsonArray = jsonObject.getAsJsonArray("list");
        for (JsonElement element : jsonArray) {
            list.add(element.toString().replace("\"", ""));
        }
        return list;
    }

    /**
     * Casts data straight to JsonObject and decodes its "tip" member into an UploadResult.
     */
    private static UploadResult parseSelfStudyTip(ApiResponse response) {
        return GsonUtils.fromJsonElement(((JsonObject) response.data).getAsJsonObject("tip"), UploadResult.class);
    }

    /**
     * Returns "" for a non-zero code or when is_need_fill is false, and otherwise the question_url
     * string.
     */
    private static String parseFillUrl(ApiResponse response) {
        if (response.code != STATUS_OK) {
            return "";
        }
        JsonObject jsonObject = GsonUtils.toJsonObject(response.data);
        if (jsonObject.get("is_need_fill").getAsBoolean()) {
            return jsonObject.get("question_url").getAsString();
        } else {
            return "";
        }
    }

    /**
     * "" for a non-zero code; otherwise broadcast_room_id as a string.
     */
    private static String parseBroadcastRoomId(ApiResponse response) {
        if (response.code != STATUS_OK) {
            return "";
        }
        return GsonUtils.toJsonObject(response.data).get("broadcast_room_id").getAsString();
    }

    /**
     * Any data that is not a JSON object, such as null or an array, yields the "-1" placeholder
     * instead of an error.
     */
    private static QuestionAnswer parseUnansweredQuestion(ApiResponse response) {
        // 无未回答问题时返回 id 为 "-1" 的占位对象
        if (!(response.data instanceof JsonObject)) {
            QuestionAnswer notChanged = new QuestionAnswer();
            notChanged.setId("-1");
            return notChanged;
        }
        // A JSON object is round-tripped through its string form into a QuestionAnswer.
        return GsonUtils.fromJson(GsonUtils.toJsonString(response.data), QuestionAnswer.class);
    }

    /**
     * The cast assumes data is a JSON object; any other type raises a ClassCastException inside
     * map and the stream errors.
     */
    private static PageListResult parseRoomGoods(ApiResponse response) {
        return GsonUtils.fromJsonElement((JsonObject) response.data, PageListResult.class);
    }

    /**
     * Reads data.task_no as a string for createStudentReport.
     */
    private static String parseTaskNo(ApiResponse response) {
        return GsonUtils.toJsonObject(response.data).get("task_no").getAsString();
    }

    /**
     * Reads data.task_status as an int for getTaskState.
     */
    private static Integer parseTaskStatus(ApiResponse response) {
        return GsonUtils.toJsonObject(response.data).get("task_status").getAsInt();
    }

    /**
     * Decodes each element of data.list with the shared Gson instance, keeping the server's order.
     */
    private static List parseStudyReports(ApiResponse response) {
        List<ReportModel> list = new ArrayList<>();
        JsonObject jsonObject = GsonUtils.toJsonObject(response.data);
        JsonArray jsonArray = jsonObject.getAsJsonArray("list");
        for (JsonElement reply : jsonArray) {
            list.add(GsonUtils.gson.fromJson(reply, ReportModel.class));
        }
        return list;
    }

    /**
     * Casts data to a JSON object and decodes it as LongTermInfo.
     */
    private static LongTermInfo parsePlaybackStatus(ApiResponse response) {
        return GsonUtils.fromJsonElement((JsonObject) response.data, LongTermInfo.class);
    }

    /**
     * Casts data to a JSON object and decodes it as StatusModel.
     */
    private static StatusModel parseRecordStatus(ApiResponse response) {
        return GsonUtils.fromJsonElement((JsonObject) response.data, StatusModel.class);
    }

    /**
     * data must be a JSON array; the TypeToken keeps the element type so that Gson builds
     * QuestionAnswer objects instead of generic maps.
     */
    private List parseQuestionAndAnswers(ApiResponse response) {
        return (List) GsonUtils.gson.fromJson(GsonUtils.toJsonString(response.data),
                new TypeToken<List<QuestionAnswer>>() {
                }.getType());
    }

    /**
     * Casts data to a JSON object and decodes it as TaskIdResult.
     */
    private static TaskIdResult parseExpReportTask(ApiResponse response) {
        return GsonUtils.fromJsonElement((JsonObject) response.data, TaskIdResult.class);
    }

    /**
     * Casts data to a JSON object and decodes it as StatusResult.
     */
    private static StatusResult parseExpReportProgress(ApiResponse response) {
        return GsonUtils.fromJsonElement((JsonObject) response.data, StatusResult.class);
    }

    /**
     * Only the download URL of the decoded DownloadInfo is kept.
     */
    private static String parseAnswerUrl(ApiResponse response) {
        DownloadInfo downloadInfo = GsonUtils.fromJsonElement((JsonObject) response.data, DownloadInfo.class);
        return downloadInfo.downloadUrl;
    }

    /**
     * Casts data to a JSON object and decodes it as QuizItem.
     */
    private static QuizItem parseQuiz(ApiResponse response) {
        return GsonUtils.fromJsonElement((JsonObject) response.data, QuizItem.class);
    }

    /**
     * Reads quiz_id as a string; a missing field fails here and submitQuiz then falls back to "".
     */
    private static String parseQuizId(ApiResponse response) {
        JsonObject jsonObject = (JsonObject) response.data;
        return jsonObject.get("quiz_id").getAsString();
    }

    /**
     * The answer payload is decoded into the same QuizItem type used for quiz details.
     */
    private static QuizItem parseQuizAnswer(ApiResponse response) {
        return GsonUtils.fromJsonElement((JsonObject) response.data, QuizItem.class);
    }

    /**
     * Casts data to a JSON object and decodes it as FileInfo.
     */
    private static FileInfo parseDocUploadResult(ApiResponse response) {
        return GsonUtils.fromJsonElement((JsonObject) response.data, FileInfo.class);
    }

    /**
     * Builds a new VideoMedia for each element of data.list.
     */
    private static List parseDocList(ApiResponse response) {
        List<VideoMedia> fileList = new ArrayList<>();
        JsonObject jsonObject = GsonUtils.toJsonObject(response.data);
        JsonArray jsonArray = jsonObject.getAsJsonArray("list");
        for (JsonElement element : jsonArray) {
            fileList.add(GsonUtils.gson.fromJson(element, VideoMedia.class));
        }
        return fileList;
    }

    /**
     * Unwraps the QuizList holder and returns only its list.
     */
    private static List<QuizItem> parseOptionList(ApiResponse response) {
        QuizList quizList = GsonUtils.fromJsonElement(
                (JsonObject) response.data, QuizList.class);
        return quizList.quizList;
    }

    /**
     * Picks the "admin" sub-object when isAdmin is true and "teacher" otherwise; if the chosen key
     * is missing, get returns null and the following call throws.
     */
    private static EnterUrlModel parseEntranceInfo(boolean isAdmin, ApiResponse response) {
        JsonObject jsonObject = (JsonObject) response.data;
        return GsonUtils.fromJsonElement(isAdmin ? jsonObject.get("admin").getAsJsonObject() :
                jsonObject.get("teacher").getAsJsonObject(), EnterUrlModel.class);
    }

    /**
     * Performs the status check that requestRaw skips: the body is decoded with a new codec, and a
     * non-zero code is thrown as LPException inside map, so the subscriber gets onError.
     */
    private JsonObject parseEnterRoom(ResponseWrapper response) throws IOException {
        GsonUtils.JsonCodec json = new GsonUtils.JsonCodec();
        // bodyString can throw IOException, which is declared here and also ends the stream with
        // an error.
        ApiResponse apiResponse = json.fromJson(ApiResponse.class, response.bodyString());
        if (apiResponse.code != 0) {
            throw new LPException(apiResponse.code, apiResponse.message);
        } else {
            // On success data must be a JSON object; it is returned after the header step,
            // possibly with one extra property.
            JsonObject jsonObject = (JsonObject) apiResponse.data;
            // 响应头中的特殊环境标识写入房间数据
            List<String> environment = response.headers().get("special-env");
            // Only the first special-env header value is copied in as special_environment; without
            // that header the object is returned as the server sent it.
            if (environment != null && environment.size() > 0) {
                jsonObject.addProperty("special_environment", environment.get(0));
            }
            return jsonObject;
        }
    }

    /**
     * The fallback source for submitQuiz: it pushes an empty string as the only item in place of
     * the original error.
     */
    private static void clearStatus(Observer subscriber) {
        subscriber.onNext("");
    }
}
