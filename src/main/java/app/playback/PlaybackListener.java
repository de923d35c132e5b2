/*
 * Playback callbacks for a successful launch with its document host, for errors, and for current
 * and total progress.
 */
package app.playback;

import com.baijiayun.playback.context.LPError;

import app.chat2.DocumentHost;

public interface PlaybackListener {
    void onLaunchSuccess(DocumentHost documentHost);

    void onError(LPError error);

    void onProgressChanged(int current, int total);
}
