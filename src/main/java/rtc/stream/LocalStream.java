/*
 * Captures camera video and microphone audio into a local media stream for a LivePlayer.
 * startLocalStream drives a small state machine. From INIT or CLOSED it picks a camera manager,
 * opens and starts a capturer, builds audio and video sources, then the stream and its tracks, and
 * reports onReady. From CREATED it only rebuilds a missing stream and restarts capture. Capture
 * start, stop and camera-switch registration are queued on the player's executor, and dispose
 * tears down the sources and capturer and sets CLOSED so the stream can be created again.
 */
package rtc.stream;

import android.Manifest;
import android.os.Build;

import app.rtc.LogUtil;
import app.rtc.RtcUtil;

import com.baijiayun.AudioTrack;
import com.baijiayun.MediaConstraints;
import com.baijiayun.MediaStream;
import com.baijiayun.VideoTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import live.player2.LivePlayer;
import media.AudioSource;
import media.Camera1Manager;
import media.Camera2Capturer;
import media.Camera2Manager;
import media.CameraCapturer;
import media.CameraFormats;
import media.CameraManager;
import media.CaptureFormat;
import media.SurfaceTextureHelper;
import media.VideoCapturer;
import media.VideoSource;
import rtc.stats.ErrorCode;
import rtc.stats.SessionTokens;

public class LocalStream extends AbstractStream {

  private static final String LOG_TAG = "acmertc-AcmeLocalStream";
  private static final String VIDEO_TRACK_LABEL = "RTCatVideo";
  private static final String AUDIO_TRACK_LABEL = "RTCatAudio";

  private static final String ECHO_CANCELLATION_KEY = "googEchoCancellation";
  private static final String AUTO_GAIN_CONTROL_KEY = "googAutoGainControl";
  private static final String HIGHPASS_FILTER_KEY = "googHighpassFilter";
  private static final String NOISE_SUPPRESSION_KEY = "googNoiseSuppression";
  private static final String DA_ECHO_CANCELLATION_KEY = "googDAEchoCancellation";

  /**
   * Limits checked by removeOversizedFormats: a format wider than 1920 or taller than 1080 is
   * dropped.
   */
  private static final int MAX_WIDTH = 1920;
  private static final int MAX_HEIGHT = 1080;
  private static final int MAX_FRAME_RATE = 15;

  /**
   * Camera1Manager gets false for its flag on devices whose Build.MODEL equals either of these
   * names.
   */
  private static final String MODEL_MRUT33 = "MRUT33";
  private static final String MODEL_HI3798MV200 = "Hi3798MV200";

  private LocalStreamCallback listener;
  private int frameRate;
  private int width;
  private int height;
  /**
   * Formats reported by the opened camera; openCamera appends to it, then removeDuplicateSizes and
   * sortFormatsByArea change it in place.
   */
  private Vector<LivePlayer.VideoFormat> supportedFormats = new Vector<LivePlayer.VideoFormat>() {};
  /**
   * Width and height copies of supportedFormats used to pick a capture format; buildCameraSizes
   * appends to it.
   */
  private List<CaptureFormat> formatList = new ArrayList<>();
  private SessionTokens.CameraFacing facing;
  private VideoCapturer capturer;
  /**
   * Set once startCapture has been issued and cleared on stop, so startVideoSource does not start
   * the capturer twice.
   */
  private boolean isCapturing = false;
  /**
   * INIT before the first start, CREATING during initLocalStreamInternal, CREATED after success,
   * CLOSED after dispose.
   */
  private StreamState state = StreamState.INIT;
  private VideoSource.MirrorMode mirrorMode = VideoSource.MirrorMode.NO_MIRROR;
  private VideoSource videoSource;
  private AudioSource audioSource;
  private CameraManager cameraManager;
  /**
   * Created in each initLocalStreamInternal run and disposed by releaseCapturer or dispose.
   */
  private SurfaceTextureHelper captureThread;

  public LocalStream(
      LivePlayer player,
      boolean isStereo,
      boolean useScreenCapturer,
      int frameRate,
      int width,
      int height,
      SessionTokens.CameraFacing facing) {
    // The base gets no stream, so hasStream stays false until createLocalMediaStream builds the
    // tracks.
    super(player, null);

    this.frameRate = frameRate;
    this.width = width;
    this.height = height;
    this.facing = facing;

    LogUtil.verbose(LOG_TAG, "ctor" + RtcUtil.getThreadInfo());
    LogUtil.info(LOG_TAG, "Initial camera params: " + this.width + "x" + this.height + "," + this.frameRate + "fps, facing:" + this.facing);
  }

  /**
   * With two or more cameras, the first name matching the requested facing wins; with one camera,
   * or no match, the first name is used, so deviceNames must not be empty. Example: BACK on a
   * device listing front then back picks the second name.
   */
  private VideoCapturer openCamera(CameraManager manager) {
    String cameraName = null;
    String[] deviceNames = manager.getCameraNames();

    if (deviceNames.length > 1) {
      for (String name : deviceNames) {
        if (facing == SessionTokens.CameraFacing.FRONT && manager.isFrontFacing(name)) {
          cameraName = name;
          break;
        } else if (facing == SessionTokens.CameraFacing.BACK && manager.isBackFacing(name)) {
          cameraName = name;
          break;
        }
      }
    }

    if (cameraName == null) {
      cameraName = deviceNames[0];
    }
    LogUtil.info(LOG_TAG, "Using camera: " + cameraName);

    CameraCapturer cameraCapturer =
        manager.openCamera(
            cameraName, new CameraCapturer.CameraEventsHandler() {
              @Override
              public void onCameraClosed() {
                // Clearing the manager makes the next getCameraCount or initLocalStreamInternal
                // build a new one.
                cameraManager = null;
                LogUtil.warn(LOG_TAG, "Camera closed");
              }

              @Override
              public void onCameraDisconnected() {
                cameraManager = null;
                LogUtil.warn(LOG_TAG, "Camera disconnected");
              }

              @Override
              public void onCameraError(String err) {
                LogUtil.error(LOG_TAG, "##### Camera error: " + err);

                // Besides clearing the manager, the error reaches the listener as E11003.
                cameraManager = null;

                reportError(ErrorCode.E11003);
              }

              @Override
              public void onCameraFreezed(String reason) {
                LogUtil.warn(LOG_TAG, "Camera freezed!");
              }

              @Override
              public void onCameraOpening(String cameraName) {
              }

              @Override
              public void onFirstFrameAvailable() {
                LogUtil.info(LOG_TAG, "Camera 1st frame available");
              }
            }
        );

    // Formats are added to whatever supportedFormats already holds from earlier opens.
    for (CameraFormats.CameraFormat format : manager.getSupportedFormats(cameraName)) {
      LogUtil.info(LOG_TAG, "Found supported formats: " + format.toString());
      LivePlayer.VideoFormat videoFormat = new LivePlayer.VideoFormat(format);
      supportedFormats.add(videoFormat);
    }

    if (cameraCapturer instanceof Camera2Capturer) {
      LogUtil.info(LOG_TAG, "Create new camera 2 capturer");
      ((Camera2Capturer) cameraCapturer).setCaptureType(1);
    }

    return cameraCapturer;
  }

  private void initCameraManager() {
    // Camera2 is chosen when the platform supports it for this context; otherwise Camera1 is
    // built, with its flag false only on the two listed models.
    if (Camera2Manager.isSupported(livePlayer.getContext())) {
      this.cameraManager = new Camera2Manager(livePlayer.getContext());

      LogUtil.info(LOG_TAG, "Support Camera2 API.");
    } else {
      final boolean enableCloseCaptureFormat = !Build.MODEL.equals(MODEL_HI3798MV200) && !Build.MODEL.equals(MODEL_MRUT33);
      this.cameraManager = new Camera1Manager(enableCloseCaptureFormat);

      LogUtil.info(LOG_TAG, "Does not support Camera2 API, use Camera1 instead");
    }
  }

  private VideoCapturer openCaptureCamera() {
    String msg;
    // Without the CAMERA permission the listener gets E11012 and null is returned, which
    // initLocalStreamInternal treats as failure.
    if (!RtcUtil.hasPermission(livePlayer.getContext(), Manifest.permission.CAMERA)) {
      msg = ErrorCode.E11012.description;
      LogUtil.warn(LOG_TAG, "Camera error: " + msg);
      reportError(ErrorCode.E11012);
      return null;
    }

    capturer = openCamera(cameraManager);
    // Duplicates are removed before sorting by area, so formatList gets one entry per size in
    // ascending area.
    removeDuplicateSizes();
    sortFormatsByArea();
    buildCameraSizes(this.supportedFormats);

    return capturer;
  }

  /**
   * Returns false only when the factory or the new stream is missing. It returns true even if
   * neither track could be made, but then hasStream is false and isStreamReady reports false.
   */
  private synchronized boolean createLocalMediaStream() {
    // release() runs first, dropping any previous stream and tracks before new ones are made.
    release();

    if (livePlayer == null || livePlayer.getPeerConnectionFactory() == null) {
      LogUtil.warn(LOG_TAG, "LivePlayer or PeerConnectionFactory is null, cannot create media stream etc.");
      return false;
    }

    MediaStream tempLocalMS = livePlayer.getPeerConnectionFactory().h("ARDAMS");
    if (tempLocalMS == null) {
      return false;
    }

    this.mediaStream = tempLocalMS;

    VideoTrack tempVideoTrack = livePlayer.getPeerConnectionFactory().q(VIDEO_TRACK_LABEL, this.videoSource);
    this.videoTrack = tempVideoTrack;

    if (videoTrack != null) {
      this.videoTrack.i(true);

      if (this.mediaStream.e(videoTrack)) {
        LogUtil.verbose(LOG_TAG, "Local MediaStream success to add VideoTrack.");
      }
    }

    AudioTrack tempAudioTrack = livePlayer.getPeerConnectionFactory().g(AUDIO_TRACK_LABEL, this.audioSource);
    this.audioTrack = tempAudioTrack;

    if (audioTrack != null) {
      this.audioTrack.i(true);

      if (this.mediaStream.d(audioTrack)) {
        LogUtil.verbose(LOG_TAG, "Local MediaStream success to add AudioTrack.");
      }
    }

    // Example: a video track with no audio track still sets hasStream true.
    this.setHasStream(videoTrack != null || audioTrack != null);

    return true;
  }

  /**
   * Copies only width and height from each format, appending to formatList; a null argument
   * returns the list unchanged.
   */
  private List<CaptureFormat> buildCameraSizes(Vector<LivePlayer.VideoFormat> sizes) {
    if (sizes == null) {
      return formatList;
    }

    for (int i = 0; i < sizes.size(); ++i) {
      CaptureFormat cf = new CaptureFormat(0, 0);
      LivePlayer.VideoFormat temp = sizes.get(i);
      cf.width = temp.width;
      cf.height = temp.height;

      LogUtil.verbose(LOG_TAG, "Camera size: [" + cf.width + "x" + cf.height + "], framerate range:[" + temp.frameRate.min + "~"
          + temp.frameRate.max + "]");
      formatList.add(cf);
    }
    return formatList;
  }

  /**
   * Creates the camera manager on demand, so this works before initLocalStreamInternal has run.
   */
  private int getCameraCount() {
    if (cameraManager == null) {
      initCameraManager();
    }

    return cameraManager.getCameraNames().length;
  }

  /**
   * Order is fixed: camera manager, camera presence check, release of any earlier capturer,
   * opening the new one, then the capture thread and video source that capturer.initialize needs
   * before startCapture.
   */
  private boolean initLocalStreamInternal() {
    LogUtil.verbose(LOG_TAG, "LocalStream initLocalStreamInternal in");
    if (cameraManager == null) {
      initCameraManager();
    }

    if (cameraManager.getCameraNames().length == 0) {
      LogUtil.error(LOG_TAG, "##### Not found camera, cannot initialize local stream");
      reportError(ErrorCode.E11004);
      return false;
    }

    try {
      // Disposes a capturer and capture thread left from an earlier start before a new camera is
      // opened.
      releaseCapturer();
      if ((capturer = openCaptureCamera()) == null) {
        LogUtil.error(LOG_TAG, "##### Failed to create video capture!");
        return false;
      }

      if (livePlayer.getPeerConnectionFactory() == null) {
        LogUtil.error(LOG_TAG, "Null peer connection factory, cannot initialize local stream");
        // Not yet initialized, so its dispose() would fail; it holds no camera yet.
        capturer = null;
        return false;
      }

      captureThread = SurfaceTextureHelper.create("CaptureThread", livePlayer.getEglBaseContext());
      videoSource = livePlayer.getPeerConnectionFactory().o(capturer.isScreencast());
      capturer.initialize(captureThread, livePlayer.getContext(), videoSource.getObserver());

      LogUtil.verbose(LOG_TAG, "initLocalStreamInternal, want capture format:[" + width + "x" + height + "," + frameRate + "]");
      CaptureFormat wantCaptureFormat = new CaptureFormat(this.width, this.height);
      // With no known formats, or a zero width or height, the requested size passes through
      // unchanged; otherwise CameraFormats.findBestFormat picks from formatList. Example: 0x0
      // requested gives startCapture(0, 0, frameRate).
      if (formatList == null || formatList.isEmpty() || this.width == 0 || this.height == 0) {
        wantCaptureFormat = new CaptureFormat(this.width, this.height);
      } else {
        wantCaptureFormat = CameraFormats.findBestFormat(formatList, this.width, this.height);
      }
      LogUtil.verbose(LOG_TAG,
          "initLocalStreamInternal, startCapture with [" + wantCaptureFormat.width + "x" + wantCaptureFormat.height + "," + frameRate + "]");
      capturer.startCapture(wantCaptureFormat.width, wantCaptureFormat.height, frameRate);
      isCapturing = true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Echo cancellation, auto gain and noise suppression are always requested; the extra echo
    // cancellation key is added only when the player ignores the device list.
    MediaConstraints audioConstraints = new MediaConstraints();
    audioConstraints.a.add(new MediaConstraints.a_2(ECHO_CANCELLATION_KEY, "true"));
    audioConstraints.a.add(new MediaConstraints.a_2(AUTO_GAIN_CONTROL_KEY, "true"));
    audioConstraints.a.add(new MediaConstraints.a_2(NOISE_SUPPRESSION_KEY, "true"));
    if (livePlayer != null && livePlayer.isIgnoreDeviceList()) {
      audioConstraints.a.add(new MediaConstraints.a_2(DA_ECHO_CANCELLATION_KEY, "true"));
    }

    audioSource = livePlayer.getPeerConnectionFactory().f(audioConstraints);

    if (!createLocalMediaStream()) {
      LogUtil.error(LOG_TAG, "ensureLocalMediaStreamReady return false");
      return false;
    }

    // onReady fires on this path and after a camera switch, not when startLocalStream finds the
    // stream already CREATED.
    this.state = StreamState.CREATED;
    if (this.listener != null) {
      this.listener.onReady();
    }

    return true;
  }

  /**
   * Dropped without notice when no listener is set, including after dispose.
   */
  private void reportError(ErrorCode errorCode) {
    if (this.listener != null) {
      this.listener.onError(errorCode);
    }
  }

  /**
   * stopCapture is called only while capturing, but dispose runs regardless; an interrupt during
   * stop is printed and disposal still follows.
   */
  private void releaseCapturer() {
    if (capturer != null) {
      try {
        if (isCapturing) {
          capturer.stopCapture();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      isCapturing = false;
      capturer.dispose();
      capturer = null;
    }
    if (captureThread != null) {
      captureThread.dispose();
      captureThread = null;
    }
  }

  /**
   * After a removal it calls itself to rescan, so every remaining entry fits within 1920x1080.
   * Example: 3840x2160, 1280x720 ends as 1280x720.
   */
  private void removeOversizedFormats() {
    for (int i = 0; i < supportedFormats.size(); i++) {
      if (supportedFormats.get(i).width > MAX_WIDTH || supportedFormats.get(i).height > MAX_HEIGHT) {
        supportedFormats.remove(i);
        removeOversizedFormats();
      }
    }
  }

  // Sizes that only differ in orientation (WxH vs HxW) count as duplicates.
  private void removeDuplicateSizes() {
    // Each removal rescans through recursion, and the earlier entry is kept. Example: 640x480,
    // 1280x720, 480x640 becomes 640x480, 1280x720.
    for (int idx = 0; idx < supportedFormats.size(); ++idx) {
      for (int idx2 = idx + 1; idx2 < supportedFormats.size(); ++idx2) {
        if (supportedFormats.get(idx).width == supportedFormats.get(idx2).width
            && supportedFormats.get(idx).height == supportedFormats.get(idx2).height
            || supportedFormats.get(idx).width == supportedFormats.get(idx2).height
            && supportedFormats.get(idx).height == supportedFormats.get(idx2).width) {
          supportedFormats.remove(idx2);
          removeDuplicateSizes();
        }
      }
    }
  }

  private void registerCameraCallback() {
    // Only applies when the device has more than one camera.
    if (getCameraCount() <= 1) {
      return;
    }

    // On a finished switch the listener gets onCameraSwitched and then onReady; a failed switch
    // reports E11002.
    if (capturer != null && capturer instanceof CameraCapturer) {
      ((CameraCapturer) capturer).setSwitchHandler(
          new CameraCapturer.SwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
              if (LocalStream.this.listener != null) {
                LocalStream.this.listener.onCameraSwitched(isFrontCamera);
                LocalStream.this.listener.onReady();
              }
            }

            @Override
            public void onCameraSwitchError(String err) {
              reportError(ErrorCode.E11002);
            }
          }
      );
    }
  }

  // Orders the supported formats by ascending pixel area.
  private void sortFormatsByArea() {
    // Exchange sort: each position ends with the smallest remaining area. Example: 1280x720
    // (921600) ahead of 640x480 (307200) gets swapped.
    for (int idx = 0; idx < supportedFormats.size(); ++idx) {
      for (int idx2 = idx + 1; idx2 < supportedFormats.size(); ++idx2) {
        if (supportedFormats.get(idx).width * supportedFormats.get(idx).height > supportedFormats.get(idx2).width
            * supportedFormats.get(idx2).height) {
          LivePlayer.VideoFormat temp = supportedFormats.get(idx);
          supportedFormats.set(idx, supportedFormats.get(idx2));
          supportedFormats.set(idx2, temp);
        }
      }
    }
  }

  public void setListener(LocalStreamCallback _listener) {
    this.listener = _listener;
  }

  /**
   * The stored size and rate change only when a capturer exists, and startVideoSource reuses them
   * on the next start.
   */
  public void setCaptureFormat(int width, int height, int rate) {
    if (capturer != null) {
      capturer.changeCaptureFormat(width, height, rate);

      this.width = width;
      this.height = height;
      this.frameRate = rate;
    }
  }

  /**
   * The listener is cleared first, so nothing done here calls back. The capturer is stopped and
   * disposed before its video source, and only when a video source exists; tracks and the media
   * stream are left for release() or clearStreams.
   */
  public void dispose() {
    listener = null;
    cameraManager = null;

    if (audioSource != null) {
      audioSource.dispose();
      audioSource = null;

      LogUtil.verbose(LOG_TAG, "--== Audio source dispose done");
    }

    if (videoSource != null) {
      if (capturer != null) {
        try {
          LogUtil.verbose(LOG_TAG, "--== StopCapture");
          capturer.stopCapture();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        isCapturing = false;
        capturer.dispose();
        capturer = null;
      }

      setHasStream(false);
      videoSource.dispose();
      videoSource = null;

      LogUtil.verbose(LOG_TAG, "--== Video source dispose done");
    }

    if (captureThread != null) {
      captureThread.dispose();
      captureThread = null;
    }

    // CLOSED lets a later startLocalStream run initLocalStreamInternal again.
    this.state = StreamState.CLOSED;
    LogUtil.verbose(LOG_TAG, "--== Dispose local stream done");
  }

  /**
   * Returns the internal vector itself, not a copy.
   */
  public List<LivePlayer.VideoFormat> getSupportedFormats() {
    return this.supportedFormats;
  }

  /**
   * In CREATING the call returns true without doing anything, and a failed first start goes back
   * to INIT so it can be retried.
   */
  public boolean startLocalStream(boolean should_upstream) {
    LogUtil.verbose(LOG_TAG, "Current LocalStream state: " + this.state);

    if (this.state == StreamState.CREATED) {
      LogUtil.warn(LOG_TAG, "### Local Stream has been created, ensure MediaStream alive and start video capture");

      if (!isStreamReady()) {
        LogUtil.warn(LOG_TAG, "### Local stream MediaStream not alive, create it.");
        if (!createLocalMediaStream()) {
          LogUtil.error(LOG_TAG, "ensureLocalMediaStreamReady return false");
          return false;
        }
      }

      // Capture restart is only queued, so true is returned before capture begins.
      startVideoSourceAsync();
    } else if (this.state == StreamState.INIT || this.state == StreamState.CLOSED) {
      LogUtil.verbose(LOG_TAG, "Local stream has not been created, create it");
      this.state = StreamState.CREATING;

      if (!initLocalStreamInternal()) {
        this.state = StreamState.INIT;
        return false;
      }
    }

    return true;
  }

  /**
   * isCapturing is cleared as soon as stopVideoSourceAsync is called, before the stop itself runs.
   */
  public boolean isCapturingAndReady() {
    return isCapturing && isStreamReady();
  }

  public void setCameraSwitchEnabled(boolean enabled) {
    if (livePlayer != null) {
      livePlayer.getPeerConnectionFactory().F(enabled);
    }
  }

  /**
   * Codes 0 to 3 map to no, horizontal, vertical and both mirrors; other codes return false
   * without changing the mode. A valid code is stored even without a video source, but the call
   * then returns false.
   */
  public boolean setMirrorMode(int mode) {
    switch (mode) {
      case 0:
        mirrorMode = VideoSource.MirrorMode.NO_MIRROR;
        break;
      case 1:
        mirrorMode = VideoSource.MirrorMode.HORIZON_MIRROR;
        break;
      case 2:
        mirrorMode = VideoSource.MirrorMode.VERTICAL_MIRROR;
        break;
      case 3:
        mirrorMode = VideoSource.MirrorMode.HORIZON_VERTICAL_MIRROR;
        break;
      default:
        LogUtil.warn(LOG_TAG, "Don't support this encode mirror mode:" + mode);
        return false;
    }

    if (videoSource != null) {
      videoSource.setMirrorMode(mirrorMode);
      return true;
    } else {
      return false;
    }
  }

  public void setupCameraCallbackAsync() {
    livePlayer.getExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            registerCameraCallback();
          }
        }
    );
  }

  /**
   * Skips everything when already capturing or when no video source exists; isCapturing and
   * onCaptureStarted follow even if no capturer is present.
   */
  private void startVideoSource() {
    LogUtil.verbose(LOG_TAG, "### startVideoSource in, is_capturing:" + isCapturing);
    try {
      if (!isCapturing && videoSource != null) {
        CaptureFormat wantCaptureFormat = new CaptureFormat(this.width, this.height);
        if (formatList == null || formatList.isEmpty() || this.width == 0 || this.height == 0) {
          wantCaptureFormat = new CaptureFormat(this.width, this.height);
        } else {
          wantCaptureFormat = CameraFormats.findBestFormat(formatList, this.width, this.height);
        }
        LogUtil.verbose(LOG_TAG,
            "startVideoSource()::StartVideoCapture(), startCapture with [" + wantCaptureFormat.width + "x" + wantCaptureFormat.height + ","
                + frameRate + "]");
        if (capturer != null) {
          capturer.startCapture(wantCaptureFormat.width, wantCaptureFormat.height, frameRate);
        }
        isCapturing = true;

        if (this.listener != null) {
          this.listener.onCaptureStarted();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void startVideoSourceAsync() {
    livePlayer.getExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            startVideoSource();
          }
        }
    );
  }

  /**
   * onCaptureStopped is sent only after stopCapture returns; an interrupt is rethrown as a
   * RuntimeException on the executor.
   */
  private void stopVideoSource() {
    if (videoSource != null) {
      try {
        LogUtil.verbose(LOG_TAG, "stopVideoSource()::stopCapture()");
        if (capturer != null) {
          capturer.stopCapture();
          if (this.listener != null) {
            this.listener.onCaptureStopped();
          }
        }
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  public void stopVideoSourceAsync() {
    // Cleared on the caller's thread before the stop is queued, so a startVideoSource queued after
    // this sees false and starts capture again.
    isCapturing = false;
    livePlayer.getExecutor().execute(
        new Runnable() {
          @Override
          public void run() {
            stopVideoSource();
          }
        }
    );
  }

  /**
   * Drops the references without calling release(), and hasStream false makes the track getters
   * return null.
   */
  public void clearStreams() {
    mediaStream = null;
    videoTrack = null;
    audioTrack = null;

    setHasStream(false);
  }

}
