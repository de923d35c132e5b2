package app.rtc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and reads the JSON-RPC 2.0 messages of the SFU signalling server. A request is
 * {"jsonrpc":"2.0","id":n,"method":m,"params":{...}}, its params carrying the sender's userId, the
 * roomId and the session key under "session". A reply has the same id and a "result" or an
 * "error"; a notification has a method and params but no id.
 */
public class MessageParser {
    public static final String KEY_SESSION = "session";

    private MessageParser() {
    }

    /**
     * The request to send; null when the body cannot be copied.
     */
    public static JSONObject buildRequest(int id, String method, JSONObject body, String userId, String roomId, String session) {
        try {
            JSONObject params = body == null ? new JSONObject() : new JSONObject(body.toString());
            if (userId != null && !params.has("userId")) {
                params.put("userId", userId);
            }
            if (roomId != null) {
                params.put("roomId", roomId);
            }
            if (session != null) {
                params.put(KEY_SESSION, session);
            }
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("id", id);
            request.put("method", method);
            request.put("params", params);
            return request;
        } catch (JSONException e) {
            LogUtil.error("MessageParser", "build request failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The method of a notification, or null.
     */
    public static String getMethod(JSONObject message) {
        return message == null || !message.has("method") ? null : message.optString("method", null);
    }

    /**
     * The id of a reply as text, or null.
     */
    public static String getId(JSONObject message) {
        if (message == null || !message.has("id")) {
            return null;
        }
        return String.valueOf(message.opt("id"));
    }

    /**
     * The session key in the params, or null.
     */
    public static String getSessionKey(JSONObject message) {
        JSONObject params = parseParams(message);
        if (params == null || !params.has(KEY_SESSION)) {
            return null;
        }
        return params.optString(KEY_SESSION, null);
    }

    /**
     * The feed a subscribe or unsubscribe request was about, from the request as sent.
     */
    public static String getSignalType(JSONObject request) {
        JSONObject params = parseParams(request);
        if (params == null || !params.has("feed")) {
            return null;
        }
        return String.valueOf(params.opt("feed"));
    }

    public static JSONObject parseParams(JSONObject message) {
        return message == null ? null : message.optJSONObject("params");
    }

    /**
     * The result of a reply; a reply with an error gives an object holding that "error".
     */
    public static JSONObject parseResult(JSONObject message) {
        if (message == null) {
            return null;
        }
        JSONObject error = message.optJSONObject("error");
        if (error != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("error", error);
            } catch (JSONException e) {
                return null;
            }
            return result;
        }
        return message.optJSONObject("result");
    }
}
