/*
 * Asks a master socket server for room server information and fails over across backup endpoints
 * when a connection fails. The constructor points the client at the master address; sendLogin then
 * sends a server_info_req JSON message, and server_info_res replies are exposed as RoomConfig
 * values through getResponseObservable. On each failure the client moves to the next endpoint and
 * reconnects until retryCount reaches the endpoint count. After that, the failing client is pushed
 * to the result subject, which exists only if getResultSubject was called beforehand.
 */
package app.core2;

import logging.LogReporter;

import android.text.TextUtils;

import app.room.LiveConstants;

import app.util.GsonUtils;
import app.util.ObservableUtils;
import app.util.SharedSingle;

import app.classroom.model.ChatServer;
import app.classroom.model.RoomConfig;
import app.classroom.model.UserModel;

import app.bridge.AbstractSocketClient;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import websocket.WebSocketClient;

/**
 * 用于连接master服务器
 */

public class MasterServerClient extends AbstractSocketClient {

    /* 请求/响应类型 */
    private static final String MESSAGE_TYPE_REQ = "server_info_req";
    /**
     * Only replies carrying this message_type feed getResponseObservable; the request type above
     * is written into every login body.
     */
    private static final String MESSAGE_TYPE_RES = "server_info_res";


    private Observable<RoomConfig> responseObservable;
    private PublishSubject<WebSocketClient> resultSubject;

    /**
     * The master address goes to the base class along with the backups and is also set as the
     * current URL, so the first connection targets the master rather than a backup.
     */
    public MasterServerClient(String masterServer, List<ChatServer> backups) {
        super(masterServer, backups);
        setUrl(masterServer);
        sendAck(MasterServerClient.class.getSimpleName());
    }

    @Override
    public String getLogTag() {
        return "LPMasterServer";
    }

    @Override
    public void onFailure(WebSocketClient response, Throwable t) {
        // 重连次数达到最大
        if (retryCount >= endpoints.size()) {
            // If getResultSubject was never called the subject is null and this final failure is
            // dropped. With an empty endpoint list, retryCount 0 already meets the limit, so the
            // first failure ends retrying.
            if (resultSubject != null) resultSubject.onNext(response);
        } else {
            // 切换到下一个备用地址
            if (endpoints.size() > 0) endpointIndex = ++endpointIndex % endpoints.size();
            retryCount++;
            connect();
            LogReporter.getInstance().warn(getLogTag() + " onFailure " + "重连次数=" + retryCount + ", " + "当前备用地址下标=" + endpointIndex + ", 备用地址个数：" + endpoints.size());
        }
    }

    public Observable<RoomConfig> getResponseObservable() {
        // Built once and cached, so every caller shares the same Observable; results are delivered
        // on the Android main thread.
        if (responseObservable == null) {
            responseObservable = ObservableUtils
                    .wrap(new SharedSingle<>(this, RoomConfig.class, MESSAGE_TYPE_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return responseObservable;
    }

    public PublishSubject<WebSocketClient> getResultSubject() {
        // A PublishSubject does not replay past events, so subscribers must attach before the last
        // failure to see it.
        if (resultSubject == null)
            resultSubject = PublishSubject.create();
        return resultSubject;
    }

    public void sendLogin(String classId, String parentClassId, int gauge, int linkCapability, int networkCapability, int tcp_foreign_proxy, int audioCodec, int webrtcType, Map<Object, Object> webrtcConfig, String partnerId, UserModel user) {
        JsonObject requestBody = new JsonObject();
        // The field names are fixed by the server protocol. Note that teacher_number carries the
        // user number for every role, and udp_foreign_proxy is filled from networkCapability.
        requestBody.addProperty("message_type", MESSAGE_TYPE_REQ); //消息类型
        requestBody.addProperty("class_id", classId); //房间号
        requestBody.addProperty("teacher_number", user.getNumber()); //用户编号
        requestBody.addProperty("user_type", user.getType().getCode()); //用户角色
        requestBody.addProperty("class_type", gauge); //房间类型
        requestBody.addProperty("end_type", LiveConstants.ClientPlatform.Android.getCode()); //设备类型
        requestBody.addProperty("link_capability", linkCapability); //基础连麦能力
        requestBody.addProperty("udp_foreign_proxy", networkCapability); //UDP外网代理能力
        requestBody.addProperty("tcp_foreign_proxy", tcp_foreign_proxy); //TCP外网代理能力
        requestBody.addProperty("audio_codec", audioCodec); //编码能力
        requestBody.addProperty("webrtc_type", webrtcType); //rtc类型
        requestBody.addProperty("partner_id", partnerId);
        // parent_class_id is omitted entirely when null or empty rather than sent blank.
        if (!TextUtils.isEmpty(parentClassId)) {
            requestBody.addProperty("parent_class_id", parentClassId);
        }
        if (webrtcConfig != null) {
            // The map is serialized to text and parsed back into a JSON tree so it nests as an
            // object instead of an escaped string.
            requestBody.add("ms_config", GsonUtils.jsonParser.parse(GsonUtils.gson.toJson(webrtcConfig)));
        }
        requestBody.add("user", GsonUtils.toJsonObject(user));
        String loginBody = GsonUtils.toJsonString(requestBody);

        sendText(loginBody);
        LogReporter.getInstance().debug(getLogTag() + " 登录参数：" + loginBody);
    }

}
