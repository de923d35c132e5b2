/*
 * Listens for debug commands on the room server's command stream and answers each one. A command
 * is handled only once the player presenter exists. It is then dispatched on its command_type
 * field. Trigger commands push a DebugState event into the camera or player stream source and send
 * back an acknowledgement. Request commands gather link statistics, buffered log lines, runtime
 * details or zipped log files, then send or upload them. Replies pass the incoming command's to
 * and from values back to sendCommand. The subscription lasts until stop disposes it and completes
 * the result subject.
 */
package app.classroom;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.classroom.model.ChatServer;
import app.classroom.model.ViewState;
import app.core2.DebugState;
import app.core2.RoomJoiner;
import app.player.LPPlayerImpl;
import app.publish.PublishSession;
import app.room.LiveConstants;
import app.room.RoomSession;
import app.rtc.LogUtil;
import app.rtc.message.AudioVideoStats;
import app.model2.CommandMessage;
import command.ReceivedCommand;
import app.rtc.message.LinkInfo;
import app.rtc.message.LinkInfoCommand;
import app.rtc.message.LocalLogCommand;
import app.rtc.message.RunningLog;
import app.rtc.message.RuntimeInfo;
import app.rtc.message.RuntimeInfoCommand;
import app.stream.StreamSource;
import app.util.LivePlayerLog;
import app.util.ViewUtils;

import camera.capture.LinkStats;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.wrapper.exception.InvalidMediaStatusException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.google.gson.JsonObject;

import net.garrobex.ProgressListener;
import net.garrobex.ResponseWrapper;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import rtc.stats.ErrorCode;

public class DebugCommandHandler extends BasePresenter {
    /**
     * Subscription created in the constructor; once stop disposes it, no further commands reach
     * handleDebug.
     */
    private Disposable debugDisposable;
    private final String TAG = ViewState.class.getName();
    /**
     * JSON key whose string value selects the branch in handleDebug; a command without it throws,
     * and the subscriber catches and prints that.
     */
    private static String commandTypeKey = "command_type";
    /**
     * Cached user agent, built on the first getUserAgent call and reused while non-empty.
     */
    private String userAgent;
    /**
     * Completed by stop, so subscribers get onComplete when the handler shuts down.
     */
    private Subject<String> resultSubject = PublishSubject.create();

    /**
     * Wraps a host name lookup as a Callable so buildLinkInfo can run it through an executor and
     * read the result from a Future.
     */
    public static class HostResolver implements Callable {
        public String host;
        /**
         * Starts as an empty string, so a failed lookup yields "" rather than null.
         */
        public String hostAddress = "";

        public HostResolver(String host) {
            this.host = host;
        }

        /**
         * On UnknownHostException the trace is printed and the current hostAddress (initially "")
         * is returned.
         */
        public String resolve() {
            try {
                hostAddress = InetAddress.getByName(host).getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return hostAddress;
        }

        @Override
        public Object call() throws Exception {
            return resolve();
        }
    }

    public Subject<String> getResultSubject() {
        return resultSubject;
    }

    /**
     * Commands are observed on the Android main thread. Each one that passes isStreamReady goes to
     * handleDebug. Any exception thrown there is printed and swallowed, so one malformed command
     * does not end the subscription. Errors from the stream itself are only printed, and they end
     * it.
     */
    public DebugCommandHandler(RoomSession repository) {
        super(repository);

        debugDisposable = repository.getRoomServer().getObservableOfCommand()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(dataMessage -> isStreamReady(dataMessage))
                .subscribe(e -> {
                    try {
                        handleDebug(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Parses time as epoch milliseconds and formats it as year-month-day hours:minutes:seconds in
     * the default time zone; a non-numeric string throws NumberFormatException.
     */
    private String formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long date = Long.valueOf(time);
        return format.format(new Date(date));
    }

    /**
     * Linear scan of the downlink sessions for the first whose streamId equals mapValue, returning
     * its map key; with no match it throws InvalidMediaStatusException, which the outer catch in
     * buildLinkInfo absorbs.
     */
    private String findStreamKey(int mapValue, ConcurrentHashMap<String, PublishSession> downlinkSessions) {
        for (Map.Entry<String, PublishSession> entry : downlinkSessions.entrySet()) {
            if (entry.getValue().streamId == mapValue) {
                return entry.getKey();
            }
        }
        throw new InvalidMediaStatusException("INVALID_STREAM_ID " + mapValue + " in lag");
    }

    /**
     * The switch has no default branch, so unknown command types get no reply. A missing JSON
     * field makes get return null and the following call throw, which the subscriber catches.
     */
    private void handleDebug(ReceivedCommand e) {
        String commandType = e.data.get(commandTypeKey).getAsString();
        switch (commandType) {
            case "uplink_link_type_change_trigger":
                // When the link handler reports initialized, the switch is only logged and
                // skipped, and no acknowledgement is sent.
                if (getRepository().getLinkHandler().isInitialized()) {
                    LivePlayerLog.logMessage("LPDebugViewModel : handleDebug : is use webrtc");
                    return;
                }
                int linkType = e.data.get("link_type").getAsInt();

                DebugState debugState = new DebugState();
                debugState.type = DebugState.DebugType.TYPE_DEBUG_SWITCH_UPLINK;
                // link_type 0 maps to TCP and 1 to UDP; any other value leaves session unset, yet
                // the event is still published and the reply still sent.
                if (linkType == 0) {
                    // TCP
                    debugState.session = LiveConstants.TransportProtocol.TCP;
                } else if (linkType == 1) {
                    // UDP
                    debugState.session = LiveConstants.TransportProtocol.UDP;
                }
                ((StreamSource) getRepository().getLinkHandler().getCameraPresenter()).observeEvents().onNext(debugState);

                // Acknowledges the trigger to the sender with a bare user_link_switch command.
                CommandMessage commandMessage = new CommandMessage();
                commandMessage.commandType = "user_link_switch";
                getRepository().getRoomServer().sendCommand(commandMessage, e.to, e.from);

                break;
            case "downlink_link_type_change_trigger":
                // Same guard as the uplink branch: an initialized link handler means no event and
                // no reply.
                if (getRepository().getLinkHandler().isInitialized()) {
                    LivePlayerLog.logMessage("LPDebugViewModel : handleDebug : is use webrtc");
                    return;
                }
                int type = e.data.get("link_type").getAsInt();

                DebugState state = new DebugState();
                state.type = DebugState.DebugType.TYPE_DEBUG_SWITCH_DOWNLINK;
                // Same 0/1 mapping as the uplink branch, but the event goes to the player
                // presenter's event stream instead of the camera's.
                if (type == 0) {
                    // TCP
                    state.session = LiveConstants.TransportProtocol.TCP;
                } else if (type == 1) {
                    // UDP
                    state.session = LiveConstants.TransportProtocol.UDP;
                }
                ((StreamSource) getRepository().getLinkHandler().getPlayerPresenter()).observeEvents().onNext(state);
                CommandMessage downlinkCMD = new CommandMessage();
                downlinkCMD.commandType = "user_link_switch";
                getRepository().getRoomServer().sendCommand(downlinkCMD, e.to, e.from);
                break;
            case "user_media_control_trigger":
                // switch audio video
                StreamSource uplink = (StreamSource) getRepository().getLinkHandler().getCameraPresenter();
                getRepository().getLinkHandler().getCameraPresenter();
                DebugState avState = new DebugState();
                avState.type = DebugState.DebugType.TYPE_DEBUG_AV_SWITCH;
                // video_on fills enabled and audio_on fills active on the event consumed by the
                // camera stream source.
                avState.enabled = e.data.get("video_on").getAsBoolean();
                avState.active = e.data.get("audio_on").getAsBoolean();
                uplink.observeEvents().onNext(avState);
                // Acknowledged with user_media_control once the event is published.
                CommandMessage avSwitchCmd = new CommandMessage();
                avSwitchCmd.commandType = "user_media_control";
                getRepository().getRoomServer().sendCommand(avSwitchCmd, e.to, e.from);
                break;
            case "user_link_switch_trigger":
                // Defaults of empty host, empty name and port 0 stay in the event for whatever
                // fields the chosen path does not fill.
                JsonObject server;
                String hostName = "";
                String serverName = "";
                int port = 0;
                // Only "uplink" and "downlink" are handled; any other type falls through to break
                // with no event and no reply.
                if (e.data.get("type").getAsString().equals("uplink")) {
                    LivePlayerLog.logMessageWithTag(TAG, "user_link_switch_tigger : UDP uplink");
                    server = e.data.get("server").getAsJsonObject();

                    // When initialized, only the server name is used. Otherwise the ip and port
                    // are used only while the camera's current transport is UDP. Any other
                    // transport returns without a reply.
                    if (getRepository().getLinkHandler().isInitialized()) {
                        if (TextUtils.isEmpty(server.get("name").getAsString())) {
                            return;
                        } else {
                            serverName = server.get("name").getAsString();
                        }
                    } else if (getRepository().getLinkHandler().getCameraPresenter().getCameraOptions() == LiveConstants.TransportProtocol.UDP) {
                        // An empty ip or port string abandons the command silently; port must also
                        // parse as an int or the branch throws.
                        if (TextUtils.isEmpty(server.get("ip").getAsString()) || TextUtils.isEmpty(server.get("port").getAsString())) {
                            return;
                        } else {
                            hostName = server.get("ip").getAsString();
                            port = server.get("port").getAsInt();
                        }
                    } else {
                        return;
                    }

                    // The event always carries UDP as its session, whichever path filled host,
                    // port and message.
                    DebugState uState = new DebugState();
                    uState.type = DebugState.DebugType.TYPE_DEBUG_LINK_SWITCH;
                    uState.session = LiveConstants.TransportProtocol.UDP;
                    uState.host = hostName;
                    uState.port = port;
                    uState.message = serverName;
                    ((StreamSource) getRepository().getLinkHandler().getCameraPresenter()).observeEvents().onNext(uState);
                    CommandMessage cmd = new CommandMessage();
                    cmd.commandType = "user_link_switch";
                    getRepository().getRoomServer().sendCommand(cmd, e.to, e.from);
                } else if (e.data.get("type").getAsString().equals("downlink")) {
                    LivePlayerLog.logMessageWithTag(TAG, "user_link_switch_tigger : UDP downlink");
                    JsonObject server2 = e.data.get("server").getAsJsonObject();

                    DebugState sessionState = new DebugState();
                    sessionState.type = DebugState.DebugType.TYPE_DEBUG_LINK_SWITCH;
                    sessionState.session = LiveConstants.TransportProtocol.UDP;

                    // When initialized, a name-only event goes to the camera presenter's stream.
                    // Otherwise an ip/port event with an empty message goes to the player, cast to
                    // LPPlayerImpl.
                    if (getRepository().getLinkHandler().isInitialized()) {
                        if (TextUtils.isEmpty(server2.get("name").getAsString())) {
                            return;
                        }
                        sessionState.message = server2.get("name").getAsString();
                        ((StreamSource) getRepository().getLinkHandler().getCameraPresenter()).observeEvents().onNext(sessionState);
                    } else {
                        if (TextUtils.isEmpty(server2.get("ip").getAsString()) || TextUtils.isEmpty(server2.get("port").getAsString())) {
                            return;
                        }

                        sessionState.host = server2.get("ip").getAsString();
                        sessionState.port = server2.get("port").getAsInt();
                        sessionState.message = "";
                        ((LPPlayerImpl) getRepository().getLinkHandler().getPlayerPresenter()).observeEvents().onNext(sessionState);
                    }

                    // Sent only after one of the two paths published its event; both early returns
                    // skip it.
                    CommandMessage cmd = new CommandMessage();
                    cmd.commandType = "user_link_switch";
                    getRepository().getRoomServer().sendCommand(cmd, e.to, e.from);
                }
                break;
            case "link_info_req":
                // buildLinkInfo catches its own exceptions, so this reply may carry only the
                // entries collected before a failure.
                LinkInfoCommand linkInfoCommand = buildLinkInfo();
                // send link_info_res
                getRepository().getRoomServer().sendCommand(linkInfoCommand, e.to, e.from);
                break;
            case "local_log_req":
                // Each entry is expected as "millis#text". The raw millis string becomes the key
                // and the formatted time joined to the text becomes the value. For example,
                // "1000#start" gives key "1000" and a value ending in "-start".
                ArrayList<String> list = getRepository().getLogList();
                LocalLogCommand localLogCommand = new LocalLogCommand();
                localLogCommand.localLog = new RunningLog();
                localLogCommand.localLog.runningLog = new TreeMap<>();
                // An entry with no '#' throws here, ending the branch before the list is cleared
                // and before anything is sent; two entries with the same millis keep only the
                // later one.
                for (String str : list) {
                    if (str != null) {
                        String time = formatTime(str.split("#")[0]);
                        time = time + "-" + str.split("#")[1];
                        // TreeMap orders keys as strings, so timestamps sort lexicographically,
                        // which matches numeric order only while they have the same number of
                        // digits.
                        localLogCommand.localLog.runningLog.put(str.split("#")[0], time);
                    }
                }
                // Clearing the repository's shared list means each log line is reported at most
                // once.
                list.clear();
                localLogCommand.commandType = "local_log_res";
                getRepository().getRoomServer().sendCommand(localLogCommand, e.to, e.from);
                break;
            case "runtime_info_req":
                // runtimeinfo generate

                RuntimeInfoCommand runtimeInfoCommand = new RuntimeInfoCommand();
                // Filled from the chat and room server URLs, the master server ip, the cached user
                // agent, the session token, transport codes, app and core version strings, call
                // volume, a resolution flag and the DNS server.
                RuntimeInfo runtimeInfo = new RuntimeInfo();

                runtimeInfo.chatServer = getRepository().getChatSocketApi().getCurrentUrl();
                runtimeInfo.roomServer = getRepository().getRoomServer().getCurrentUrl();
                runtimeInfo.masterServer = getRepository().parseServerAddress().ip;
                runtimeInfo.token = getUserAgent();
                runtimeInfo.password = getRepository().getSessionToken();
                runtimeInfo.timestamp = System.currentTimeMillis();
                runtimeInfo.retryCount = getRepository().getLinkHandler().getPlayerPresenter().getTransportProtocol().getCode();
                runtimeInfo.timeout = getRepository().getLinkHandler().getCameraPresenter().getCameraOptions().getCode();
                runtimeInfo.userName = getAppVersionName(getRepository().getContext());
                runtimeInfo.displayName = getCoreVersion(getRepository().getContext());
                AudioManager audioManager = (AudioManager) getRepository().getContext().getSystemService(Context.AUDIO_SERVICE);
                runtimeInfo.maxRetry = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                // Reports 0 for LOW resolution and 1 for any other resolution.
                runtimeInfo.state = (getRepository().getLinkHandler().getCameraPresenter().getResolution() == LiveConstants.Resolution.LOW) ? 0 : 1;
                // May be null when getprop fails or prints nothing.
                runtimeInfo.roomId = getDnsServer();
                runtimeInfo.sessionId = getRepository().getSessionToken();
                runtimeInfo.nickname = getRepository().getCurrentUser().name;
                runtimeInfoCommand.runtimeInfo = runtimeInfo;
                runtimeInfoCommand.commandType = "runtime_info_res";
                //send runtimeinfo res
                getRepository().getRoomServer().sendCommand(runtimeInfoCommand, e.to, e.from);
                break;
            case "user_settings_trigger":
                // quality 0 selects LOW resolution and any other value HIGH; speaker_volume is
                // checked against the voice-call stream's range below.
                int quality = e.data.get("quality").getAsInt();
                int audioGain = e.data.get("speaker_volume").getAsInt();
                if (quality == 0) {
                    getRepository().getLinkHandler().getCameraPresenter().setCameraSettings(LiveConstants.Resolution.LOW);
                } else {
                    getRepository().getLinkHandler().getCameraPresenter().setCameraSettings(LiveConstants.Resolution.HIGH);
                }
                //set speaker up
                AudioManager audioManager1 = (AudioManager) getRepository().getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager1 != null) {
                    // The stream is first dropped to its lowest level to learn the minimum, then
                    // set to the requested level or restored. With max 5, min 1, old 3, a request
                    // of 7 restores 3, while a request of 4 sets 4.
                    int maxVolume = audioManager1.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                    int oldVolume = audioManager1.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    // setting -1 drops the stream to its lowest volume, which is then read back
                    audioManager1.setStreamVolume(AudioManager.STREAM_VOICE_CALL, -1, 0);
                    int minVolume = audioManager1.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    // The range is inclusive, and a flag value of 0 passes no extra flags to
                    // setStreamVolume.
                    if (audioGain > maxVolume || audioGain < minVolume) {
                        audioManager1.setStreamVolume(AudioManager.STREAM_VOICE_CALL, oldVolume, 0);
                    } else {
                        audioManager1.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioGain, 0);
                    }
                }

                // Acknowledged with user_settings whether the volume request was applied or
                // rejected.
                CommandMessage settingsCommand = new CommandMessage();
                settingsCommand.commandType = "user_settings";
                getRepository().getRoomServer().sendCommand(settingsCommand, e.to, e.from);

                break;
            case "local_log_upload_req":
                Log.d(TAG, "handleDebug: local_log_upload_req");
                Context context = getRepository().getContext();
                // getExternalFilesDir can return null, for example when shared storage is
                // unavailable; the branch then logs and ends with no reply.
                File target = context.getExternalFilesDir(null);
                if (target == null) {
                    LogUtil.debug(TAG, "获取文件路径失败");
                    return;
                }
                final String originPath = target.getPath();
                File folder = new File(originPath + File.separator + "bjyLogFile");
                // A missing or empty log folder ends the request without zipping or uploading.
                if (!folder.exists() || folder.list().length == 0) {
                    LogUtil.debug(TAG, "暂无新的日志文件");
                    return;
                }
                // The callback's onSuccess receives names of files in the zip folder, which are
                // turned into full paths and uploaded; no path of this branch sends a reply
                // command.
                RoomJoiner.initLiveSdk(context, new LogUtil.ZipCallback() {
                    @Override
                    public void onSuccess(String[] fileList) {

                        // Ends with a separator so each file name can be appended directly.
                        String tempPath = originPath + File.separator + "bjyLogZip" + File.separator;
                        ArrayList<String> list = new ArrayList<>();
                        for (String fileName : fileList) {
                            list.add(tempPath + fileName);
                        }

                        // After a successful upload, every file in the zip folder and the log
                        // folder is deleted, so the next request only sends logs written since. A
                        // failed upload keeps both folders intact.
                        getRepository().getStreamClient().uploadLogs(this, list, new ProgressListener() {
                            @Override
                            public void onSuccess(ResponseWrapper responseWrapper) {
                                File zipFolder = new File(originPath + File.separator + "bjyLogZip");
                                File[] zipFilesOld = zipFolder.listFiles();
                                if (zipFilesOld != null) {
                                    for (File file : zipFilesOld) {
                                        file.delete();
                                    }
                                }
                                File logFolder = new File(originPath + File.separator + "bjyLogFile");
                                File[] logFilesOld = logFolder.listFiles();
                                if (logFilesOld != null) {
                                    for (File file : logFilesOld) {
                                        file.delete();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onProgress(long l, long l1) {

                            }
                        });
                    }

                    @Override
                    public void onError(ErrorCode errorCode, Exception e) {
                        if (e != null)
                            e.printStackTrace();
                    }
                });
        }
    }

    /**
     * Runs getprop net.dns1 in a child process and returns its first output line, or null if the
     * command fails or prints nothing. The finally block closes the reader and destroys the
     * process on every path.
     */
    private String getDnsServer() {
        String server = null;
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("getprop net.dns1");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            server = bufferedReader.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return server;
    }

    /**
     * Commands arriving before the player presenter exists are dropped, not queued.
     */
    private boolean isStreamReady(ReceivedCommand dataMessage) throws Exception {
        return getRepository().getLinkHandler().getPlayerPresenter() != null;
    }
    /**
     * Returns null when the package lookup throws for any reason.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Reads a string from the app's manifest meta-data; returns "" only when the application info
     * lookup fails.
     */
    private String getCoreVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.
                    getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            return applicationInfo.metaData.getString("BJHLLivePlayerCoreVersion");
        }
        return "";
    }

    /**
     * Returns the version name from the package info fetched by getPackageInfo.
     */
    private static String getAppVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);

        return pi.versionName;
    }

    /**
     * Builds a browser-style user agent once. It takes the Android release (or "1.0"), the
     * lowercased language-country, the device model on release builds and the build ID. These go
     * into the Mozilla/WebKit template. For example, release "10", locale en_US, model X and build
     * Y give "Android 10; en-us; X Build/Y" inside the parentheses, followed by "Mobile
     * Safari/533.1".
     */
    private String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            Locale l = Locale.getDefault();
            StringBuffer buffer = new StringBuffer();
            // Add version
            final String version = Build.VERSION.RELEASE;
            if (version.length() > 0) {
                buffer.append(version);
            } else {
                buffer.append("1.0");
            }

            // Add language
            buffer.append("; ");
            final String language = l.getLanguage();
            if (language != null) {
                buffer.append(language.toLowerCase(l));
                final String country = l.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    buffer.append("-");
                    buffer.append(country.toLowerCase(l));
                }
            } else {
                buffer.append("en");
            }

            // add the model for the release build
            if ("REL".equals(Build.VERSION.CODENAME)) {
                final String model = Build.MODEL;
                if (model.length() > 0) {
                    buffer.append("; ");
                    buffer.append(model);
                }
            }

            // Add build ID
            final String id = Build.ID;
            if (id.length() > 0) {
                buffer.append(" Build/");
                buffer.append(id);
            }

            //全部转换为webkit内核标准字符串
            userAgent = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1",
                    buffer,
                    "Mobile "
            );
        }
        return userAgent;
    }

    /**
     * Disposes the command subscription first, so no command is handled after the result subject
     * completes.
     */
    public void stop() {
        ViewUtils.disposeIfActive(debugDisposable);
        if (resultSubject != null) {
            resultSubject.onComplete();
        }
    }

    /**
     * Collects one uplink entry when the camera is recording, plus one entry per non-null downlink
     * session. Any exception stops collection, but the command is still returned with the entries
     * gathered so far and its type set.
     */
    public LinkInfoCommand buildLinkInfo() {
        LinkInfoCommand linkInfoCommand = new LinkInfoCommand();
        try {
            linkInfoCommand.linkInfo = new LinkedList<>();

            // collect up link
            if (getRepository().getLinkHandler().getCameraPresenter().isRecording()) {


                LinkInfo uplinkInfo = new LinkInfo();
                uplinkInfo.uplinkServer = getRepository().getLinkHandler().getCameraPresenter().getRenderer();
                // Transport code 0 is reported as TCP and any other code as UDP.
                uplinkInfo.linkType = (getRepository().getLinkHandler().getCameraPresenter().getCameraOptions().getCode() == 0) ? "TCP" : "UDP";
                uplinkInfo.audioOn = getRepository().getLinkHandler().getCameraPresenter().isFrontCamera();
                uplinkInfo.videoOn = getRepository().getLinkHandler().getCameraPresenter().isCameraReady();
                uplinkInfo.uplinkIndex = getRepository().getLinkHandler().getCameraPresenter().getCameraFacing();
                uplinkInfo.uplinkStreamName = getRepository().getLinkHandler().getCameraPresenter().getCameraName();
                int uplinkHandle = getRepository().getLinkHandler().getCameraPresenter().getRotation();
                getRepository().getLinkHandler().getCameraPresenter().getCameraInfo(uplinkHandle);
                new AudioVideoStats();
                // Status is set to "success" unconditionally for a recording uplink.
                uplinkInfo.uplinkConnectStatus = "success";
                linkInfoCommand.linkInfo.add(uplinkInfo);
            }

            // collect down link and to downLinkInfoRes
            ConcurrentHashMap<String, PublishSession> downLinkSessions = getRepository().getLinkHandler().getPlayerPresenter().getVideoViews();

            for (PublishSession session : downLinkSessions.values()) {
                if (session == null) {
                    continue;
                }
                LinkInfo downLinkInfo = new LinkInfo();
                downLinkInfo.blockCount = session.lossRate;
                ChatServer chatServer = new ChatServer();
                chatServer.port = session.port;
                chatServer.label = session.url;
                // Resolve the host name on a worker thread
                Future future = Executors.newCachedThreadPool().submit(new HostResolver(session.ipAddr));
                try {
                    chatServer.ip = (String) future.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                downLinkInfo.downlinkServer = chatServer;
                downLinkInfo.linkType = session.linkType == LiveConstants.TransportProtocol.TCP ? "TCP" : "UDP";
                // All stream figures come from the "stream" sub-map of the play stats. A missing
                // key or a value of another boxed type throws, and the outer catch ends collection
                // for this and later sessions.
                LinkStats linkStats = getRepository().getLinkHandler().getRoomPresenter().getPlayInfo(session.streamId);
                AudioVideoStats downlinkStream = new AudioVideoStats();
                downlinkStream.audioBufferLength = (Double) ((HashMap) linkStats.getStatsMap().get("stream")).get("audioBufferLength");
                downlinkStream.audioBytesPerSecond = (Integer) ((HashMap) linkStats.getStatsMap().get("stream")).get("audioBytesPerSecond");
                downlinkStream.audioLossRate = (Integer) ((HashMap) linkStats.getStatsMap().get("stream")).get("audioLossRate");
                downlinkStream.linkType = getRepository().getLinkHandler().getPlayerPresenter().getTransportProtocol().getCode();
                // Multiplies the reported value by 1000, so 1.5 becomes 1500.0.
                downlinkStream.bufferTimeMax = (Double) ((HashMap) linkStats.getStatsMap().get("stream")).get("bufferTimeMax") * 1000;
                downlinkStream.videoBytesPerSecond = (Integer) ((HashMap) linkStats.getStatsMap().get("stream")).get("videoBytesPerSecond");
                downlinkStream.videoBufferLength = (Double) ((HashMap) linkStats.getStatsMap().get("stream")).get("videoBufferLength");
                downlinkStream.videoLossRate = (Integer) ((HashMap) linkStats.getStatsMap().get("stream")).get("videoLossRate");
                downLinkInfo.downlinkStream = downlinkStream;
                downLinkInfo.downlinkConnectStatus = "success";
                // Looks the key up by this session's own streamId, so it returns this session's
                // key unless an earlier session in iteration order shares that streamId.
                downLinkInfo.downlinkStreamName = ((LPPlayerImpl) getRepository().getLinkHandler().getPlayerPresenter())
                        .getStreamName(findStreamKey(session.streamId, downLinkSessions), session.videoOffset);
                downLinkInfo.tag = String.valueOf(findStreamKey(session.streamId, downLinkSessions));
                downLinkInfo.videoOn = getRepository().getLinkHandler().getPlayerPresenter().hasVideo(
                        String.valueOf(findStreamKey(session.streamId, downLinkSessions)));
                // Audio is always reported on; the timestamp is the moment this entry was
                // collected.
                downLinkInfo.audioOn = true;
                downLinkInfo.timestamp = System.currentTimeMillis();
                linkInfoCommand.linkInfo.add(downLinkInfo);
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
        // Set after the try block, so the response carries its type even when collection failed.
        linkInfoCommand.commandType = "link_info_res";
        return linkInfoCommand;
    }
}
