/*
 * Callback set for signaling events of a peer: local offer ready, remote answer received, close,
 * stream toggles by type, errors, and stats-driven state changes.
 */
package app.rtc.subscriber;

import org.json.JSONObject;

import rtc.stats.ErrorCode;
import rtc.stats.StatsCollector;

public interface SignalingListener {
    void onOfferCreated(JSONObject localDescription);

    void onAnswerReceived(JSONObject remoteDescription);

    void close();

    void onStreamChanged(String type, boolean enabled);

    // error message
    void onError(ErrorCode error, String message);

    void onStateChanged(StatsCollector.StatsReport stats);
}
