/*
 * Callbacks through which RtcSubscriber hands over its offer and local candidates for signaling,
 * and reports the remote stream, stats, errors, resubscribe requests, failures and disconnects.
 */
package app.rtc.subscriber;

import org.json.JSONObject;

import rtc.stats.ErrorCode;
import rtc.stats.StatsCollector;
import rtc.stream.RemoteStream;

public interface SubscriberListener {
    void sendSdp(JSONObject message);

    void sendCandidate(JSONObject message);

    void onRemoteStreamAdded(String id, RemoteStream remoteStream);

    void onRemoteStreamReady(String id, RemoteStream remoteStream);

    void onStats(StatsCollector.StatsReport statsReport);

    void reportError(ErrorCode code, String id);

    void resubscribe(String id, String label, boolean broadcast);

    void onFailure(int code, String info);

    void onDisconnected(String id);
}
