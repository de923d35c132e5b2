/*
 * Events a RemoteStream sends when tracks are ready or fail.
 */
package rtc.stream;

import rtc.stats.ErrorCode;

public interface RemoteStreamCallback {
  void onStreamReady(RemoteStream stream);
  void onError(ErrorCode err_code);
}
