/*
 * Declares how callers drive local camera capture: opening, closing, switching, pausing and
 * resuming the camera, preview and recording, zoom, exposure, torch, mirror mode and encoding
 * resolution. State is exposed two ways, as synchronous getters such as isCameraOn and
 * isPreviewing, and as RxJava Flowable or Observable streams for callers that subscribe. Several
 * members are marked @Deprecated.
 */
package presenter;

import android.view.View;

import app.classroom.model.ChatServer;
import app.classroom.model.NamePair;
import app.classroom.model.ResolutionPoint;

import app.model2.SpeakerMessage;

import app.room.LiveConstants;
import app.room.LiveError;

import app.brivirex.RtcEngine;
import app.brivirex.RtcEngineObserver;

import bjy.rtc.RtcConstants;

import camera.capture.LinkStats;

import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import io.reactivex.subjects.PublishSubject;

public interface CameraPresenter {

    /**
     * Resolution changes arrive as LiveConstants.Level values here, while the Resolution type
     * itself comes from observeVideoStatus, getResolution and getCameraSettings.
     */
    Flowable<LiveConstants.Level> observeResolution();

    Flowable<NamePair> observeCameraFps();

    @Deprecated
    void enableFilter();

    Flowable<RtcEngineObserver.MediaStats> observeCameraStatus();

    ChatServer getRenderer();

    void reconnectCamera();

    void releaseCamera();

    float getCameraZoom();

    Flowable<Boolean> observeMicState();

    @Deprecated
    Flowable<Boolean> observeCameraOn();

    Flowable<Boolean> observeTorch();

    void setCallback(RtcEngine callback);

    void resetCamera();

    /**
     * Four members here use RtcConstants.MirrorMode: setCameraStatus, setCameraMode, getCameraMode
     * and getVideoState. setMirrorEnabled takes a plain boolean.
     */
    void setCameraStatus(RtcConstants.MirrorMode mirrorMode);

    @Deprecated
    void startMirror();

    /**
     * setCameraSettings and createRecorder both take a LiveConstants.Resolution.
     */
    void setCameraSettings(LiveConstants.Resolution settings);

    @Deprecated
    boolean isCameraSupported(LiveConstants.TransportProtocol protocol);

    /**
     * Per its doc, getZoom reports the maximum zoom value, which bounds what callers pass here.
     */
    void setZoom(float zoom);

    void setExposure(float exposure);

    void stopPreview();
    void startPreview();

    @Deprecated
    boolean isCameraCapturing(String url);

    @Deprecated
    Flowable<LiveConstants.TransportProtocol> observeVideoSettings();
    /**
     * 暂停摄像头采集
     */
    void pauseCamera();
    /**
     * 恢复摄像头采集
     */
    void resumeCamera();

    @Deprecated
    void setCameraParam(String param, int value);

    /**
     * Reports its outcome as a LiveError value, so callers read the result to learn whether the
     * recorder was created.
     */
    LiveError createRecorder(LiveConstants.Resolution settings);
    /**
     * 是否开启摄像头
     *
     * @return 摄像头是否可用
     */
    boolean isCameraOn();

    void openCamera();

    void closeCamera();
    /**
     * 切换摄像头
     */
    void switchCamera();
    /**
     * 摄像头是否可用
     *
     * @return 是否可用
     */
    boolean isCameraReady();

    int getCameraRotation();

    @Deprecated
    int getCameraFacing();
    /**
     * 获取摄像头采集option
     *
     * @return 采集option
     */
    @Deprecated
    LiveConstants.TransportProtocol getCameraOptions();
    /**
     * 是否处于前置摄像头模式
     *
     * @return 是否处于前置摄像头模式
     */
    boolean isFrontCamera();
    /**
     * 获取当前摄像头编码配置
     *
     * @return 分辨率
     */
    LiveConstants.Resolution getResolution();

    Flowable<LiveConstants.Resolution> observeVideoStatus();

    @Deprecated
    Observable<byte[]> getCameraFrames();
    /**
     * 是否开启闪光灯
     *
     * @return 是否开启闪光灯
     */
    boolean isTorchOn();

    @Deprecated
    void setTorchEnabled(boolean enable);

    @Deprecated
    boolean isRecording();

    /**
     * Returns a PublishSubject, so callers can both emit into it and subscribe to it. Subscribers
     * see only items pushed after they subscribe.
     */
    PublishSubject<SpeakerMessage> getCameraStream();

    Observable<LiveConstants.LifecycleState> observeCameraFrames();

    LPCameraView getCameraWidget();

    void setMirrorEnabled(boolean enabled);

    @Deprecated
    void flipCamera();

    void startCamera();

    LiveConstants.Resolution getCameraSettings();

    @Deprecated
    LinkStats getCameraInfo(int index);
    /**
     * 获取当前最大放大值
     *
     * @return 最大放大值
     */
    float getZoom();

    void setCameraId(String cameraId);
    /**
     * 获取当前显示模式
     *
     * @return 当前显示模式
     */
    RtcConstants.MirrorMode getCameraMode();

    @Deprecated
    String getCameraId();

    /**
     * Takes a plain View, so callers can test any view against the camera view.
     */
    boolean isViewAttached(View video);

    @Deprecated
    int getRotation();

    <T extends View> T getCameraViewAs();

    void setCameraView(LPCameraView view);

    @Deprecated
    void stopFilter();

    void startRecording();

    void disableCamera();

    @Deprecated
    String getCameraName();

    void stopRecording();

    boolean isPreviewing();

    ResolutionPoint getFilter();

    RtcConstants.MirrorMode getVideoState();

    @Deprecated
    void releaseRenderer();

    void setCameraMode(RtcConstants.MirrorMode mode);
}
