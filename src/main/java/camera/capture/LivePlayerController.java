/*
 * Wraps one native real-time engine, shared by every instance through a static field, plus
 * separately managed RTMP players, to publish the local camera and microphone and to pull remote
 * streams. The constructor creates the engine if it is absent, turns its numeric messages into
 * StreamCallback calls, sets audio routing and registers headset, Bluetooth and call-state
 * listeners; release() undoes this and destroys the engine. Camera capture goes through a
 * CameraCapturer whose frame, format and error listeners feed the engine, with sizes taken from
 * the definition level and from the static tables that applyConfig fills. Engine pull streams are
 * kept in streamViews, and RTMP players in players and playerParams so that failed ones can be
 * rebuilt.
 */
package camera.capture;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.baijia.baijiashilian.liveplayer.RTCPlayer;
import com.baijia.baijiashilian.liveplayer.ViEAndroidSurfaceView;
import com.baijia.baijiashilian.liveplayer.ViEAndroidTextureView;
import com.baijia.baijiashilian.liveplayer.WebRtcAudioRecord;
import com.baijia.baijiashilian.liveplayer.WebRtcAudioTrack;
import com.baijia.baijiashilian.liveplayer.camera.CameraGLSurfaceView;
import com.baijia.baijiashilian.liveplayer.camera.CameraGLTextureView;
import com.baijia.baijiashilian.liveplayer.ijkwrapper.SurfaceRenderView;
import com.baijia.baijiashilian.liveplayer.tools.ThresholdInfo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.FileLog;
import app.support.Logger;
import app.support.PhoneStateMonitor;
import app.support.PhoneStateMonitor.PhoneState;
import app.support.PhoneStateMonitor.PhoneStateCallback;
import media.ijk.PlayerCallback;
import media.ijk.RtmpMediaPlayer;
import render.CameraUtils;
import videoview.VideoViewRenderer;

/**
 * 推拉流管理类
 */
public class LivePlayerController {

    /**
     * Receives every event this controller reports: engine messages from the constructor's
     * callback, camera events from cameraEventListener, microphone events from
     * audioRecordListener, and RTMP player results from startIjkPlay. Calls can arrive on engine,
     * receiver or main-looper threads, depending on the source.
     */
    public interface StreamCallback {
        /**
         * 本地麦克风的状态变化
         */
        void onAudioState(boolean invalid);

        /**
         * 本地摄像头的状态变化
         */
        void onCameraState(boolean invalid);

        void onCameraOpened();

        /**
         * Fired both by engine message 200 and by an RTMP player's onPrepared, where the value
         * passed is the player id, so an implementation gets both kinds of id here.
         */
        void onPlaySuccess(int uid);

        /**
         * 音视频连接成功
         *
         * @param uid 流的标识
         */
        void onConnectSuccess(int uid);

        /**
         * Fired by engine message 201, and also by an RTMP player's error handler one second
         * before that player is rebuilt.
         */
        void onPlayFail(int uid);

        /**
         * Throttled: at most one call per 1000 ms, measured against a static timestamp that all
         * instances share.
         */
        void onAvConnectFail(int uid);

        /**
         * Throttled the same way as onAvConnectFail, with its own timestamp.
         */
        void onDownserverDisconnect(int uid);

        void onUpserverDisconnect(int uid);

        void onPlaySwitch(int uid);

        /**
         * Engine message 202 passes its uid as the first argument and its param as the second.
         */
        void onStreamEvent(int error, int parameter);

        /**
         * Fired by engine message 20 only when the reported id differs from the last one stored in
         * audioFrameCount.
         */
        void onStreamIdChanged(int streamId);

        /**
         * Width and height are read back from the engine by uid when message 400 arrives, not
         * carried in the message.
         */
        void onVideoSizeChanged(int uid, int width, int height);

        /**
         * Receives the raw byte payload of engine message 110 unchanged.
         */
        void onVideoData(byte data[]);

        void onAudioRecovered();
    }

    private static final int STREAM_TYPE_NONE      = 0;
    private static final int STREAM_TYPE_DEFAULT   = 1;

    private static final String EMPTY_KEY                     = "";
    /**
     * Values accepted by setDisplayFullRect; any other value is sent to the engine as the stretch
     * mode, 0.
     */
    public  static final int    DISPLAY_MODE_STRETCH          = 0;
    public  static final int    DISPLAY_MODE_FULL_RECT        = 1;

    /**
     * Definition levels used by setDefinition and selectResolutionForDefinition; setDefinition
     * forces any value outside 1..4 back to DEFINITION_LOW.
     */
    public static final int DEFINITION_LOW                    = 1;
    public static final int DEFINITION_MID                    = 2;
    public static final int DEFINITION_HIGH                   = 3;
    public static final int DEFINITION_FULL                   = 4;

    public static final int ROUTE_DEFAULT = 1;
    public static final int ROUTE_FULL    = 4;

    static {
        // Loads the native library when the class is first used, before any RTCPlayer is built in
        // the constructor.
        System.loadLibrary("mediaplayer_live");
    }

    /**
     * One engine per process: the constructor creates it with double-checked locking, and
     * release() on any instance destroys it and sets it to null for all the others too.
     */
    private static volatile RTCPlayer player            = null;                                                  //引擎对象

    /**
     * Buffer time in milliseconds, sent to the engine by startPublish and setBufferingTime and
     * passed by the playAv* entry points; applyConfig overwrites it with the configured TCP
     * buffer.
     */
    private static long             bufferTime          = 2000;                                               //拉流播放缓冲大小
    private static long             tcpBufferTime       = 0;
    private static long             udpBufferTime       = 0;
    /**
     * Configured TCP buffer in milliseconds as a float; it also seeds the buffer time of every
     * RTMP player created or rebuilt.
     */
    private static float            defaultBufferTimeFloat = 0;

    private static int              audioStreamType     = 0;                                                    //音频类型变量定义
    public static final boolean     isApiLevel18        = android.os.Build.VERSION.SDK_INT >= 18;

    /**
     * Per-level capture tables filled by applyConfig. selectResolutionForDefinition uses a row
     * only when all four of its values are non-zero, so a row left at 0 falls back to built-in
     * defaults.
     */
    private static int              lowWidth            = 0;                                                //分辨率集合
    private static int              lowHeight           = 0;
    private static int              lowFrameRate        = 0;
    private static int              lowBitrate          = 0;

    private static int              highWidth           = 0;
    private static int              highHeight          = 0;
    private static int              highFrameRate       = 0;
    private static int              highBitrate         = 0;

    private static int              midWidth            = 0;
    private static int              midHeight           = 0;
    private static int              midFrameRate        = 0;
    private static int              midBitrate          = 0;

    private static int              fullWidth           = 0;
    private static int              fullHeight          = 0;
    private static int              fullFrameRate       = 0;
    private static int              fullBitrate         = 0;

    private static ThresholdInfo thresholdInfo = new ThresholdInfo(5, 3, 5, 30, 20);   //参数阈值集合变量

    /**
     * Times of the last forwarded disconnect and connect-fail events, used to drop repeats that
     * arrive within 1000 ms.
     */
    private static long             lastDownserverDisconnectMs               = 0L;
    private static long             lastUpserverDisconnectMs                 = 0L;
    private static long             lastAvConnectFailMs                      = 0L;

    /**
     * Counts setBeautyLevel calls across all instances; only the seventh call turns logging on.
     */
    private static int logToggleCount = 0;

    private StreamCallback      listener;
    private CameraCapturer      videoCapturer;
    private String              publishUrl;                                        //用于拉流回看后重新推流
    private Context             context         = null;                                                       //上下文
    private FileLog             logger          = null;                                                   //日志对象
    private View                videoView       = null;                                               //拉流视图

    private PhoneStateMonitor        phoneStateListener = null; // 电话状态监听器
    private PhoneStateCallback       phoneStateCallback = null; // 电话状态通知接口

    /**
     * Capture settings start at the low-level defaults and are overwritten each time video
     * attaches; captureBitrate is stored in the unit that is multiplied by 1000 before it reaches
     * the engine or camera, so 200 becomes 200000.
     */
    private int                 definition      = DEFINITION_LOW;                            //分辨率
    private int                 captureWidth    = 320;                                 //采集宽度
    private int                 captureHeight   = 240;                                        //采集长度
    private int                 captureFrameRate= 15;                               //采集帧率
    private int                 captureBitrate  = 200;                                             //视频比特率
    private int                 captureMode     = 1;                           //视频采集模式
    private View                localPreviewView= null;                        //SurfaceView或TextureView
    /**
     * Updated by onCameraOpening; supportsResolution lists formats for this camera, so before any
     * camera opens it queries camera 0.
     */
    private int                 cameraId        = 0;

    /**
     * Restarts attempted after camera error 100; capped at 10 and reset by detachVideo.
     */
    private int cameraRestartCount = 0;

    /**
     * Set only by pauseVideo, so resumeVideo re-attaches only video that pauseVideo stopped.
     */
    private boolean videoPaused      = false;                          //是否已经暂停了视频
    private int     publishStreamId  = 0;                              //自己的推流ID
    private String  playUrl          = EMPTY_KEY;                      //视频播放地址
    private boolean publishing       = false;                          //是否正在推流
    private boolean audioCapturing   = false;                          //是否正在打开本地麦克风
    private boolean videoCapturing   = false;                          //是否正在打开本地摄像头
    /**
     * Despite its name, this holds the last stream id reported through onStreamIdChanged;
     * attaching or detaching audio resets it to 0 so the next id is reported again.
     */
    private int     audioFrameCount  = 0;
    private int     beautyLevel      = 0;                              //美颜等级
    private int     savedAudioMode   = 0;
    private boolean videoEnabled     = false;                          //手机摄像头flashtorch是否开启
    /**
     * Maps engine play-stream id to the view it renders into; filled by playAvInternal for video
     * streams and emptied by closePlayAv.
     */
    private Map<Integer, View>  streamViews = null;

    private int     videoRotation     = 0;
    private int     captureOrientation= 0;
    /**
     * When true, attachVideoInternal ignores the definition level and captures at 320x240, 10 fps,
     * 100; switchVideoRate toggles it.
     */
    private boolean reduceRate = false;
    private boolean videoMirror = false;

    /**
     * Display mode per remote uid, not per stream id, so a mode set before playback is applied
     * again when playAvInternal starts that uid.
     */
    private HashMap<Integer, Integer>   displayModes            = null;

    private WeakReference<View> weakView = null;                       // 上一个播放的view弱引用

    /**
     * Output volume scales: 0.3 is applied after audio capture starts, 0.5 after it stops, and 0.7
     * of each stream's maximum is set at construction.
     */
    private final double highVolumeRatio = 0.7;
    private final double lowVolumeRatio  = 0.3;
    private final double midVolumeRatio  = 0.5;

    /**
     * RTMP players by id. It is a concurrent map because main-looper error handlers remove and
     * re-add entries while other code reads it.
     */
    private ConcurrentHashMap<Integer, RtmpMediaPlayer>  players       = new ConcurrentHashMap<>();
    /**
     * Parameters of each RTMP player, kept after the player itself is released so that
     * restartAvStreams can rebuild it from the same URL, view and flags.
     */
    private HashMap<Integer, RtmpMediaPlayer.PlayerParams> playerParams = new HashMap<>();

    /**
     * True only on API 18 or higher when Registry reports support; passed to the preview views and
     * used to enable beauty filtering in the capturer.
     */
    private boolean             hwCodecSupported = false;

    private AudioManager audioManager = null;

    // 麦克风状态回调
    private WebRtcAudioRecord.a_2 audioRecordListener = new WebRtcAudioRecord.a_2() {
        // Maps the record callback flag: true reports onAudioState(false), false reports
        // onAudioRecovered.
        @Override
        public void a(boolean hasData) {
            if (listener != null) {
                if (hasData) {
                    listener.onAudioState(false);
                } else {
                    listener.onAudioRecovered();
                }
            }
        }
    };

    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Routing order on each headset plug event: a wired headset wins, then an active
            // Bluetooth A2DP or SCO link, otherwise the speaker. Each branch also chooses its own
            // AEC parameters.
            if (audioManager.isWiredHeadsetOn()) {
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onReceive: wiredHead on, speaker off.");
                audioManager.setSpeakerphoneOn(false);
                setAecParameters(4, 2, 5);
            } else if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
                Log.d(EMPTY_KEY, "onReceive: bluetooth is on");
                // The Handler binds to the looper of the thread running onReceive, and the 2500 ms
                // delay gives the Bluetooth link time to settle before SCO is started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioManager.startBluetoothSco();
                        audioManager.setBluetoothScoOn(true);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(4);
                        Log.d(EMPTY_KEY, "onReceive: bluetooth setMode");
                    }
                }, 2500);
            } else {
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onReceive: bluetooth off, speaker on.");
                // Without a headset or Bluetooth, playback goes to the speaker in communication
                // mode with the speaker AEC parameters used at construction.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(true);
                setAecParameters(4, 4, 5);
            }
        }

    };

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        @TargetApi(11)
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                return;
            }
            Log.d(EMPTY_KEY, "onReceive: bluetooth callback");

            try {
                // Blocks this receiver's thread for one second before reading the new connection
                // state.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onReceive: bluetooth state changed to " + state);

                // Only a connected device whose A2DP or SCO is already on is rerouted; stopping
                // then starting SCO after another 1000 ms restarts an existing SCO link.
                if (state == BluetoothAdapter.STATE_CONNECTED) {

                    if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                audioManager.stopBluetoothSco();
                                audioManager.startBluetoothSco();
                                audioManager.setBluetoothScoOn(true);
                                audioManager.setSpeakerphoneOn(false);
                                audioManager.setMode(4);
                                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "BroadcastReceiver, bluetooth connected, set audio mode to ROUTE_BLUETOOTH");

                            }
                        }, 1000);
                    }
                } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                    // On disconnect, audio goes back to the speaker.
                    audioManager.setBluetoothScoOn(false);
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        }
    };

    private VideoViewRenderer.RenderListener renderListener = new VideoViewRenderer.RenderListener() {

        @Override
        public void onPositionChanged(final View view, final int x, final int y) {
            // Posted to the main looper because the engine call needs the view, and the callback
            // may come from a render thread. The stream id is looked up at run time, so a view
            // closed in the meantime yields -1 and is skipped.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (player != null) {
                        int streamId = findStreamIdByView(view);
                        if (streamId != -1) {
                            // x and y go into the two positions that playAvInternal fills with the
                            // view's width and height.
                            player.playSetVideoDisplayWindow(streamId, view, 0, 0, x, y);
                        }
                    }
                }
            });
        }

    };

    private CameraCapturer.EncodedFrameListener videoPacketListener = new CameraCapturer.EncodedFrameListener() {
        @Override
        public void onEncodedFrame(ByteBuffer buffer, long timestamp, int flags, int rotation) {
            // Encoded packets go to the engine with buffer.limit() as their length and the current
            // mirror flag, so the buffer must be flipped before delivery.
            if (player != null) {
                player.onRecvVideoCapturedPacket(buffer, buffer.limit(), timestamp, flags, rotation, videoMirror);
            }
        }
    };

    private CameraCapturer.FrameListener videoFrameListener = new CameraCapturer.FrameListener() {
        @Override
        public void onFrame(byte[] data, long timestamp, int format, int rotation) {
            // Raw frames are forwarded whole, with the array length as their size.
            if (player != null) {
                player.onRecvVideoCapturedFrame(data, data.length, timestamp, rotation);
            }
        }
    };

    private CameraCapturer.CaptureFormatListener captureCapabilityListener = new CameraCapturer.CaptureFormatListener() {
        @Override
        public void onPortraitMode() {
            // Portrait capability keeps the height and derives a 3:4 width, for example 240 high
            // gives 240*3/4 = 180 wide, with the bitrate scaled by 1000.
            player.setVideoCaptureCapability(captureHeight * 3 / 4, captureHeight, captureFrameRate,
                    captureBitrate * 1000, captureMode);
        }

        @Override
        public void onCaptureFormat(CameraUtils.CaptureFormat format) {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "set capability width=" + format.width + ", height=" + format.height);
            // The camera's actual format replaces the requested size; stopping and restarting
            // engine capture makes the new capability take effect.
            player.setVideoCaptureCapability(format.width, format.height, captureFrameRate, captureBitrate * 1000, captureMode);
            player.captureVideoStop();
            player.captureVideoStart();
        }
    };

    private CameraCapturer.LandscapeModeListener captureRestartListener = new CameraCapturer.LandscapeModeListener() {
        @Override
        public void onLandscapeMode() {
            // Landscape keeps the width and derives a 3:4 height, for example 320 wide gives 240
            // high.
            player.setVideoCaptureCapability(captureWidth, captureWidth * 3 / 4, captureFrameRate,
                    captureBitrate * 1000, captureMode);
        }
    };

    private CameraCapturer.CaptureEvents cameraEventListener = new CameraCapturer.CaptureEvents() {
        @Override
        public void onBlankFrame() {
            FileLog.error(LivePlayerController.class, EMPTY_KEY, "onCameraOpenFailed.");
            if (listener != null) {
                listener.onCameraState(false);
            }
        }

        @Override
        public void onCameraError(int errorCode, String message) {
            FileLog.error(LivePlayerController.class, EMPTY_KEY, "onCameraError : " + message);
            // 摄像头服务异常退出时重启采集，最多重试10次
            if (errorCode == 100 && videoCapturing && cameraRestartCount++ < 10) {
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "Camera service died, try to restart camera service.");
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    FileLog.debug(LivePlayerController.class, EMPTY_KEY, e.getLocalizedMessage());
                }
                // Restarts with the stored capture settings, so a restart keeps the resolution the
                // current session chose.
                videoCapturer.startCapture(captureWidth, captureHeight, captureFrameRate, captureBitrate * 1000,
                        beautyLevel, context);
            }
        }

        @Override
        public void onCameraOpening(int id) {
            // Remembered so that supportsResolution lists the formats of the camera actually in
            // use.
            cameraId = id;
        }

        @Override
        public void onFirstFrame() {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onCameraOpenSuccess.");
            if (listener != null) {
                listener.onCameraOpened();
            }
        }

        @Override
        public void onCaptureStarted() {}

        @Override
        public void onCaptureStopped() {}
    };


    /**
     * Construction order: the engine must exist and have its message callback before audio
     * settings are applied, since setAecParameters does nothing without an engine. Receivers and
     * the phone listener are registered last, after the maps they touch are built.
     */
    public LivePlayerController(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.logger = FileLog.getInstance();
        FileLog.start(context);

        // Double-checked locking on the volatile static engine, so concurrent constructors create
        // only one RTCPlayer; create(context) is still called by every instance.
        if (player == null) {
            synchronized (RTCPlayer.class) {
                if (player == null) {
                    player = new RTCPlayer(context);
                }
            }
        }
        player.create(context);
        player.h(new RTCPlayer.b_2() {

            @Override
            public void a(int type, int uid, int param, byte[] data) {
                // Dispatches engine messages by type code; the label of each code is the one the
                // log line gives. Listener calls are skipped while no listener is set, and the
                // throttled cases then do not update their timestamps.
                switch (type) {
                    case 501:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + ", " + param + " kRTCMsgDownserverDisconnect.");
                        if (listener != null && System.currentTimeMillis() - lastDownserverDisconnectMs > 1000) {
                            listener.onDownserverDisconnect(uid);
                            lastDownserverDisconnectMs = System.currentTimeMillis();
                        }
                        break;
                    case 100: // 音视频连接成功
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + ", " + param + " kRTCMsgAVConnectSuccess.");
                        if (listener != null) {
                            listener.onConnectSuccess(uid);
                        }
                        break;
                    case 101:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + ", " + param + " kRTCMsgAVConnectFail.");
                        if (listener != null && System.currentTimeMillis() - lastAvConnectFailMs > 1000) {
                            listener.onAvConnectFail(uid);
                            lastAvConnectFailMs = System.currentTimeMillis();
                        }
                        break;
                    case 200:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + ", type=" + param + ", kRTCMsgAVPlaySuccess.");
                        if (listener != null) {
                            listener.onPlaySuccess(uid);
                        }
                        break;
                    case 201:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + ", " + param + " kRTCMsgAVPlayFail.");
                        if (listener != null) {
                            listener.onPlayFail(uid);
                        }
                        break;
                    case 203:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + " kRTCMsgAVPlaySwitch.");
                        if(listener != null){
                            listener.onPlaySwitch(uid);
                        }
                        break;
                    case 401:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + " kRTCMsgSwitchVideoRate.");
                        // param 0 passes true to switchVideoRate, turning on reduced-rate capture;
                        // any other value turns it off. switchVideoRate ignores a value equal to
                        // the current state.
                        boolean isHigh = param == 0;
                        switchVideoRate(isHigh);
                        break;
                    case 400:
                        if(listener != null){
                            int width = getStreamWidth(uid);
                            int height = getStreamHeight(uid);
                            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: kRTCMsgStreamVideoSizeChanged streamId=" + uid + "-" + width + "*" + height);
                            listener.onVideoSizeChanged(uid, getStreamWidth(uid), getStreamHeight(uid));
                        }
                        break;
                    case 301:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + " kRTCMsgOpenAudioRecordFailed.");
                        if (listener != null) {
                            listener.onAudioState(true);
                        }
                        break;
                    case 302:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + " kRTCMsgOpenCameraFailed.");
                        if (listener != null) {
                            listener.onCameraState(false);
                        }
                        break;
                    case 500:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + ", " + param + " kRTCMsgUpserverDisconnect.");
                        if (listener != null && System.currentTimeMillis() - lastUpserverDisconnectMs > 1000) {
                            listener.onUpserverDisconnect(uid);
                            lastUpserverDisconnectMs = System.currentTimeMillis();
                        }
                        break;
                    case 202:
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "onMessage: streamId=" + uid + "");
                        if (listener != null) {
                            listener.onStreamEvent(uid, param);
                        }
                        break;
                    case 20:
                        // Reports only changes: the same id arriving again is dropped until
                        // audioFrameCount is reset by attaching or detaching audio.
                        if (audioFrameCount != uid && listener != null) {
                            listener.onStreamIdChanged(uid);
                            audioFrameCount = uid;
                        }
                        break;
                    case 110:
                        if (listener != null) {
                            listener.onVideoData(data);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Installs the microphone callback in a static slot on WebRtcAudioRecord; release() clears
        // it with null.
        WebRtcAudioRecord.w(audioRecordListener);

        // The mode saved here is restored by release().
        savedAudioMode = audioManager.getMode();
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "Current audio manager mode:" + savedAudioMode);
        if (!android.os.Build.MODEL.equals("")) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        // Audio source 1 is inside the 0..7 range that setAudioSource forwards.
        setAudioSource(1);
        adjustStreamVolumes();

        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "AVSDK version number:1.1.267");
        String board = DeviceInfo.getBoard();
        String hardware = DeviceInfo.getHardware();
        int sdkVersion = DeviceInfo.getSdkVersion();
        String release = DeviceInfo.getRelease();
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "device Build.BOARD:" + board + ""
                + hardware + "" + sdkVersion + "\nRelease:" + release);

        // Hardware codec support needs API 18 and a positive Registry check; the flag then drives
        // beauty filtering and the preview views.
        hwCodecSupported = (android.os.Build.VERSION.SDK_INT >= 18) && Registry.isSupported();

        // Initial routing mirrors headsetReceiver: a wired headset turns the speaker off with AEC
        // (4,2,5), otherwise the speaker is on with (4,4,5).
        if (audioManager.isWiredHeadsetOn()) {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "set speaker phone off.");
            audioManager.setSpeakerphoneOn(false);
            setAecParameters(4, 2, 5);
        } else { //设置免提模式
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "set speaker phone on.");
            audioManager.setSpeakerphoneOn(true);
            setAecParameters(4, 4, 5);
        }
        String[] voiceModelForDevices = {"cepheus", ""};
        // Boards named in the list switch to MODE_NORMAL, overriding the communication mode set
        // earlier; the loop stops at the first match.
        for (String device : voiceModelForDevices) {
            if (!DeviceInfo.getBoard().equalsIgnoreCase(device)) {
                continue;
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
            break;
        }

        // An active A2DP link is switched to SCO so that the microphone path also uses the
        // headset.
        if (audioManager.isBluetoothA2dpOn()) {
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
        }

        displayModes = new HashMap<>();
        // register headset and bluetooth state listeners
        registerReceivers();

        streamViews = new HashMap<>();

        createPhoneStateListener();
    }

    public static void setAudioCodec(int type){
        RTCPlayer.setAudioCodec(type);
    }

    /**
     * One try block registers both receivers, so an IllegalArgumentException from the first stops
     * the second from being registered.
     */
    private void registerReceivers() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(headsetReceiver, intentFilter);
            //蓝牙连接监听
            IntentFilter bluetoothFilter = new IntentFilter();
            bluetoothFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            context.registerReceiver(bluetoothReceiver, bluetoothFilter);
        } catch (IllegalArgumentException e) {
            FileLog.error(LivePlayerController.class, EMPTY_KEY, e.getLocalizedMessage());
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * logged here; setAudioMode relies on this to unregister and register again without tracking
     * state.
     */
    private void unregisterReceivers() {
        try {
            if (headsetReceiver != null) {
                context.unregisterReceiver(headsetReceiver);
            }
            if (bluetoothReceiver != null) {
                context.unregisterReceiver(bluetoothReceiver);
            }
        } catch (IllegalArgumentException e) {
            FileLog.error(LivePlayerController.class, EMPTY_KEY, e.getLocalizedMessage());
        }
    }

    /**
     * Returns -1 without an engine. With a null or empty URL nothing is pushed, but the buffer
     * time is still applied and the current publishStreamId is returned, which is 0 when nothing
     * is published.
     */
    public int startPublish(String liveUrl, int uid, String bar) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "publishAV, publishUrl = " + liveUrl + ".");

        if (player == null) {
            return -1;
        }
        if (liveUrl != null && !liveUrl.isEmpty()) {
            publishStreamId = player.pushMediaStart(liveUrl, uid, bar);
            publishUrl = liveUrl;
            publishing = true;
        }
        if (player != null) {
            player.playSetBufferingTime(bufferTime);
        }
        return publishStreamId;
    }

    /**
     * Clears the URL first and stops the engine push only when an id above 0 was assigned, so
     * calling it twice is harmless.
     */
    public void stopPublish() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "publishAVClose, streamid=" + publishStreamId + ".");

        if (player == null) {
            return;
        }

        publishUrl = null;
        if (publishStreamId > 0) {
            player.pushMediaStop(publishStreamId);
            publishStreamId = 0;
        }
        publishing = false;
    }

    /**
     * 释放引擎对象
     */
    public void release() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "liveplayer release.");

        // RTMP players are released first, while the static engine still exists.
        if (players.size() > 0) {
            for (RtmpMediaPlayer player : players.values()) {
                player.release();
            }
            players.clear();
            playerParams.clear();
        }

        if (displayModes != null && displayModes.size() > 0) {
            displayModes.clear();
            displayModes = null;
        }

        WebRtcAudioRecord.w(null);

        resetAudioTrack();

        audioManager.setMode(savedAudioMode);
        if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
            audioManager.stopBluetoothSco();
        }

        unregisterReceivers();

        if (phoneStateListener != null) {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr != null) {
                telMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        }

        // Capture, publish and pull streams are stopped before destroy(), because each of these
        // calls returns early once the engine is null. Setting the static field to null affects
        // every instance.
        if (player != null) {

            if (audioCapturing) {
                detachAudio();
                audioCapturing = false;
            }
            if (videoCapturing) {
                detachVideo();
                videoCapturing = false;
            }
            if (publishing) {
                stopPublish();
                publishing = false;
            }
            if (videoCapturer != null) {
                videoCapturer.release();
                videoCapturer = null;
            }
            closeAllPullStreams();

            player.destroy();
            player = null;
        }
        if (logger != null) {
            FileLog.stop();
        }
    }

    private void resetAudioTrack(){
        WebRtcAudioTrack.t();
    }

    public void setAecParameters(int shmNs, int mode, int strDsp) {
        if (player != null) {
            player.setAECParameters(shmNs, mode, strDsp);
        }
    }

    private void setAgcCompress(int targetDbfs, int compressionGainDb, int limiter) {
        if (player != null) {
            player.setAgcCompressdB(targetDbfs, compressionGainDb, limiter);
        }
    }

    public void setOutputMute(boolean mute) {
        if (player == null) {
            return;
        }
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setOutputMute: " + mute);
        player.setOutputMute(mute ? 1 : 0);
    }

    /**
     * 设置麦克风的音量百分比
     */
    public void setMicVolumePercent(float percent) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setMicVolumePercent:" + percent);
        if (player != null) {
            player.setVolumeLevel(percent);
        }
    }

    /**
     * Clamps the scale to 0..10 before use, so -1 becomes 0 and 12 becomes 10; it only logs and
     * applies the value while an engine exists.
     */
    public void setOutputVolume(final String logTag, float volumeScale) {
        if (volumeScale < 0.0f) {
            volumeScale = 0.0f;
        } else if (volumeScale > 10.0f) {
            volumeScale = 10.0f;
        }

        if (player != null) {

            FileLog.verbose(LivePlayerController.class, EMPTY_KEY, "[" + logTag + "] set output volume scale to: " + volumeScale);
            player.setOutputVolumeScale(volumeScale);
        }
    }

    /**
     * 设置音频模式：0为语音通话，1为音乐。
     */
    public void setAudioMode(int mode) {
        // Any mode other than 0 or 1 still reaches WebRtcAudioTrack but leaves audioStreamType
        // unchanged. Re-registering the receivers afterwards re-runs the routing logic, because
        // Android redelivers the sticky headset-plug broadcast on registration.
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setAudioMode to " + (mode == 0 ? "VOICE_CALL" : "MUSIC"));
        WebRtcAudioTrack.r(mode);
        if (mode == 0) {
            audioStreamType = AudioManager.STREAM_VOICE_CALL;
        } else if (mode == 1) {
            audioStreamType = AudioManager.STREAM_MUSIC;
        }
        unregisterReceivers();
        registerReceivers();
    }

    public void setAudioPreprocess(boolean noiseSupperss, boolean reverberation, boolean auddioTransient, boolean howling) {
        SystemUtils.applyAudioPreprocess(noiseSupperss, reverberation, auddioTransient, howling);
    }

    public int getStreamWidth(int uid) {
        if (player != null) {
            return player.getStreamVideoWidth(uid);
        }
        return 0;
    }

    public int getStreamHeight(int uid) {
        if (player != null) {
            return player.getStreamVideoHeight(uid);
        }
        return 0;
    }

    /**
     * 重置拉流播放的缓冲时间
     *
     * @param bufferTime 缓冲时间
     */
    @Deprecated
    public void setBufferingTime(long bufferTime) {
        // Updates the shared static value, so later playAv* calls and startPublish on any instance
        // use it too.
        LivePlayerController.bufferTime = bufferTime;
        if (player != null) {
            player.playSetBufferingTime(LivePlayerController.bufferTime);
        }
    }

    @Deprecated
    public void setStreamBufferTime(long playbackBufferTime, int liveBufferTime) {
        if (player != null) {
            player.playSetStreamBufferTime(playbackBufferTime, liveBufferTime);
        }
    }


    public void setSwitchParams(int iBufferTimeDown, int iFrameDownCount, int iBufferTimeResume, int iFrameUpCount) {
        if (player != null) {
            player.playSetSwitchParams(iBufferTimeDown, iFrameDownCount, iBufferTimeResume, iFrameUpCount);
        }
    }

    /**
     * 设置本地用户的标识号
     */
    public void setLocalUserId(int localUserId) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setLocalUserId, userId=" + localUserId);

        if (player != null) {
            player.setLocalUserId(localUserId);
        }
    }

    /**
     * Returns true only for an exact width and height match in the current camera's format list.
     * An empty or null list, or any exception while listing, returns false.
     */
    private boolean supportsResolution(int width, int height) {
        try {
            List<CameraUtils.CaptureFormat> formatLst = CameraUtils.listFormats(cameraId);
            if (formatLst == null || formatLst.size() < 1)
                return false;
            for (CameraUtils.CaptureFormat format : formatLst) {
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "support format width=" + format.width + ", height=" + format.height);

                if (format.width == width && format.height == height) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean supportsDefaultResolution() {

        return supportsResolution(320, 240);
    }

    /**
     * The support check always tests 320x240, whatever level is requested: if that size is
     * unsupported the level becomes DEFINITION_HIGH. Out-of-range results fall back to low, for
     * example level 7 becomes 1.
     */
    public void setDefinition(int level) {

        if (supportsDefaultResolution()) {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "camera support current definition.");
            definition = level;
        } else {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "camera not support current definition.");
            definition = DEFINITION_HIGH;
        }
        if (definition < DEFINITION_LOW || definition > DEFINITION_FULL) {
            definition = DEFINITION_LOW;
        }
    }

    public int getDefinition() {
        return definition;
    }

    /**
     * Toggles the flash torch, creating the capturer with all listeners on first use. It returns
     * early when the value is unchanged, when the capturer reports no flash mode, or when video is
     * not capturing; otherwise it re-attaches video.
     */
    public void setVideoEnabled(boolean enabled) {

        if (videoEnabled == enabled) {
            return;
        }
        videoEnabled = enabled;
        if(videoCapturer == null){
            videoCapturer = new CameraCapturer(cameraEventListener);
            videoCapturer.setBeautyEnabled(hwCodecSupported);
            videoCapturer.setEncodedFrameListener(videoPacketListener);
            videoCapturer.setFrameListener(videoFrameListener);
            videoCapturer.setCaptureFormatListener(captureCapabilityListener);
            videoCapturer.setLandscapeListener(captureRestartListener);
        }
        videoCapturer.setFlashTorch(enabled);
        if(videoCapturer.getFlashMode() == null){
            return;
        }
        if(!isVideoCapturingNow()){
            return;
        }

        detachVideo();
        attachVideo();
    }

    @Deprecated
    public void setReservedFlag(boolean enabled){

    }

    /**
     * Each level takes its configured row only when all four values are non-zero, otherwise
     * built-in defaults. DEFINITION_MID reads the high* row (default 640x480, 15 fps, 400) and
     * DEFINITION_HIGH reads the mid* row (default 1280x720, 25 fps, 1000).
     */
    private void selectResolutionForDefinition() {
        if (definition == DEFINITION_LOW) {
            if (lowWidth != 0 && lowHeight != 0 && lowBitrate != 0 && lowFrameRate != 0) {
                captureWidth = lowWidth;
                captureHeight = lowHeight;
                captureFrameRate = lowFrameRate;
                captureBitrate = lowBitrate;
            } else {
                captureWidth = 320;
                captureHeight = 240;
                captureFrameRate = 15;
                captureBitrate = 200;
            }
        } else if (definition == DEFINITION_MID) {
            if (highWidth != 0 && highHeight != 0 && highBitrate != 0 && highFrameRate != 0) {
                captureWidth = highWidth;
                captureHeight = highHeight;
                captureFrameRate = highFrameRate;
                captureBitrate = highBitrate;
            } else {
                captureWidth = 640;
                captureHeight = 480;
                captureFrameRate = 15;
                captureBitrate = 400;
            }
        } else if (definition == DEFINITION_HIGH) {
            if (midWidth != 0 && midHeight != 0 && midBitrate != 0 && midFrameRate != 0) {
                captureWidth = midWidth;
                captureHeight = midHeight;
                captureFrameRate = midFrameRate;
                captureBitrate = midBitrate;
            } else {
                captureWidth = 1280;
                captureHeight = 720;
                captureFrameRate = 25;
                captureBitrate = 1000;
            }
        } else if (definition == DEFINITION_FULL) {
            if (fullWidth != 0 && fullHeight != 0 && fullBitrate != 0 && fullFrameRate != 0) {
                captureWidth = fullWidth;
                captureHeight = fullHeight;
                captureFrameRate = fullFrameRate;
                captureBitrate = fullBitrate;
            } else {
                captureWidth = 1920;
                captureHeight = 1080;
                captureFrameRate = 25;
                captureBitrate = 2000;
            }
        } else {
            captureWidth = 320;
            captureHeight = 240;
            captureFrameRate = 15;
            captureBitrate = 200;
        }
    }

    public void setStreamType(int uid, int streamType) {
        if (player != null) {
            player.setStreamType(uid, streamType);
        }
    }

    // 监听电话状态
    private void createPhoneStateListener() {

        // Created once per instance; the callback mutes output while a call is active and, on
        // hang-up, unmutes and restores routing to the wired or A2DP headset or to the speaker.
        if (phoneStateListener == null) {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "create phone state listener.");
            phoneStateCallback = new PhoneStateCallback() {
                @Override
                public void onStateChanged(PhoneState state) {

                    String stateName = state.name();
                    FileLog.debug(LivePlayerController.class, EMPTY_KEY, "phone state changed:" + stateName);
                    if (state == PhoneState.PHONE_STATE_HANGUP) {
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "phone hang up.");
                        setOutputMute(false);
                        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
                            audioManager.setSpeakerphoneOn(false);
                        } else {
                            audioManager.setSpeakerphoneOn(true);
                        }
                    } else {
                        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "phone is calling.");
                        setOutputMute(true);
                    }
                }
            };

            // The monitor is registered for call-state changes; release() unregisters it with
            // LISTEN_NONE.
            phoneStateListener = new PhoneStateMonitor(context, phoneStateCallback);
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr != null) {
                telMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private void setThresholdParams() {
        if (player != null) {
            thresholdInfo.b(11);
            thresholdInfo.d(12);
            thresholdInfo.c(13);
            thresholdInfo.a(14);
            thresholdInfo.e(15);
            RTCPlayer.setThresholdParams(thresholdInfo);
        }
    }

    /**
     * The mode is stored by uid before the engine is updated, so it is kept even without an engine
     * and reapplied when that uid starts playing.
     */
    public void setDisplayFullRect(int displayMode, int uid) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "playDisplayFullRect, remoteUserId=" + uid);
        displayModes.put(uid, displayMode);
        if (player != null) {
            if (displayMode == DISPLAY_MODE_STRETCH) {
                player.playSetVideoDisplayMode(uid, 0);
            } else if (displayMode == DISPLAY_MODE_FULL_RECT) {
                player.playSetVideoDisplayMode(uid, 1);
            } else {
                player.playSetVideoDisplayMode(uid, 0);
            }
        }
    }

    public void closeAllPullStreams() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "Close all pull streams.");

        // Keys are copied first because closePlayAv removes entries from streamViews, and removing
        // during iteration of the key set would throw ConcurrentModificationException.
        if (player != null && streamViews != null) {
            ArrayList<Integer> keyList = new ArrayList<>();
            for (Integer key : streamViews.keySet()) {
                keyList.add(key);
            }
            for (Integer key : keyList) {
                closePlayAv(key);
            }
        }
    }

    /**
     * Starts capture with the stored settings and returns the capturer's resulting format, or null
     * without an engine or capturer.
     */
    private CameraUtils.CaptureFormat getCameraCapability() {
        if (player != null) {
            if (videoCapturer != null) {
                videoCapturer.startCapture(captureWidth, captureHeight, captureFrameRate, captureBitrate * 1000, beautyLevel, context);
                return videoCapturer.getCaptureFormat();
            }
        }
        return null;
    }

    public static void setUnusedFlag(boolean enabled){

    }

    public void setCaptureRotation(int targetOrientation) {
        if (videoCapturer != null) {
            videoCapturer.setDisplayMode(targetOrientation);
        }
    }

    /**
     * Either preview setter replaces the other, and the view is handed to the capturer on the next
     * attach. Only these two view types are expected, because the beauty code casts to one or the
     * other.
     */
    public void setLocalPreview(CameraGLSurfaceView view) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setLocalPreview.");
        if (view != null) {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setLocalPreview surfaceview.");
            view.setHwCodecSupported(hwCodecSupported);
            localPreviewView = view;
        }
    }

    public void setLocalPreviewTexture(CameraGLTextureView view) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setLocalPreview.");
        if (view != null) {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setLocalPreview textureview.");
            view.setHwCodecSupported(hwCodecSupported);
            localPreviewView = view;
        }
    }

    public void setVideoView(SurfaceView view) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setVideoView surfaceview.");
        videoView = view;
    }

    public void setVideoView(TextureView view) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "setVideoView textureview.");
        videoView = view;
    }

    public void setVideoRotation(int rotateMode) {
        videoRotation = rotateMode;
    }

    public void setVideoMirror(boolean mirror){
        videoMirror = mirror;
    }

    public int getCurrentWidth() {
        return captureWidth;
    }

    public int getCurrentHeight() {
        return captureHeight;
    }

    /**
     * Returns null without an engine or for uid 0 or below; otherwise the engine's statistics for
     * that uid.
     */
    public LinkStats getPlayInfo(int uid) {
        if (player == null) {
            return null;
        }
        if (uid > 0) {
            return player.getLivePlayInfo(uid);
        } else {
            return null;
        }
    }

    public void setLogFileLimit(long periodMs) {
        FileLog.setMaxFileAgeDays(periodMs);
    }

    public void setLogSizeLimit(long sizeMB) {
        FileLog.setMaxFileSizeMb(sizeMB);
    }

    public String getLogPath() {
        return FileLog.getLogPath();
    }

    public void setAudioSource(int audioSource) {

        // Values outside 0..7 are ignored without a log entry.
        if (audioSource >= 0 && audioSource <= 7) {
            WebRtcAudioRecord.x(audioSource);
        }
    }

    /**
     * Stop releases each matching RTMP player and marks its params for replay. Restart rebuilds
     * only marked entries: it swaps the old SurfaceView for a fresh SurfaceRenderView in the same
     * parent and starts a new player with the configured default buffer time.
     */
    public void restartAvStreams(boolean stop, int uid) {
        Log.i(EMPTY_KEY, "stopOrRestartAvStream, stop:" + stop + ", uid:" + uid + ", av params size:" + playerParams.size());

        for (Integer playUid : playerParams.keySet()) {
            // uid<=0时处理所有的播放器，否则仅处理该uid对应的播放器
            if (uid > 0 && playUid != uid) {
                continue;
            }
            if (stop) {
                RtmpMediaPlayer mp = players.get(playUid);
                if (mp != null) {
                    Log.w(EMPTY_KEY, "Dispose bjy media player[uid=" + playUid + "] automatically");

                    mp.release();
                    players.remove(playUid);

                    // The params entry is kept, so a later restart call finds the URL and view for
                    // this uid.
                    playerParams.get(playUid).needsReplay = true;
                }
            } else {
                if (playerParams.get(playUid).needsReplay) {
                    Log.w(EMPTY_KEY, "Replay bjy media player[uid=" + playUid + "] automatically");

                    playerParams.get(playUid).needsReplay = false;
                    SurfaceView view = playerParams.get(playUid).view;
                    if (view != null) {
                        Log.i(EMPTY_KEY, "remove old surface view from parent");

                        // The view is replaced only when it still has a parent; a detached view is
                        // reused as it is.
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) {
                            parent.removeView(view);

                            Log.i(EMPTY_KEY, "create a new surface view");
                            playerParams.get(playUid).view = new SurfaceRenderView(context);
                            parent.addView(playerParams.get(playUid).view);
                        }
                    } else {
                        // An entry without a view is skipped but its replay flag is already
                        // cleared, so later restarts do not try it again.
                        Log.e(EMPTY_KEY, "Surface view disappeared, cannot play automatically");
                        continue;
                    }

                    playerParams.get(playUid).bufferTime = defaultBufferTimeFloat;
                    restartPlayer(playerParams.get(playUid));
                }
            }
        }
    }

    /**
     * Rebuilds through startIjkPlay with the stored id, so the new player and its params take the
     * same key in both maps.
     */
    private void restartPlayer(RtmpMediaPlayer.PlayerParams params) {
        startIjkPlay(params.id, params.url, params.audioOnly, params.videoEnabled, params.view, params.offIndex);
    }

    /**
     * Matches by identity, not equals; returns -1 when the view is null or not registered.
     */
    private int findStreamIdByView(View view) {
        int streamId = -1;

        if (view != null && streamViews != null) {
            for (Map.Entry<Integer, View> entry : streamViews.entrySet()) {
                if (view == entry.getValue()) {
                    streamId = entry.getKey();
                    break;
                }
            }
        }
        return streamId;
    }

    /**
     * Already capturing or no engine means no change. Order matters: the engine learns the
     * capability before the capturer starts and before engine capture starts, and videoCapturing
     * is set only after both calls.
     */
    private void attachVideoInternal() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "attachVideoInternal, isVideoCapturing=" + videoCapturing + ".");

        if (videoCapturing) {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "video is already capturing.");
            return;
        }

        if (player == null) {
            return;
        }

        if (!videoCapturing) {
            if(videoCapturer == null){
                videoCapturer = new CameraCapturer(cameraEventListener);
                videoCapturer.setBeautyEnabled(hwCodecSupported);
                videoCapturer.setEncodedFrameListener(videoPacketListener);
                videoCapturer.setFrameListener(videoFrameListener);
                videoCapturer.setCaptureFormatListener(captureCapabilityListener);
                videoCapturer.setLandscapeListener(captureRestartListener);
            }
            if(localPreviewView != null){
                videoCapturer.setPreviewView(localPreviewView);
            }

            // Reduced-rate mode skips the definition tables; switchVideoRate re-attaches video so
            // this branch is re-evaluated.
            if(!reduceRate){
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "attachVideoInternal, isReduceRate is false.");
                selectResolutionForDefinition();
            }else{
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "attachVideoInternal, isReduceRate is true.");
                captureWidth = 320;
                captureHeight = 240;
                captureFrameRate = 10;
                captureBitrate = 100;
            }

            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "capture video width=" + captureWidth + ", height=" + captureHeight);
            player.setVideoCaptureCapability(captureWidth, captureHeight, captureFrameRate, captureBitrate * 1000, captureMode);

            videoCapturer.setPortraitMode(videoRotation);
            videoCapturer.setLandscapeMode(captureOrientation);
            videoCapturer.setPadFrames(videoMirror);

            videoCapturer.startCapture(captureWidth, captureHeight, captureFrameRate, captureBitrate * 1000, beautyLevel, context);
            player.captureVideoStart();
            videoCapturing = true;

            // The else branch casts to CameraGLTextureView, so any preview that is not a
            // CameraGLSurfaceView must be a CameraGLTextureView.
            if(beautyLevel > 0 && localPreviewView != null){
                if(localPreviewView instanceof CameraGLSurfaceView){
                    ((CameraGLSurfaceView)localPreviewView).setBeautyLevel(beautyLevel);
                }else{
                    ((CameraGLTextureView)localPreviewView).setBeautyLevel(beautyLevel);
                }
            }
        }
    }

    /**
     * Assumes a non-null engine, which attachAudio checks before calling. After 200 ms on the
     * calling thread's looper, output volume drops to 0.3 while the microphone is live.
     */
    private void attachAudioInternal() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "attachAudioInternal, attach audio.");
        if (audioCapturing) {
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "audio is already capturing.");
            return;
        }

        player.captureAudioStart();
        audioCapturing = true;
        audioFrameCount = 0;
        // 延迟设置输出音量
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setOutputVolume("attachAudioInternal", (float) lowVolumeRatio);
            }
        }, 200);
    }

    public void setListener(StreamCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when a player existed for this uid and was released; params are removed in
     * every non-empty case, so a closed stream is no longer eligible for restartAvStreams.
     */
    public boolean stopIjkPlayer(int uid){
        Log.i(EMPTY_KEY, "playAVClose, uid=" + uid + ", current player size=" + players.size());

        if(players.isEmpty()){
            return false;
        }else{
            boolean ret = false;
            RtmpMediaPlayer player = players.get(uid);
            if (player != null) {
                player.release();
                players.remove(uid);
                Log.d(EMPTY_KEY, "remove mediaPlayerList key=" + uid);

                ret = true;
            }
            players.remove(uid);
            playerParams.remove(uid);
            return ret;
        }
    }

    public boolean isPublishing() {
        return publishing;
    }

    public boolean isHwCodecSupported() {
        return hwCodecSupported;
    }

    public boolean isVideoCapturingNow() {
        return videoCapturing;
    }

    public boolean isAudioCapturing() {
        return audioCapturing;
    }


    /**
     * 重置各音频流的音量
     */
    private void adjustStreamVolumes() {
        // Applied to audioStreamType before the explicit music and voice-call adjustments below.
        audioManager.setStreamVolume(audioStreamType, -1, 0);

        int[] candidateStream = new int[]{
                AudioManager.STREAM_MUSIC,
                AudioManager.STREAM_VOICE_CALL
        };
        // Sets music and voice-call volume to 70% of each stream's maximum, truncated; for example
        // a maximum of 15 gives (int)(15*0.7) = 10.
        for (int mode : candidateStream) {
            int current = audioManager.getStreamMaxVolume(mode);
            int target = (int) (current * highVolumeRatio);
            FileLog.info(LivePlayerController.class, EMPTY_KEY, "reset stream (mode:" + mode + ") volume to " + target + "" + current);
            audioManager.setStreamVolume(mode, target, 0);
        }
    }

    public void setBeautyLevel(int beautyLevel) {
        FileLog.info(LivePlayerController.class, EMPTY_KEY, "setBeautyLevel:" + beautyLevel);

        // 第7次调用时打开日志，其余情况关闭
        if (logToggleCount++ == 6) {
            Log.d(EMPTY_KEY, "try enable log for debug...");
            Logger.setEnabled(true);
            enableNativeLog(true);
        } else {
            Logger.setEnabled(false);
            enableNativeLog(false);
        }

        // Below API 18 the level is not stored, so later video attaches apply no beauty level.
        if(!isApiLevel18){
            return ;
        }

        this.beautyLevel = beautyLevel;
        if(localPreviewView != null){
            if(localPreviewView instanceof CameraGLSurfaceView){
                ((CameraGLSurfaceView)localPreviewView).setBeautyLevel(beautyLevel);
                FileLog.info(LivePlayerController.class, EMPTY_KEY, "surfaceView setBeautyLevel:" + beautyLevel + " end.");
            }else{
                ((CameraGLTextureView)localPreviewView).setBeautyLevel(beautyLevel);
                FileLog.info(LivePlayerController.class, EMPTY_KEY, "textureView setBeautyLevel:" + beautyLevel + " end.");
            }
        }
    }

    /**
     * The native switch is static but is only touched while an engine exists.
     */
    private void enableNativeLog(boolean enable){
        if(player != null){
            RTCPlayer.enableAndroidLog(enable ? 1 : 0);
        }
    }

    /**
     * RTMP players are checked first, since an id may belong to one; otherwise the engine stream
     * is stopped, the view's render listener is cleared and the view is dropped from streamViews.
     */
    public void closePlayAv(int streamId) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "playAVClose, streamId = " + streamId);
        if (player == null) {
            return;
        }

        if(stopIjkPlayer(streamId)){
            Log.i(EMPTY_KEY, "This is a ijk stream, close done");
            return;
        }

        if (streamId > 0) {
            player.playMediaStop(streamId);
        }

        View view = streamViews.get(streamId);
        if (view != null) {
            if (view instanceof ViEAndroidSurfaceView) {
                ((ViEAndroidSurfaceView) view).setVideoViewRenderListener(null);
            } else {
                ((ViEAndroidTextureView) view).setVideoViewRenderListener(null);
            }
            streamViews.remove(streamId);
        }
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "playAVClose end.");
    }

    @Deprecated
    public int playAv(String liveUrl, boolean audioOnly, int uid, String sip, int sport) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "playAV, playUrl=" + liveUrl + " audioOnly=" + audioOnly + " remoteUserId=" + uid + " publishIp=" + sip + " publishPort=" + sport + ".");
        // The static long buffer time is turned into an int through its string form; a value
        // outside the int range would throw NumberFormatException here.
        return playAvInternal(liveUrl, audioOnly, uid, sip, sport, videoView, Integer.parseInt(String.valueOf(bufferTime)), 0);
    }

    @Deprecated
    public int playAudio(String liveUrl, boolean audioOnly, int uid, String sip, int sport, View view) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "playAV, playUrl=" + liveUrl + " audioOnly=" + audioOnly + " remoteUserId=" + uid + " publishIp=" + sip + " publishPort=" + sport + " view=true.");
        return playAvInternal(liveUrl, audioOnly, uid, sip, sport, view, Integer.parseInt(String.valueOf(bufferTime)), 0);
    }

    public int playVideo(String liveUrl, boolean audioOnly, int uid, String sip, int sport, View view, int offIndex) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "playAVStart, playUrl=" + liveUrl + " audioOnly=" + audioOnly + " remoteUserId=" + uid + " publishIp=" + sip + " publishPort=" + sport + " view=true offIndex=" + offIndex + ".");
        return playAvInternal(liveUrl, audioOnly, uid, sip, sport, view, Integer.parseInt(String.valueOf(bufferTime)), offIndex);
    }

    public int playAvStart(String liveUrl, boolean audioOnly, int uid, String sip, int sport, int offIndex) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "playAVStart, playUrl=" + liveUrl + " audioOnly=" + audioOnly + " remoteUserId=" + uid + " publishIp=" + sip + " publishPort=" + sport + " offIndex=" + offIndex + ".");
        return playAvInternal(liveUrl, audioOnly, uid, sip, sport, videoView, Integer.parseInt(String.valueOf(bufferTime)), offIndex);
    }

    /**
     * Returns 0 for a missing engine, empty URL or unsupported view; otherwise the engine's stream
     * id. Video needs a ViEAndroidSurfaceView or ViEAndroidTextureView unless audioOnly is set, in
     * which case the view may be anything, including null.
     */
    public int playAvInternal(String liveUrl, boolean audioOnly, int uid, String sip, int sport, View view, int bufferTime, int offIndex) {
        FileLog.info(LivePlayerController.class, EMPTY_KEY,
                "playAV, playUrl=" + liveUrl + " audioOnly=" + audioOnly + " remoteUserId=" + uid + " publishIp=" + sip + " publishPort=" + sport + " bufferTime=" + bufferTime);

        if (player == null || liveUrl == null || liveUrl.length() == 0) {
            FileLog.error(LivePlayerController.class, EMPTY_KEY, "Invalid parameters");
            return 0;
        }

        boolean isTextureView = view instanceof ViEAndroidTextureView;
        if (!isTextureView && !(view instanceof ViEAndroidSurfaceView) && !audioOnly) {
            FileLog.error(LivePlayerController.class, EMPTY_KEY, "Invalid view type pass to playAV, need ViEAndroidTextureView or ViEAndroidSurfaceView");
            return 0;
        }

        // 渲染类型：0为SurfaceView，1为TextureView，-1为纯音频
        int renderType = 0;
        String remotePublishIp = "";
        if (sip != null) {
            remotePublishIp = sip;
        }

        int playStreamId = 0;
        // 1为音频，3为音频加视频
        int profile = 1;

        if (!audioOnly) {
            profile = 3;
            playUrl = liveUrl;
        }

        if (isTextureView) {
            renderType = 1;
        }

        if(audioOnly) {
            renderType = -1;
        }

        if (liveUrl.startsWith("")) {
            bufferTime = (int) LivePlayerController.bufferTime;
        } else {
            bufferTime = Integer.parseInt(String.valueOf(LivePlayerController.udpBufferTime));
            if (remotePublishIp.length() == 0) {
                FileLog.error(LivePlayerController.class, EMPTY_KEY, "Failed to playAV(RTP) with empty publishIp string!");
                return -1;
            }
        }

        // The engine receives the URL, profile, uid, publish address, buffer time, render type (0
        // surface, 1 texture, -1 audio only) and offIndex.
        playStreamId = player.playMediaStart(liveUrl, profile, uid, remotePublishIp, sport, bufferTime, renderType, offIndex);
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "playAV, remoteUserId:" + uid + " streamId:" + playStreamId + " bufferTime:" + bufferTime + " play success.");
        if (playStreamId > 0) {
            // For video, the render listener is attached before the view is registered and given a
            // window of its full current size; a stored display mode for this uid is then
            // reapplied.
            if ((profile & 2) != 0) {
                if (view != null) {
                    if (view instanceof ViEAndroidSurfaceView) {
                        ((ViEAndroidSurfaceView) view).setVideoViewRenderListener(renderListener);
                    } else {
                        if (isTextureView) {
                            ((ViEAndroidTextureView) view).setVideoViewRenderListener(renderListener);
                        }
                    }
                    streamViews.put(playStreamId, view);
                    player.playSetVideoDisplayWindow(playStreamId, view, 0, 0, view.getWidth(), view.getHeight());

                    if (displayModes != null && displayModes.size() > 0 && displayModes.containsKey(uid)) {
                        setDisplayFullRect(displayModes.get(uid), uid);
                    }
                }
            }

            // Without local microphone capture, playback runs at full output volume;
            // attachAudioInternal later lowers it to 0.3.
            if (!audioCapturing) {
                setOutputVolume("playAV", 1.0f);
            }
        }
        return playStreamId;
    }

    /**
     * Returns the player id, or 0 on bad input or init failure. An id of -1 is replaced by a
     * random one in 100000..1099999, from (random + 0.1) * 1000000. At least one of audioOnly and
     * videoEnabled must be true, and any view must be a SurfaceRenderView.
     */
    public int startIjkPlay(int uid, String url, boolean audioOnly, boolean videoEnabled, SurfaceView view, int offIndex) {
        int playerId = uid;

        if (-1 == playerId) {
            playerId = (int) ((Math.random() + 0.1)*1000000); // 生成随机ID
        }

        Log.i(EMPTY_KEY, "playWithIjk, url=" + url + "" + audioOnly + "" + videoEnabled + ", view=" + view + ", randomId=" + playerId);

        if (url == null || url.isEmpty() || (!audioOnly && !videoEnabled)) {
            return 0;
        }

        if (view != null && !(view instanceof SurfaceRenderView)) {
            Log.e(EMPTY_KEY, "Only support SurfaceRenderView to play with ijk");
            return 0;
        }

        if (players.containsKey(playerId)) {
            RtmpMediaPlayer existPlayer = players.get(playerId);
            Log.w(EMPTY_KEY, "Found a exist player, current state=" + existPlayer.getState());
            // A player still being created keeps running and only gets the new view, and its id is
            // returned. In any other state it is released and replaced.
            if (existPlayer.getState() == RtmpMediaPlayer.PlayerState.CREATING) {
                Log.w(EMPTY_KEY, "Previous player[uid=" + uid + "] is creating, discard this play");
                existPlayer.attachView(view);
                return playerId;
            } else {
                existPlayer.release();
                players.remove(uid);
                playerParams.remove(uid);
            }
        }

        Log.i(EMPTY_KEY, "Create a new bjy rtmp player");
        RtmpMediaPlayer.PlayerParams param = new RtmpMediaPlayer.PlayerParams(playerId, url, (SurfaceRenderView) view, audioOnly, videoEnabled, false, offIndex, defaultBufferTimeFloat);
        final RtmpMediaPlayer player = new RtmpMediaPlayer(param);
        // The player is set up fully, including view and offIndex, before init; a failed init
        // returns 0 and leaves both maps unchanged.
        player.setAutoStart(false);
        player.attachView(view);
        player.setOffIndex(offIndex);
        if (!player.init(context)) {
            Log.e(EMPTY_KEY, "Failed to init bjy media player");
            return 0;
        }

        player.setCallback(new PlayerCallback() {
            @Override
            public void onPrepared() {
                Log.i(EMPTY_KEY, "~ bjy media player prepared ~ ");
                setOutputVolume("bjyMediaPlayer onPrepared", 1.0f);
                if (listener != null) {
                    listener.onPlaySuccess(player.getId());
                }
            }

            @Override
            public void onError(final int uid, int what, int extra) {
                // Errors are handled on the main looper after one second: the listener is told of
                // the failure, then this uid is stopped and rebuilt through restartAvStreams.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Log.w(EMPTY_KEY, "pull stream error, auto close and pull again");
                        if (listener != null) {
                            listener.onPlayFail(player.getId());
                        }
                        restartAvStreams(true, uid);
                        restartAvStreams(false, uid);
                    }
                }, 1000);
            }
        });

        // Stored only after init and callback setup succeed, so every entry in players has
        // matching params.
        players.put(playerId, player);
        playerParams.put(playerId, param);
        return playerId;
    }

    public void setAudioPcmEnabled(boolean enable) {
        if (player != null) {
            player.setAudioPcmEnable(enable);
        }
    }

    public void muteAudio() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "muteAudio.");
        if (player == null) {
            return;
        }
        // Mute and unmute affect only an active microphone capture; otherwise they do nothing.
        if (audioCapturing) {
            player.captureAudioMute();
        }
    }

    public void unmuteAudio() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "unmuteAudio.");
        if (player == null) {
            return;
        }
        if (audioCapturing) {
            player.captureAudioUnmute();
        }
    }

    public void switchCamera() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "switchCamera.");
        if (player == null || videoCapturer == null) {
            return;
        }
        // Camera switching is ignored unless video is capturing.
        if (videoCapturing) {
            videoCapturer.switchCamera(null);
        }
    }

    /**
     * Restarts capture so attachVideoInternal picks parameters for the new rate; the early return
     * avoids a needless camera restart.
     */
    public void switchVideoRate(boolean isReduce) {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "switchVideoRate, isReduce=" + isReduce);
        if (isReduce == reduceRate) {
            return;
        }
        detachVideo();
        reduceRate = isReduce;
        attachVideo();
    }

    /**
     * Only a running, unpaused capture is stopped and marked paused.
     */
    public void pauseVideo() {
        if (videoCapturing && !videoPaused) {
            detachVideo();
            videoPaused = true;
        }
    }

    public void resumeVideo() {
        if (videoPaused) {
            attachVideo();
            videoPaused = false;
        }
    }

    /**
     * On API 23 and later a missing permission is only logged; below that the listener gets
     * onAudioState(true). Capture starts only with the permission granted.
     */
    public void attachAudio() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "attachAudio.");
        if (player == null) {
            return;
        }
        if(!SystemUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO)){
            FileLog.error(LivePlayerController.class, EMPTY_KEY, "RECORD_AUDIO permission is missing, try to request.");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FileLog.warn(LivePlayerController.class, EMPTY_KEY, "Error: RECORD_AUDIO permission should be confirmed.");
            } else {
                if (listener != null) {
                    listener.onAudioState(true);
                }
                FileLog.error(LivePlayerController.class, EMPTY_KEY, "Error: no RECORD_AUDIO permission");
            }
        }else{
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "RECORD_AUDIO permission already granted.");
            attachAudioInternal();
        }
    }

    public void detachAudio() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "detachAudio, isAudioCapturing=" + audioCapturing);
        if (player == null) {
            return;
        }
        if (audioCapturing) {
            player.captureAudioStop();
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "detachAudio, capture audio stop.");
            audioCapturing = false;
            audioFrameCount = 0;

            // 延迟设置输出音量
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setOutputVolume("detachAudio", (float)midVolumeRatio);
                }
            }, 200);
        }
    }

    /**
     * Same permission handling as attachAudio; below API 23 a missing camera permission reports
     * onCameraState(true).
     */
    public void attachVideo() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "attachVideo.");

        if(!SystemUtils.hasPermission(context, Manifest.permission.CAMERA)){
            FileLog.error(LivePlayerController.class, EMPTY_KEY, "CAMERA permission is missing, try to request.");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FileLog.warn(LivePlayerController.class, EMPTY_KEY, "Error: CAMERA permission should be confirmed.");
            } else {
                if (listener != null) {
                    listener.onCameraState(true);
                }
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "Error: no CAMERA permission");
            }
        }else{
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "CAMERA permission already granted.");
            attachVideoInternal();
        }
    }

    public void detachVideo() {
        FileLog.debug(LivePlayerController.class, EMPTY_KEY, "detachVideo, isVideoCapturing=" + videoCapturing);
        if (player == null || videoCapturer == null) {
            return;
        }
        // The capturer is stopped before engine capture; clearing cameraRestartCount gives the
        // next session a fresh 10 restarts.
        if (videoCapturing) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Logger.errorException(EMPTY_KEY, e);
            }
            player.captureVideoStop();
            FileLog.debug(LivePlayerController.class, EMPTY_KEY, "detachVideo, capture video stop.");
            videoCapturing = false;
            cameraRestartCount = 0;
        }
    }

    public void resumeBluetoothAudio() {
        if (audioManager != null) {
            // Reroutes to SCO with the speaker off only when A2DP is active; otherwise it just
            // logs.
            if (audioManager.isBluetoothA2dpOn()) {
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "bluetooth is on again.");
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setSpeakerphoneOn(false);
            } else {
                FileLog.debug(LivePlayerController.class, EMPTY_KEY, "bluetooth is off in fact.");
            }
        }
    }

    /**
     * Fills the shared static buffer times and per-level capture tables, so the values affect
     * every instance. getJSONObject and getInt throw JSONException when a key is missing, which
     * the empty catch absorbs and which skips every later step.
     */
    public static void applyConfig(JSONObject data) {
        try {
            JSONObject streamCofnObject = data.getJSONObject("");
            if (streamCofnObject != null) {
                // Configured values are multiplied by 1000, for example "2.5" gives 2500; the TCP
                // value also becomes the default buffer time and the rebuild buffer for RTMP
                // players.
                defaultBufferTimeFloat = Float.parseFloat(streamCofnObject.getString("buffer_tcp_default")) * 1000;
                tcpBufferTime = (long) defaultBufferTimeFloat;
                bufferTime = tcpBufferTime;
                udpBufferTime = (long) (Float.parseFloat(streamCofnObject.getString("buffer_udp_default")) * 1000);
            }

            // 设置音频编码类型
            int audioCodecType = data.getInt("live_audio_codec");
            // The audio codec is set before the definition tables are read, so it still applies if
            // those keys are missing.
            setAudioCodec(audioCodecType);

            JSONObject definition = data.getJSONObject("live_definition");
            if (definition == null) {
                return;
            }

            JSONObject ratio = definition.getJSONObject("4_3");
            if (ratio == null) {
                return;
            }

            JSONObject low = ratio.getJSONObject("");
            if (low != null) {
                lowWidth = low.getInt("width");
                lowHeight = low.getInt("height");
                lowFrameRate = low.getInt("frame_per_second");
                lowBitrate = low.getInt("bitrate");
                // Configured low bitrates below 200 are raised to 200.
                if (lowBitrate < 200) {
                    lowBitrate = 200;
                }
            }

            JSONObject high = ratio.getJSONObject("high");
            if (high != null) {
                highWidth = high.getInt("width");
                highHeight = high.getInt("height");
                highFrameRate = high.getInt("frame_per_second");
                highBitrate = high.getInt("bitrate");
                // Configured high bitrates below 300 are raised to 300.
                if (highBitrate < 300) {
                    highBitrate = 300;
                }
            }

            JSONObject mid = ratio.getJSONObject("");
            if (high != null) {
                midWidth = mid.getInt("width");
                midHeight = mid.getInt("height");
                midFrameRate = mid.getInt("frame_per_second");
                midBitrate = mid.getInt("bitrate");
            }

            JSONObject full = ratio.getJSONObject("");
            // Full-level values are copied as given, with no bitrate floor.
            if (full != null) {
                fullWidth = full.getInt("width");
                fullHeight = full.getInt("height");
                fullFrameRate = full.getInt("frame_per_second");
                fullBitrate = full.getInt("bitrate");
            }

        } catch (JSONException e) {
        }
    }
}
