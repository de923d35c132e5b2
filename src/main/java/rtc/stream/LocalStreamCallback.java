/*
 * Events a LocalStream sends about capture, camera switches, readiness and errors.
 */
package rtc.stream;

import rtc.stats.ErrorCode;

public interface LocalStreamCallback {
  void onCaptureStarted();

  void onCaptureStopped();

  void onCameraSwitched(boolean isFrontCamera);

  void onReady();

  void onError(ErrorCode error);
}
