/*
 * Runs one signaling session against a media server for a LivePlayer. It builds JSON-RPC requests
 * (join, publish, subscribe, unsubscribe, unpublish, setPreferredLayer, quit) and sends them
 * through the JsonRpcRouter given to setSessionObserver. Replies come back through onMessage,
 * which maps the method name to a MessageType and hands the work to the main handler and then the
 * executor, and through onSignalMessage, which handles subscribe answers and unsubscribes. Several
 * maps hold the shared state: publishedUsers decides what may be subscribed, streamInfos keeps
 * per-user StreamProperties, subscribers holds one RtcSubscriber per feed, and feeds holds the
 * RefCountedView used for rendering and auto-switching. The join reply fills the ICE server list
 * that later peers use, a remote user must be announced before subscribe succeeds, and dispose
 * makes later messages and callbacks drop out.
 */
package live.player2;

import app.rtc.LogUtil;
import app.rtc.MessageParser;
import app.rtc.RtcUtil;
import app.rtc.subscriber.Publisher;
import app.rtc.subscriber.RtcPeer;
import app.rtc.subscriber.RtcSubscriber;
import app.rtc.subscriber.SubscriberListener;
import rtc.stats.ErrorCode;
import rtc.stats.SdkConstants;
import rtc.stats.SessionTokens;
import rtc.stats.StatsCollector;
import rtc.stream.RemoteStream;
import rtc.stream.StreamProperties;

import com.baijiayun.PeerConnection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFUSession {

    private static final String TAG = "bjyrtc-" + SFUSession.class.getSimpleName();

    private String sessionId;
    /**
     * Id of the local user. It is the publisher's peer id, the local key in streamInfos and
     * publishedUsers, and the value unpublish notifications are compared with to choose between
     * republishing and resubscribing.
     */
    private String publishUserId;
    private String userId;
    private RtcConfig config;
    private String servers;

    /**
     * Read when the publisher's offer is built rather than captured with the publish call, so the
     * flags from the latest publish call are the ones sent in stream_props.
     */
    private boolean videoEnabled;                                   // Enabled Video on Publisher
    private boolean audioEnabled;                                   // Enabled Audio on Publisher

    /**
     * Media server from the last successful publish answer; it is also passed to
     * observer.onMessage when the local stream is reported down abnormally.
     */
    private String server;                                          // Server Information
    private boolean started;
    /**
     * Set when a 50003 or 50004 publisher error asks the LivePlayer for room info, and cleared by
     * the next successful publish answer; while set, further such errors are ignored, so at most
     * one republish request is pending.
     */
    private boolean republishing;                                   // Whether Republishing?
    private LivePlayer context;                                     // Live Context
    private Publisher publisher;                                    // Publish Peer
    private JsonRpcRouter sessionObserver;                          // JSONRPC Router Object
    private SignalingListener observer;                             // JSONRPC Callback
    /**
     * Only INIT and DISPOSED are ever assigned here; processMessage and the peer callbacks test
     * for DISPOSED and then do nothing.
     */
    private SdkConstants.ConnectionState state = SdkConstants.ConnectionState.INIT;   // Current Session State
    /**
     * Keyed by feed (remote user) id; at most one subscriber per feed, since subscribe closes and
     * replaces an existing one.
     */
    private ConcurrentHashMap<String, RtcSubscriber> subscribers = new ConcurrentHashMap<>();  // Subscribers
    /**
     * Per-user stream flags, layer count and media server. Remote entries are written on pub-ready
     * and updated on media changes; the local entry is written by the first publish call.
     */
    private ConcurrentHashMap<String, StreamProperties> streamInfos = new ConcurrentHashMap<>();   // Stream Information
    /**
     * Render state per feed id. The attached and pinned flags on a view drive the automatic
     * resubscribe in handleUnsubscribed and the retry in reportError.
     */
    private ConcurrentHashMap<String, RefCountedView> feeds = new ConcurrentHashMap<>();
    /**
     * Ids of users known to be publishing, including the local one after a publish answer. Ids are
     * appended without a duplicate check, and List.remove drops only the first match.
     */
    private List<String> publishedUsers = new ArrayList<>();
    /**
     * Filled from stun_servers in the join reply and passed to every PeerConfig. Entries are only
     * appended, so peers built before the join reply get an empty list.
     */
    private List<PeerConnection.f_2> iceServers = new ArrayList<>();
    /**
     * Defaults to camera master. It tags every observer callback and picks the session token used
     * for routing messages and errors.
     */
    private SessionTokens.SessionType sessionType = SessionTokens.SessionType.BJY_SESSION_CAMERA_MASTER;

    /**
     * uid and mid are stored as given; mid becomes publishUserId. The shared config object is
     * changed in place.
     */
    public SFUSession(String uid, String mid, RtcConfig config, LivePlayer context) {
        userId = uid;
        publishUserId = mid;
        this.config = config;
        this.context = context;
        // Clamps the timeout to at least 1000 ms, so 500 becomes 1000; the same value is later
        // sent as firPeriod in the publish options.
        if (config.getTimeoutMs() < 1000) config.setTimeoutMs(1000);
        LogUtil.info(TAG, "ctor" + RtcUtil.getThreadInfo());
        LogUtil.info(TAG,"video key frame interval: " + config.getTimeoutMs());
    }

    /**
     * Returns kbps for publishing: 3000 when there is no context or no video configs, else the
     * kbps of the config found for 1920x1080. With simulcast it is scaled by 1.5 and truncated, so
     * 2000 gives 3000 and 1333 gives 1999.
     */
    private int getBitrate() {
        int bitrate = 3000;
        if (context != null && context.getVideoConfigs() != null) {
            bitrate = context.getVideoConfigs().findConfig(1920, 1080).kbps;
            if (context.isSimulcastEnabled()) {
                bitrate = new BigDecimal(bitrate).multiply(new BigDecimal(1.5)).intValue();
            }
        }
        return bitrate;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTokens.SessionType getSessionTypeValue() {
        return sessionType;
    }

    public int getSubscriberCount() {
        return subscribers.size();
    }

    public String getServers() {
        return servers;
    }

    /**
     * True once a pub-ready message or our own publish answer has added the id, and until an
     * unpublish removes it.
     */
    public boolean hasPublished(String feedId) {
        return publishedUsers.contains(feedId);
    }

    public boolean isPublished() {
        return publisher != null && publisher.getPublishState() == Publisher.PublishState.PUBLISHED;
    }

    /**
     * A null method reports E402 and is dropped. Names that match no MessageType are routed to the
     * error handler.
     */
    public void onMessage(JSONObject data, String method) {
        if (method == null) {
            notifyError(ErrorCode.E402);
            return;
        }

        MessageType type = parseMessageType(method);
        processMessage(data, type);
    }

    /**
     * Only "subscribe" is treated as an answer; any other non-null method is taken as the end of
     * feedId's subscription.
     */
    public void onSignalMessage(JSONObject data, String method, String feedId) {
        if (method == null) {
            notifyError(ErrorCode.E402);
            return;
        }

        if ("subscribe".equals(method)) {
            handleSubscribeAnswer(data, feedId);
        } else {
            handleUnsubscribed(feedId);
        }
    }

    /**
     * Reads the error object from "error" or, when that key is absent, from "params", and reports
     * the mapped ErrorCode, or E50099 when the code is not known. A missing object, code or
     * message throws JSONException, which is only printed, so nothing is reported and no callback
     * fires.
     */
    private void handleError(JSONObject message) {
        try {
            String key = message.has("error") ? "error" : "params";
            JSONObject error = message.getJSONObject(key);
            int code = error.getInt("code");
            LogUtil.error(TAG, "Signaling Server Error Message: " + code + ", " + error.getString("message"));
            ErrorCode errorCode = ErrorCode.findByErrorCode(code);
            if (errorCode != null) {
                notifyError(errorCode);
            } else {
                // Not found this code in ErrorCode
                notifyError(ErrorCode.E50099);
            }

            // The publisher's state tells which pending request failed: UNPUBLISHING fails the
            // unpublish callback, PUBLISHING fails the publish callback.
            if (publisher != null) {
                if (publisher.getPublishState() == Publisher.PublishState.UNPUBLISHING && unpublishCallback != null) {
                    unpublishCallback.onFailure();
                }

                if (publisher.getPublishState() == Publisher.PublishState.PUBLISHING && publishCallback != null) {
                    publishCallback.onFailure();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleServersMessage(JSONObject message) {
        try {
            if (message.has("servers")) {
                servers = String.valueOf(message.getString("servers"));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Not found servers");
            e.printStackTrace();
        }
    }

    /**
     * Handles the join reply. Nothing is recorded unless an observer is set and the message has
     * "result".
     */
    private void handleJoined(JSONObject message) {
        try {
            if (observer != null && message.has("result")) {
                JSONObject payload = message.getJSONObject("result");

                if (payload.has("stun_servers")) {
                    // Each entry's string form goes through the PeerConnection.f_2 builder and is
                    // appended to iceServers, ready for peers created after this point.
                    JSONArray servers = payload.getJSONArray("stun_servers");
                    for (int i = 0; i < servers.length(); i++) {
                        iceServers.add(PeerConnection.f_2.a(servers.get(i).toString()).a());
                    }
                }

                // Only the camera master session calls onReconnecting after joining.
                if (sessionType == SessionTokens.SessionType.BJY_SESSION_CAMERA_MASTER) {
                    observer.onReconnecting();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a remote user's media change, but only for users that have a subscriber.
     */
    private void handleMediaChanged(JSONObject message) {
        try {
            JSONObject parsedMsg = MessageParser.parseParams(message);
            if (parsedMsg == null) {
                LogUtil.error(TAG, "parsedMsg is null ,Can not handle the message of media Changed  :->" + message);
                return;
            }
            String uid = parsedMsg.getString("userId");
            if (!subscribers.containsKey(uid)) {
                LogUtil.error(TAG, "Not found the subscriber!!");
                return;
            }

            // Starts from the stored flags so that a key missing from stream_props keeps its
            // previous value.
            boolean audio = true;
            boolean video = true;
            StreamProperties prop = streamInfos.get(uid);
            RtcSubscriber subscriber = subscribers.get(uid);
            if (prop != null) {
                audio = prop.isAudio();
                video = prop.isVideo();
            }

            if (parsedMsg.has("stream_props")) {
                JSONObject media = parsedMsg.getJSONObject("stream_props");

                if (media.has("video")) {
                    // A flag counts as on only when its value is a JSON object, so "video": false
                    // switches video off.
                    video = media.get("video") instanceof JSONObject;
                }

                if (media.has("audio")) {
                    audio = media.get("audio") instanceof JSONObject;
                }
            } else {
                // A change message without stream_props means both tracks are off.
                audio = false;
                video = false;
            }

            // The subscriber is updated only when a flag differs. Example: stored audio and video
            // on, stream_props {"video": false} turns video off, so the props are rewritten and
            // pushed.
            if (audio != prop.isAudio() || video != prop.isVideo()) {
                prop.setAudio(audio);
                prop.setVideo(video);
                streamInfos.remove(uid);
                streamInfos.put(uid, prop);
                if (subscriber != null) {
                    subscriber.updateStreamInfo(prop);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the server's reply to our "publish" request. Nothing happens unless a publisher
     * exists.
     */
    private void handlePublishAnswer(JSONObject message) {
        try {
            JSONObject parsedMsg = MessageParser.parseResult(message);
            if (publisher == null) {
                return;
            }

            // An error inside the result goes to observer.onMessage with its code, or "Publish
            // Failed" when there is no message, and no callback fires.
            if (parsedMsg.has("error")) {
                JSONObject error = parsedMsg.getJSONObject("error");
                observer.onMessage(error.getInt("code"),
                        error.has("message") ? error.getString("message") : "Publish Failed", null);
                return;
            }

            // getString throws when "server" is missing; that exception is only printed and the
            // publisher is not connected.
            server = parsedMsg.getString("server");
            StreamProperties prop = streamInfos.get(publishUserId);
            if (prop != null) {
                prop.setMediaServer(server);
            }

            observer.onRoomMessage(server);
            // onPublishStopped is called before onConnected is handed the result.
            publisher.onPublishStopped();
            publisher.onConnected(parsedMsg);

            republishing = false;
            // The local id becomes subscribable, and the success callback and onStreamMuted
            // follow.
            publishedUsers.add(publishUserId);
            if (publishCallback != null) {
                publishCallback.onSuccess();
            }

            if (observer != null) {
                observer.onStreamMuted(sessionType, publishUserId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a remote user's announcement that it is publishing. The user becomes subscribable
     * and gets fresh stream properties and a fresh view entry.
     */
    private void handlePublishReady(JSONObject message) {
        try {
            JSONObject parsedMsg = MessageParser.parseParams(message);
            String uid = parsedMsg.getString("userId");

            // userNumber falls back to userId when it is absent.
            String unum = uid;
            if (parsedMsg.has("userNumber")) {
                unum = parsedMsg.getString("userNumber");
            }

            publishedUsers.add(uid);
            if (parsedMsg.has("server")) {
                LogUtil.info(TAG, "pub-ready server:" + parsedMsg.get("server"));
            }

            // With no stream_props both tracks are off. With stream_props each track is on unless
            // its value is a Boolean, which is the off form buildStreamProps sends ("audio":
            // false).
            boolean audio = false;
            boolean video = false;
            int layerCount = 1;
            if (parsedMsg.has("stream_props")) {
                JSONObject props = parsedMsg.getJSONObject("stream_props");

                audio = true;
                if (props.has("audio")) {
                    Object obj = props.get("audio");
                    if (obj != null && obj instanceof Boolean) {
                        audio = false;
                    }
                }

                video = true;
                if (props.has("video")) {
                    Object obj = props.get("video");
                    if (obj != null && obj instanceof Boolean) {
                        video = false;
                    } else if (obj instanceof JSONObject) {
                        JSONObject videoProps = (JSONObject) obj;
                        Iterator<String> iter = videoProps.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            // Key match ignores case. Only the character at index 1 is read, so
                            // "S2T1" gives a layer count of 2 and "S12T1" gives 1.
                            if (key.compareToIgnoreCase("simulcastLayers") == 0) {
                                String simulcastSetting = videoProps.getString(key);
                                layerCount = Integer.parseInt(simulcastSetting.substring(1, 2));
                                break;
                            }
                        }
                    }
                }
            }

            // Any earlier properties for this user are replaced, so stale media server or layer
            // data does not survive a new announcement.
            if (streamInfos.containsKey(uid)) streamInfos.remove(uid);
            StreamProperties prop = new StreamProperties(video, audio, false);
            prop.setRemoteUid(uid);
            prop.setRemoteUnum(unum);
            prop.setLayerCount(layerCount);
            streamInfos.put(uid, prop);

            // Replaces any view entry for this user with a new one keyed by uid.
            feeds.put(uid, new RefCountedView(uid));

            if (observer != null) {
                LogUtil.debug(TAG, "sessionObserver send published message.");
                observer.onStreamMuted(sessionType, uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the answer to a "subscribe" request for feedId. A null message or feed id is logged
     * and ignored.
     */
    private void handleSubscribeAnswer(JSONObject message, String feedId) {
        try {
            if (message == null || feedId == null) {
                LogUtil.warn(TAG, "###### Msg in sub answer is null");
                return;
            }

            // On error, E401 is reported and observer.onError gets the server's code and message.
            // A registered subscriber is removed and closed, and handling stops there; with none
            // registered, the message goes on to result parsing.
            if (message.has("error")) {
                JSONObject error = message.getJSONObject("error");
                LogUtil.error(TAG, "#### Subscriber occurrs error! The error is " + error.toString());
                notifyError(ErrorCode.E401);
                observer.onError(feedId, error.getInt("code"),
                        error.has("message") ? error.getString("message") : "Subscribe failed.", null);
                if (subscribers.containsKey(feedId)) {
                    RtcSubscriber subscriber = subscribers.get(feedId);
                    subscribers.remove(feedId);
                    subscriber.close();
                    return;
                }
            }

            JSONObject parsedMsg = MessageParser.parseResult(message);
            if (parsedMsg != null) {
                // The media server from the answer is stored on the feed's stream properties for
                // later error reports.
                if (parsedMsg.has("server")) {
                    String server = parsedMsg.getString("server");
                    LogUtil.info(TAG, "sub-answer server:" + server);
                    StreamProperties prop = streamInfos.get(feedId);
                    if (prop != null) {
                        prop.setMediaServer(server);
                    }
                }

                RtcSubscriber subscriber = subscribers.get(feedId);
                if (subscriber != null) {
                    subscriber.onRemoteAnswer(parsedMsg);
                }

                if (observer != null && subscriber != null) {
                    // getString("server") throws when the result has no server. That happens after
                    // onRemoteAnswer has already been delivered, and the exception is only
                    // printed.
                    observer.onChannelEvent(sessionType, subscriber.getConfig().id, parsedMsg.getString("server"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two shapes. A "result" is the reply to our own unpublish; "params" announce that
     * some user stopped publishing.
     */
    private void handleUnpublished(JSONObject data) {
        try {
            // The reply to our own unpublish drops the local id from publishedUsers, tells the
            // publisher, fires the unpublish callback and notifies onRemoteStreamAdded with the
            // local id.
            if (data.has("result")) {
                publishedUsers.remove(publishUserId);
                if (publisher != null) {
                    publisher.unpublish();
                }
                if (unpublishCallback != null) {
                    unpublishCallback.onSuccess();
                }

                if (observer != null) {
                    observer.onRemoteStreamAdded(sessionType, publishUserId);
                }
                return;
            }

            JSONObject msg = MessageParser.parseParams(data);
            if (msg == null) {
                LogUtil.warn(TAG, "handle unpublished message, but message is null");
                return;
            }

            String feedId = null;
            String reason = "normal";

            if (msg.has("userId")) {
                feedId = msg.getString("userId");
            }

            // Notifications without a userId are logged and ignored.
            if (feedId == null) {
                LogUtil.warn(TAG, "handle unpublished message, but userId is null");
                return;
            }

            // Any reason other than "normal" means the stream was lost rather than stopped.
            // Without a reason field, reason stays "normal".
            if (msg.has("reason")) {
                reason = msg.getString("reason");

                boolean audio = false;
                boolean video = false;

                // The current subscriber's flags are kept so that the resubscribe asks for the
                // same tracks; with no subscriber both are false.
                RtcSubscriber subscriber = subscribers.get(feedId);
                if (subscriber != null && subscriber.getStreamInfo() != null) {
                    audio = subscriber.getStreamInfo().isAudio();
                    video = subscriber.getStreamInfo().isVideo();
                }

                // Remote feed lost: report it with the subscriber's media server and subscribe
                // again. The id stays in publishedUsers, so subscribe's check passes.
                if (!reason.equals("normal") && feedId.compareToIgnoreCase(publishUserId) != 0) {
                    observer.onError(feedId, -1, "Server down or some other abnormal situation",
                            subscriber != null && subscriber.getStreamInfo() != null
                                    ? subscriber.getStreamInfo().getMediaServer() : null);
                    subscribe(feedId, audio, video);
                    return;
                } else if (!reason.equals("normal") && feedId.compareToIgnoreCase(publishUserId) == 0) {
                    observer.onMessage(-1, "Server down or some other abnormal situation occurs.", server);
                    republish();
                    return;
                }
            }

            // Normal stop: forget the view and the published entry and notify onRemoteStreamAdded.
            feeds.remove(feedId);
            publishedUsers.remove(feedId);
            if (observer != null) {
                observer.onRemoteStreamAdded(sessionType, feedId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the server confirms an unsubscribe. The subscriber is always dropped; an attached
     * view (set when an auto-switch is in progress) makes the feed subscribe again instead of
     * being removed.
     */
    private void handleUnsubscribed(String feedId) {
        try {
            // Props are read before the subscriber goes away so that the resubscribe can reuse the
            // same audio and video flags.
            StreamProperties props = streamInfos.get(feedId);
            removeSubscriber(feedId);
            RefCountedView vp = feeds.get(feedId);
            // onStreamRemoved is skipped when the view is attached, because the stream is about to
            // be re-created.
            if (observer != null && (vp == null || !vp.isAttached())) {
                observer.onStreamRemoved(sessionType, feedId);
            }

            if (vp == null) {
                return;
            }

            if (vp.isAttached()) {
                if (props != null) {
                    // Without stored props both tracks are requested. attached and pinned are
                    // cleared afterwards, which allows reportError to start a new retry later.
                    subscribe(feedId, props.isAudio(), props.isVideo());
                } else {
                    subscribe(feedId, true, true);
                }
                LogUtil.info(TAG, "re-subscribe the stream, uid:" + feedId);
                vp.setAttached(false);
                vp.setPinned(false);
            } else {
                feeds.remove(feedId);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "##### Not found feed string from unsubscribed message");
            e.printStackTrace();
        }
    }

    private boolean exceedsThreshold(int quality) {
        boolean threshold = false;
        LinkedList<Integer> qualities = new LinkedList<>();
        qualities.addLast(quality);
        if (qualities.size() == 3) {
            int total = 0;
            for (int level : qualities) {
                total += level;
            }
            qualities.removeFirst();
            threshold = (total / 3) > 25;
        }
        return threshold;
    }

    /**
     * Marks the session DISPOSED first, so queued message handlers and peer callbacks that check
     * the state stop doing work.
     */
    public void dispose() {
        this.state = SdkConstants.ConnectionState.DISPOSED;
        publishedUsers.clear();

        if (publisher != null) {
            publisher.close();
            publisher = null;
        }

        // Subscribers are closed here on the calling thread, whereas removeSubscriber closes them
        // on the executor.
        Iterator iterator = subscribers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            RtcSubscriber value = (RtcSubscriber)entry.getValue();
            if (value != null) {
                value.close();
                LogUtil.verbose(TAG, "---=== Subscriber["+ ((String)entry.getKey()) +"] closed");
            }
        }

        if (feeds != null) feeds.clear();
        if (subscribers != null) subscribers.clear();
    }

    /**
     * Without a router the error is dropped silently. Otherwise it is reported with this session
     * type's token.
     */
    private void notifyError(ErrorCode error) {
        if (sessionObserver != null) {
            LogUtil.error(TAG, "Session observer error :" + error.description + " and error code is " + error.getCode());
            sessionObserver.reportErrorTo(error, SessionTokens.getSessionToken(sessionType));
        }
    }

    /**
     * Gives incoming server messages to the handlers. Nothing is done once the LivePlayer is
     * closed or this session is disposed.
     */
    private void processMessage(JSONObject data, MessageType type) {
        if (context == null || context.isClosed()) {
            LogUtil.error(TAG, "---=== [" + sessionType +"] LivePlayer is null pointer or is disposing, discard all messages");
            return;
        }

        if (this.state == SdkConstants.ConnectionState.DISPOSED) {
            LogUtil.error(TAG, "---=== [" + sessionType +"]  is disposing, discard all messages");
            return;
        }

        // Any message carrying an "error" key goes to the error handler whatever its method. The
        // type is fixed here so that the posted tasks can capture it.
        MessageType finalType = data.has("error") ? MessageType.JSONRPC_MSG_ERROR : type;
        // Two hops: posted to the main handler, which then queues the actual handling on the
        // executor, the same executor the peer callbacks use.
        context.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.verbose(TAG, RtcUtil.getThreadInfo() + " SFUSession[" + sessionType +"] processMessages: " + finalType);
                context.getExecutor().execute(()->{
                    switch (finalType) {
                        case JSONRPC_MSG_JOINED:
                            handleJoined(data);
                            break;
                        case JSONRPC_MSG_PUB_READY:
                            handlePublishReady(data);
                            break;
                        case JSONRPC_MSG_PUB_ANSWER:
                            handlePublishAnswer(data);
                            break;
                        case JSONRPC_MSG_UNPUBLISHED:
                            handleUnpublished(data);
                            break;
                        case JSONRPC_MSG_MEDIA_CHANGED:
                            handleMediaChanged(data);
                            break;
                        case JSONRPC_MSG_AREAS:
                            //Ignore this message.
                            break;
                        // Types with no case of their own fall through to handleError, including
                        // subscribe and unsubscribe, which arrive through onSignalMessage instead.
                        default:
                            handleError(data);
                            break;
                    }
                });
            }
        });
    }

    /**
     * Only pinned views are retried. The subscriber registered under the view's key is asked to
     * resubscribe; with none registered nothing happens.
     */
    private void handleSubscriptionRetry(RefCountedView vp) {
        if (!vp.isPinned()) {
            return;
        }

        String feedID = vp.getKey();
        RtcSubscriber sub = subscribers.get(feedID);
        if (sub != null) {
            sub.resubscribe(feedID);
        }
    }

    /**
     * The map entry goes first, so a new subscribe for the same feed is not closed by this call.
     * The old subscriber is closed later on the executor, and not at all when the context is
     * missing or closed.
     */
    private void removeSubscriber(String feedId) {
        RtcSubscriber subscriber = subscribers.get(feedId);
        subscribers.remove(feedId);

        if (context != null) {
            LogUtil.info(TAG, "---=== " + RtcUtil.getThreadInfo() + ", removeSubscriber: " + feedId
                    + ", session:" + sessionType
                    + ", disposing?" + context.isClosed());
        }

        if (subscriber != null) {
            if (context != null && !context.isClosed()) {
                context.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.close();
                    }
                });
            }
        }
    }

    /**
     * Asks the LivePlayer for room info under this session's token. Unlike the publisher error
     * path, this does not set republishing.
     */
    private void republish() {
        LogUtil.error(TAG, "---===Some error happened,Publisher attempt to republish,now Clear the statement and release resource");
        context.sendRoomInfo(SessionTokens.getSessionToken(sessionType));
    }

    /**
     * Messages are dropped silently when no router is set.
     */
    private void sendMessage(String method, JSONObject message) {
        if (sessionObserver != null) {
            sessionObserver.sendMessage(method, message, SessionTokens.getSessionToken(sessionType));
        }
    }

    /**
     * Linear, case-sensitive scan of the enum values: "publisher" gives PUB_READY, while "Publish"
     * or an unknown name gives ERROR.
     */
    private MessageType parseMessageType(String method) {
        MessageType[] messageTypes = MessageType.values();
        for (MessageType type : messageTypes) {
            if (type.value.equals(method)) return type;
        }
        // Not found target type, return Error.
        return MessageType.JSONRPC_MSG_ERROR;
    }

    /**
     * Sends config.getRoomName() as userNumber with empty options; the reply is handled by
     * handleJoined.
     */
    public void join() {
        JSONObject discover = new JSONObject();

        try {
            JSONObject options = new JSONObject();
            discover.put("userNumber", config.getRoomName());
            // options
            discover.put("options", options);

            sendMessage("join", discover);
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    public void quit() {
        JSONObject message = new JSONObject();
        sendMessage("quit", message);
    }

    /**
     * A null player is ignored. Otherwise the player is put on the existing view or on a new one;
     * the views are later used by onRemoteStreamReady and the auto-switch in resubscribe.
     */
    public void bindRenderer(String feedId, VideoPlayer vp) {
        if (vp != null) {
            RefCountedView view = feeds.get(feedId);
            if (view != null) {
                view.setView(vp);
            } else {
                feeds.put(feedId, new RefCountedView(vp, feedId));
            }
        }
    }

    public void setServers(String servers) {
        this.servers = servers;
    }

    public void setSessionObserver(JsonRpcRouter observer) {
        this.sessionObserver = observer;
    }

    public void setSessionId(String id) {
        this.sessionId = id;
    }

    /**
     * A null type keeps the current one.
     */
    public void setSessionType(SessionTokens.SessionType type) {
        if (type != null) {
            this.sessionType = type;
        }
    }

    /**
     * Builds the stream_props object. An enabled track is an object and a disabled one is false,
     * which is the shape handlePublishReady and handleMediaChanged parse.
     */
    private JSONObject buildStreamProps(boolean audio, boolean video) {
        JSONObject props = new JSONObject();
        try {
            if (audio) {
                props.put("audio", new JSONObject());
            } else {
                props.put("audio", false);
            }
            if (video) {
                JSONObject jsonVideo = new JSONObject();
                // Without video configs, enabled video is an empty object. With simulcast, "S2T1"
                // is sent, which pub-ready parsing turns into a layer count of 2.
                if (context != null && context.getVideoConfigs() != null) {
                    jsonVideo.put("type", 1);
                    jsonVideo.put("fps", context.getVideoConfigs().getCurrent().fps);
                    jsonVideo.put("kbps", getBitrate());
                    if (context.isSimulcastEnabled()) {
                        jsonVideo.put("simulcastLayers", "S2T1");
                    }
                }
                props.put("video", jsonVideo);
            } else {
                props.put("video", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return props;
    }

    /**
     * One slot per operation; a new publish or unpublish call overwrites the pending callback.
     */
    private Callback publishCallback, unpublishCallback;

    /**
     * The first call builds the Publisher and its listener; later calls reuse it and only refresh
     * the flags, ready state, media observer and callback. The publisher's offer leads to a
     * "publish" request, and the server's reply reaches handlePublishAnswer.
     */
    public void publish(final boolean audio, final boolean video, final boolean reset, Callback cb) {
        audioEnabled = audio;
        videoEnabled = video;

        if (publisher == null) {
            RtcPeer.PeerConfig publisherSetting = new RtcPeer.PeerConfig(publishUserId, new JSONObject(),
                    iceServers, false, false, false, true, context, config.getSessionCount());
            publisher = new Publisher(publisherSetting, context.getLocalStream());
            publisher.setPublishState(Publisher.PublishState.PUBLISHING);
            // The local user's properties go into streamInfos under publishUserId, so subscribe
            // and handlePublishAnswer can find them.
            StreamProperties prop = new StreamProperties(video, audio, true);
            prop.setLocalUid(publishUserId);
            prop.setLocalUnum(config.getRoomName());
            streamInfos.put(publishUserId, prop);
            LogUtil.info(TAG, prop.toString());
            publisher.setStreamListener(prop);
            publisher.setSignalingListener(new app.rtc.subscriber.SignalingListener(){

                @Override
                public void onOfferCreated(JSONObject offer) {
                    if (context == null || context.isClosed() || state == SdkConstants.ConnectionState.DISPOSED) {
                        return;
                    }

                    context.getExecutor().execute(()->{
                        LogUtil.verbose(TAG, "Publisher Offer Created: " + offer);
                        final JSONObject msg = new JSONObject();

                        try {
                            JSONObject props = new JSONObject();
                            if (publisher.getConnection() == null) return;
                            if (publisher.getConnection().r() == null) {
                                return;
                            }
                            msg.put("sdp", publisher.getConnection().r().b);
                            // reset is sent as forceChangeArea.
                            msg.put("forceChangeArea", reset);
                            msg.put("uuid", publishUserId);

                            // audio and video are always true here; the enabled flags only shape
                            // stream_props below.
                            props.put("audio", true);
                            props.put("video", true);
                            props.put("bandwidth", getBitrate());
                            props.put("codec", context.getDefaultCodec().toString().toLowerCase());
                            props.put("disableRR", true);
                            props.put("firPeriod", config.getTimeoutMs()); // Set video key frame interval.
                            props.put("stream_props", buildStreamProps(audioEnabled, videoEnabled));
                            props.put("reason", "normal");

                            msg.put("options", props);
                            sendMessage("publish", msg);

                            LogUtil.verbose(TAG, "Publish Message: " + msg.toString());
                            LogUtil.verbose(TAG, "Publish server:" + config.getUserName());
                        } catch (JSONException e) {
                            LogUtil.error(TAG, e.getMessage());
                        }
                    });
                }

                @Override
                public void onAnswerReceived(JSONObject answer) {
                    LogUtil.info(TAG, "Publisher Received Local ICE Candidate: " + answer);
                }

                @Override
                public void close() {
                    LogUtil.warn(TAG, "##### Publisher ice connection closed!");
                }

                @Override
                public void onStreamChanged(String streamId, boolean mute) {
                    if (observer != null) {
                        observer.onMuteChanged(streamId, mute);
                    }
                }

                @Override
                public void onError(ErrorCode error, String clientId) {
                    LogUtil.error(TAG, "publish() error : " + error.description);
                    try {
                        // 11003: the user needs to rejoin the room.
                        if (error.getCode() == 11003) {
                            LogUtil.error("JRPCRouter", "Error.11003 occured, rejoin the room");
                            observer.onReady();
                        }
                        if (error.getCode() == 50003 || error.getCode() == 50004) {
                            if (republishing) {
                                LogUtil.warn(TAG, "Republishing, ignore this error: " + error.getCode());
                            } else {
                                republishing = true;
                                LogUtil.error(TAG, "Do republish, add a publish task to TaskQueue");
                                context.sendRoomInfo(SessionTokens.getSessionToken(sessionType));
                            }
                        } else {
                            notifyError(error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStateChanged(StatsCollector.StatsReport stats) {
                    if (context == null || context.isClosed() || state == SdkConstants.ConnectionState.DISPOSED) {
                        return;
                    }

                    context.getExecutor().execute(() -> {
                        if (observer == null) {
                            return;
                        }
                        StatsCollector.PublisherStats localStats = (StatsCollector.PublisherStats)stats;
                        int audioLevel = localStats.audioInputLevel;
                        int quality = RtcUtil.getLevel(localStats.videoLostRate);
                        if (audioLevel < 0) {
                            audioLevel = 0;
                        } else if (audioLevel > 255) {
                            audioLevel = 255;
                        }

                        HashMap<String, String> attrs = new HashMap<>();
                        // The local stream is reported under key "0".
                        attrs.put("0", String.valueOf(audioLevel));

                        observer.onAttributes(attrs);
                        observer.onPosition(localStats.videoLostRate, localStats.audioLostRate);
                        // The local quality goes in the second argument; subscriber stats put
                        // theirs in the third.
                        observer.onVolume("0", quality, 0);

                        LogUtil.verbose("PublisherStats", "publisher peer, video_lost_send:" + localStats.videoLostRate
                                + ", audio_input_level:" + audioLevel
                                + ", audio_bitrate_send:" + localStats.audioBitrate + " kbps"
                                + ", audio_lost:" + localStats.audioLostRate
                                + ", quality:" + quality
                                + ", video_bitrate_send:" + localStats.videoBitrate + " kbps"
                                + ", video_fps_send:" + localStats.videoFrameRateSent);

                        if (observer != null) {
                            observer.onStreamSetting(sessionType, stats);
                        }
                    });
                }

            });
        }

        // Not ready when there is no context; otherwise the LivePlayer's remote-enabled setting
        // decides.
        publisher.setReady(context == null ? false : context.isRemoteEnabled());
        publisher.setMediaObserver(config);
        publishCallback = cb;
        publisher.publish(audio, video, cb);
    }

    /**
     * Does nothing until publish has created a publisher.
     */
    public void restartPublish() {
        if (publisher != null) {
            publisher.applyEncodingParameters();
        }
    }

    /**
     * Sets up a subscriber for an announced feed. Its sendSdp callback sends "subscribe", and the
     * answer comes back through onSignalMessage to handleSubscribeAnswer.
     */
    public void subscribe(final String feedID, boolean audio, boolean video) {

        // Feeds not in publishedUsers are refused with E50006, and no peer is created.
        if (!publishedUsers.contains(feedID)) {
            LogUtil.error(TAG, "##### User [" + feedID + "] haven't published, or we don't known whether it "
                    + "published or not, cannot subscribe it");
            notifyError(ErrorCode.E50006);
            return;
        }

        JSONObject payload = new JSONObject();
        RtcPeer.PeerConfig peerConfig = new RtcPeer.PeerConfig(feedID, new JSONObject(), iceServers, false, audio, video, true, context, this.config.getSessionCount());
        LogUtil.debug(TAG, "subscribe user id: " + feedID);
        RtcSubscriber subscriber = new RtcSubscriber(peerConfig);
        // Uses the properties stored for this feed by handlePublishReady (or by publish for the
        // local id) and stamps the local user on them.
        StreamProperties prop = streamInfos.get(feedID);
        prop.setLocalUid(publishUserId);
        prop.setLocalUnum(config.getRoomName());
        LogUtil.info(TAG, prop.toString());
        subscriber.setStreamInfo(prop);
        subscriber.setEventListener(sessionType);
        subscriber.setReady(context == null ? false : context.isRemoteEnabled());
        subscriber.setMediaObserver(this.config);

        subscriber.attachListener(new SubscriberListener() {
            @Override
            public void sendSdp(JSONObject sdp) {
                try {
                    String sdpValue = "";
                    if (sdp != null) {
                        JSONObject subJson = sdp.getJSONObject("sdp");
                        if (subJson != null) sdpValue = subJson.getString("sdp");
                    }

                    if (sdpValue.isEmpty()) {
                        sdpValue = subscriber.getConnection().r().b;
                    }

                    JSONObject props = new JSONObject();

                    payload.put("feed", feedID);
                    payload.put("sdp", sdpValue);
                    payload.put("uuid", publishUserId);

                    props.put("bandwidth", 2000);
                    // Sends the user name as server when it is set, else the config's exclude
                    // JSON. resubscribe clears the user name, so later subscriptions send the
                    // exclude form.
                    props.put("server", config.getUserName() != null ? config.getUserName() : config.buildExcludeJson());
                    props.put("reason", "normal");
                    props.put("disableRR", true);
                    payload.put("options", props);
                    sendMessage("subscribe", payload);

                    LogUtil.verbose(TAG, "Subscribe Message: " + payload.toString());
                } catch (JSONException e) {
                    LogUtil.error(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int msgId, String feedId) {
                RefCountedView view = feeds.get(feedId);
                if (view != null && view.getCount() == -1) {
                    view.setCount(msgId);
                }
            }

            @Override
            public void sendCandidate(JSONObject candidate) {
                LogUtil.info(TAG, "Subscriber Received Local ICE Candidate: " + candidate);
            }

            @Override
            public void resubscribe(String send, String id, boolean enableAutoPlay) {
                LogUtil.info(TAG, "[SFUSession]-->onVideoFreeze, unSubscribe uid ==" + send + "  " + id);

                RefCountedView vp = feeds.get(send);

                if ( vp != null) {
                    vp.release();
                    if (config != null) {
                        config.setStreamId(id);
                    }
                    if (config.getUserName() != null) {
                        config.setUserName(null);
                    }
                    // When match auto play config, do the switch actions.
                    if (enableAutoPlay) {
                        if (vp.getView() == null) {
                            LogUtil.error(TAG, "Not found VideoPlayer object for this subscriber:" + send +", skip auto switch function.");
                            return;
                        }
                        vp.setVisible(true);
                        vp.setAttached(true);
                        unsubscribe(send);
                    } else {
                        observer.onUserLeft(send);
                    }

                } else {
                    LogUtil.error(TAG, "Not found this subscriber [" + send + "] in SFUSessionAutoPlayConfig.");
                }
            }

            @Override
            public void reportError(ErrorCode error, String uid) {
                LogUtil.error(TAG, error.description);
                if((error.getCode() == 50003) || (error.getCode() == 50004)) {
                    RefCountedView view = feeds.get(uid);
                    if (view != null) {
                        if (view.isPinned()) {
                            LogUtil.warn(TAG, "Subscriber [" + uid + "] is re-subscribing, ignore this error: " + error.getCode());
                            return;
                        }

                        RtcSubscriber subscriber = subscribers.get(uid);
                        if (subscriber != null) {
                            subscriber.setAudioMuted(false);
                        }

                        view.setPinned(true);
                        view.setKey(uid);
                        handleSubscriptionRetry(view);
                    }
                } else {
                    notifyError(error);
                }
            }

            @Override
            public void onDisconnected(String feedId) {
                LogUtil.warn(TAG, "##### Subscriber [" + feedId + "] ice connection closed!");
                if (subscribers != null && !subscribers.isEmpty()
                        && subscribers.containsKey(feedId)) {
                    RtcSubscriber sub = subscribers.get(feedId);
                    if (sub != null) {
                        sub.setAudioMuted(false);
                    }
                }
            }

            @Override
            public void onStats(StatsCollector.StatsReport report) {
                if (context == null || context.isClosed() || state == SdkConstants.ConnectionState.DISPOSED) {
                    return;
                }

                context.getExecutor().execute(() -> {
                    if (observer == null) {
                        return;
                    }
                    StatsCollector.SubscriberStats subscriberStats = (StatsCollector.SubscriberStats)report;
                    int audioLevel = subscriberStats.audioOutputLevel;
                    if (audioLevel < 0) {
                        audioLevel = 0;
                    } else if (audioLevel > 255) {
                        audioLevel = 255;
                    }

                    HashMap<String, String> attrs = new HashMap<String, String>();
                    attrs.put(feedID, String.valueOf(audioLevel));
                    observer.onAttributes(attrs);

                    int quality = RtcUtil.getLevel(subscriberStats.videoLostRate);
                    observer.onVolume(feedID, 0, quality);

                    observer.onLocation(feedID, subscriberStats.videoLostRate, subscriberStats.audioLostRate);

                    LogUtil.debug("SubscriberPeer", feedID
                            + ", inter_frame_delay_max: " + subscriberStats.videoInterframeDelayMax
                            + ", video_lost: " + subscriberStats.videoLostRate
                            + ", audio_lost: " + subscriberStats.audioLostRate
                            + ", video_bitrate_received: " + subscriberStats.videoBitrate + " kbps"
                            + ", audio_output_level: " + audioLevel
                            + ", audio_bitrate_received: " + subscriberStats.audioBitrate + " kbps"
                            + ", video_fps_received: " + subscriberStats.videoFrameRateReceived
                            + ", video_fps_output: " + subscriberStats.videoFrameRateOutput
                            + ", quality_level(video): " + quality);

                    observer.onStreamPublished(feedID, sessionType, report);
                });
            }

            @Override
            public void onRemoteStreamReady(String id, RemoteStream rs) {
                try {
                    if (feeds.containsKey(id)) {
                        RefCountedView vp = feeds.get(id);
                        if (vp != null && vp.isVisible()) {
                            LogUtil.debug(TAG, "onRemoteStreamReady,render the stream myself,subscriber uid =" + id);
                            rs.updateVideoRenderer(vp.getView(), false);
                            vp.setVisible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRemoteStreamAdded(String id, RemoteStream rs) {
                if (observer != null) {
                    observer.onScreenShared(id, rs, sessionType);
                }
            }
        });

        // Close and replace any subscriber already registered for this feed.
        if (subscribers.containsKey(feedID)) {
            if(subscribers.get(feedID) != null) {
                subscribers.get(feedID).close();
            }
            subscribers.remove(feedID);
        }

        subscribers.put(feedID, subscriber);
    }

    /**
     * Sends setPreferredLayer only when the feed's subscriber has properties reporting multiple
     * layers; the layer count comes from simulcastLayers in pub-ready. temporalLayer is always 1.
     */
    public void switchLayer(String feebId, int spatialLayer) {
        RtcSubscriber sub = subscribers.get(feebId);
        boolean simulcast = false;
        if (sub != null) {
            StreamProperties properties = sub.getStreamInfo();
            if (properties != null) {
                simulcast = properties.hasMultipleLayers();
            }
        }

        if (!simulcast) {
            LogUtil.info(TAG, "Want to switch video stream layer but it only has one layer, feed id = " + feebId);
            return;
        }

        LogUtil.info(TAG, "Switch dual stream layer of (" + feebId + ") to (" + spatialLayer + ")");

        JSONObject msg = new JSONObject();
        JSONObject layer = new JSONObject();
        try {
            layer.put("spatialLayer", spatialLayer);
            layer.put("temporalLayer", 1);
            msg.put("feed", feebId);
            msg.put("layer", layer);
            sendMessage("setPreferredLayer", msg);
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    /**
     * Without a connected router it returns without storing or calling cb. Otherwise the publisher
     * is set to UNPUBLISHING so that handleError can fail this callback; the success reply is
     * handled in handleUnpublished.
     */
    public void unpublish(Callback cb) {
        if (sessionObserver == null || !sessionObserver.isConnected()) {
            return;
        }

        final JSONObject msg = new JSONObject();
        unpublishCallback = cb;
        try {
            if(publisher != null) {
                publisher.setPublishState(Publisher.PublishState.UNPUBLISHING);
            }

            LogUtil.info(TAG, "send unpublish message");
            JSONObject props = new JSONObject();
            props.put("reason", "normal");
            msg.put("options", props);
            sendMessage("unpublish", msg);
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    /**
     * The local subscriber is removed right after sending, without waiting for the server. The
     * later confirmation reaches handleUnsubscribed, whose removeSubscriber then finds nothing.
     */
    public void unsubscribe(String userId) {
        JSONObject msg = new JSONObject();
        LogUtil.debug(TAG, "unsubscribe user id:[" + userId + "]");
        try {
            msg.put("feed", userId);
            msg.put("reason", "normal");
            sendMessage("unsubscribe", msg);

            removeSubscriber(userId);
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    public void setObserver(SignalingListener observer) {
        this.observer = observer;
    }

    /**
     * Each value is the JSON-RPC method name matched exactly by parseMessageType; types with no
     * case in processMessage end up in handleError.
     */
    public enum MessageType {
        JSONRPC_MSG_ERROR("error"),
        JSONRPC_MSG_JOINED("join"),
        JSONRPC_MSG_PICE("pice"),
        JSONRPC_MSG_PUB_ANSWER("publish"),
        JSONRPC_MSG_PUB_READY("publisher"),
        JSONRPC_MSG_SICE("sice"),
        JSONRPC_MSG_SUB_ANSWER("subscribe"),
        JSONRPC_MSG_UNPUBLISHED("unpublish"),
        JSONRPC_MSG_UNSUBSCRIBED("unsubscribe"),
        JSONRPC_MSG_AREAS("areas"),
        JSONRPC_MSG_GET_SERVERS("getServers"),
        JSONRPC_MSG_MEDIA_CHANGED("mediaChanged");
        public String value;

        MessageType(String value) {
            this.value = value;
        }
    }
}
