/*
 * Collects log records as maps of device, room, user and message fields, and posts them as JSON
 * batches to a log-store URL built by configure. Maps are built only on the main looper; calls
 * from other threads are re-posted through a handler. Records that arrive while a batch is in
 * flight go to a backup list, which becomes the next pending batch once the upload succeeds. A
 * 30-second interval timer drives upload, and stop cancels it and flushes the backups. init loads
 * the stored server URL and reports any crash file as an error.
 */
package logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.classroom.model.UserModel;
import app.core2.RoomJoiner;
import app.util.BoundedList;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.ViewUtils;

import com.baijiahulian.common.networkv2.HttpException;

import com.google.gson.Gson;

import net.garrobex.DocListCallback;
import net.garrobex.ResponseWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import prefs.PreferenceStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

/**
 * Reporter to upload log to http server (aliyun log)
 */
public class LogReporter {

    private String deviceId;
    private static PreferenceStore prefs;
    private String code;
    private String roomId;
    private String sign;
    private UserModel user;
    private LogUploader uploader = new LogUploader();
    /**
     * Each list takes a new entry only while its size is at most this cap; records past it are
     * dropped, not queued.
     */
    private static final int MAX_PENDING_LOGS = 200;

    // 待上传
    private List<Map<String, String>> pendingLogs = new ArrayList<>();

    // 上传期间产生的日志
    private List<Map<String, String>> backupLogs = new ArrayList<>();

    private String topic;
    private String source;
    private Map<String, String> tags;
    private String userAgent;
    private String logUrl;
    private Disposable timer;
    /**
     * Set when a batch is posted and cleared by its callback; while set, record routes to
     * backupLogs and upload returns early.
     */
    private volatile boolean uploading = false;
    /**
     * The formatter and the date are shared across calls and reset to the current time for each
     * record, only on the main-looper branch.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private Date currentDate = new Date();
    /**
     * Created without an explicit looper, so it uses the constructing thread's looper; each
     * message is recorded again with its level and text but an empty tag.
     */
    private Handler handler = new Handler((message) -> {
        LogReporter.this.record("", message.arg1, (String) message.obj);
        return false;
    });
    /**
     * Set by configure from the server URL; while false, upload discards pending logs and stop
     * skips the final flush.
     */
    private boolean enabled = true;
    /**
     * Records below this level are dropped; debug (level 0) is filtered out at the default of 1.
     */
    private int minLevel = 1;
    /**
     * Messages from addHistory, kept apart from the upload lists and read only by dumpHistory.
     */
    private BoundedList<String> history = new BoundedList<>(10);
    /**
     * Gson instance that serializes each batch to JSON.
     */
    private Gson scheduler = GsonUtils.gson;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private LogReporter() {
    }

    /**
     * Returns this so that warn can be chained.
     */
    @SuppressLint("DefaultLocale")
    private LogReporter record(String tag, int level, String text) {
        // Only the first record starts the timer; stop disposes it without nulling the field, so
        // after stop only configure starts it again.
        if (timer == null && enabled) {
            startTimer();
        }
        // Filtering happens before the thread check, so dropped records are never posted to the
        // handler.
        if (level < minLevel) {
            return this;
        }
        // Off the main looper, the record is handed to the handler and rebuilt there, because the
        // lists and the shared date are touched only on the branch below.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // build message
            Message message = Message.obtain();
            message.arg1 = level;
            message.obj = text;
            handler.sendMessage(message);
        } else {
            // Levels 0 and 1 go to the local message log and level 2 to the text log; level 3 is
            // uploaded only.
            if (level <= 1) {
                LivePlayerLog.logMessageWithTag(tag, text);
            } else if (level == 2) {
                LivePlayerLog.logTextWithTag(tag, text);
            }
            Map<String, String> data = new HashMap<>();
            // level % 4 picks the label: error's level 3 takes the fourth entry, and a level of 5
            // would wrap to the second.
            data.put("info_type", new String[]{"全量日志", "普通日志", "错误日志", "崩溃日志"}[level % 4]);
            String curPrefix = RoomJoiner.privateDomainPrefix;
            data.put("custom_domain", curPrefix == null ? "null" : curPrefix);
            data.put("pid", String.valueOf(android.os.Process.myPid()));
            data.put("user-agent", userAgent);
            data.put("device_id", deviceId);
            currentDate.setTime(System.currentTimeMillis());
            data.put("timestamp", dateFormat.format(currentDate));
            // Either code or sign is sent, never both; sign is put as null when neither has been
            // set.
            if (!TextUtils.isEmpty(code)) {
                data.put("code", code);
            } else {
                data.put("sign", sign);
            }
            data.put("roomId", roomId);
            if (user != null) {
                data.put("user_name", user.getName());
                data.put("user_number", user.getNumber());
                data.put("user_info", user.toString());
            }
            data.put("msg", text);
            // While a batch is in flight, new records go to backupLogs so the list being
            // serialized stays unchanged.
            if (!uploading) {
                if (pendingLogs.size() <= MAX_PENDING_LOGS) {
                    pendingLogs.add(data);
                }
            } else {
                if (backupLogs.size() <= MAX_PENDING_LOGS) {
                    backupLogs.add(data);
                }
            }
        }
        return this;
    }

    private static volatile LogReporter instance;

    /**
     * Double-checked locking on the volatile field creates one shared instance lazily.
     */
    public static LogReporter getInstance() {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Posted 500 ms after stop; moves backups into pending and sends everything as one batch.
     */
    private void mergeBackupLogs() {
        if (uploading) {
            // wait for the batch in flight, whose answer would clear what is merged now
            handler.postDelayed(this::mergeBackupLogs, 500);
            return;
        }
        if (pendingLogs.size() > 0 || backupLogs.size() > 0) {
            pendingLogs.addAll(backupLogs);
            backupLogs.clear();
            upload();
        }
    }

    /**
     * Timer tick, delivered on the main thread; the tick count is ignored.
     */
    private void onTimer(Long aLong) throws Exception {
        upload();
    }

    private void upload() {
        if (uploading || TextUtils.isEmpty(logUrl)) {
            // previous batch still in flight, or no address yet (the uploader would not answer)
            return;
        }
        if (pendingLogs.isEmpty()) {
            // no logs
            return;
        }
        // When disabled, pending logs are discarded rather than kept for later.
        if (!enabled) {
            pendingLogs.clear();
            return;
        }
        // Batch envelope: optional topic, source and tags, plus the pending list itself under
        // __logs__.
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(topic)) {
            data.put("__topic__", topic);
        }
        if (!TextUtils.isEmpty(source)) {
            data.put("__source__", source);
        }
        if (tags != null && !tags.isEmpty()) {
            data.put("__tags__", tags);
        }
        data.put("__logs__", pendingLogs);
        String json = scheduler.toJson(data);
        // Set only after every guard passes, so the early returns never leave a batch marked as in
        // flight.
        uploading = true;
        uploader.post(logUrl, json, new DocListCallback() {

            // On failure, pending is kept and resent whole at the next tick; backups stay separate
            // until a later success or the merge after stop.
            @Override
            public void onFailure(HttpException e) {
                LivePlayerLog.logText("upload fail");
                uploading = false;
            }

            // Drops the sent batch and makes the logs recorded during the upload the next pending
            // batch.
            private void restoreLogs() {
                pendingLogs.clear();
                pendingLogs.addAll(backupLogs);
                backupLogs.clear();
                uploading = false;
            }

            @Override
            public void onSuccess(final ResponseWrapper response) {
                try {
                    // A non-empty response body is logged as a failure, but the batch is still
                    // cleared in finally.
                    if (!TextUtils.isEmpty(response.bodyString())) {
                        LivePlayerLog.logText("upload fail" + response.bodyString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posted so the lists are changed on the handler's thread, by a handler that stop
                    // does not clear, so that uploading ends.
                    new Handler(handler.getLooper()).post(this::restoreLogs);
                }
            }
        });
    }

    /**
     * Disposes any previous timer first, so repeated configure calls keep a single interval: first
     * tick after 30 s, then every 30 s on the main thread, with errors swallowed by the empty
     * consumer.
     */
    private void startTimer() {
        ViewUtils.disposeIfActive(timer);
        timer = Observable.interval(30L, 30L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTimer, (throwable) -> {
        });
    }

    public LogReporter setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * Leaves sign unchanged; record sends code instead of sign whenever code is non-empty.
     */
    public void setRoom(String roomId, UserModel user) {
        this.roomId = roomId;
        this.user = user;
    }

    public void setRoomWithSign(String roomId, String sign, UserModel user) {
        this.roomId = roomId;
        this.sign = sign;
        this.user = user;
    }


    public LogReporter setSource(String source) {
        this.source = source;
        return this;
    }

    public LogReporter setTags(Map<String, String> tags) {
        this.tags = tags;
        return this;
    }

    public LogReporter setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void error(String message) {
        record("", 3, message);
    }

    public void info(String message) {
        record("", 1, message);
    }

    public void infoWithTag(String tag, String message) {
        record(tag, 1, message);
    }

    public LogReporter warn(String message) {
        return record("", 2, message);
    }

    public void addHistory(String message) {
        history.add(message);
    }

    public void debug(String message) {
        record("", 0, message);
    }

    /**
     * A header with code, roomId, sign and user, then each history entry on its own line, after
     * copying history into a list of capacity 20.
     */
    public String dumpHistory() {
        StringBuilder builder = new StringBuilder();
        BoundedList<String> history = new BoundedList<>(20);
        history.addAll(this.history);
        for (String s : history) {
            builder.append(s);
            builder.append("\n");
        }
        return "code=" + code + ", roomId=" + roomId + ", sign=" + sign + ", user=" + (user == null ? "null" : user.toString()) + "\n" + builder.toString();
    }

    /**
     * Removing all messages also drops off-thread logs; after 500 ms, once no batch is in flight,
     * any backup is merged and sent once.
     */
    public void stop() {
        // Removing every callback and message also cancels any pending mergeBackupLogs retry, so
        // only the one posted below runs.
        ViewUtils.disposeIfActive(timer);
        handler.removeCallbacksAndMessages(null);
        if (enabled) {
            handler.postDelayed(this::mergeBackupLogs, 500);
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * For a server URL S and isDualTrack true, logUrl becomes S/logstores/dual-teacher/track; the
     * local topic names the store only and does not change the __topic__ field set by setTopic.
     */
    public void configure(String serverUrl, int minLevel, boolean isDualTrack) {
        String topic = isDualTrack ? "dual-teacher" : "live-log";
        logUrl = serverUrl + "/logstores/" + topic + "/track";
        // Enabled only for a non-empty URL that starts with http; an empty URL still yields a
        // non-empty logUrl, so disabling relies on this flag.
        enabled = !TextUtils.isEmpty(serverUrl) && serverUrl.startsWith("http");
        this.minLevel = minLevel;
        if (enabled) {
            startTimer();
        } else {
            // stop timer
            ViewUtils.disposeIfActive(timer);
        }
        // prefs exists only after init; the URL stored here is what the next init reads back.
        if (prefs != null) {
            prefs.putString("ali_log_url", serverUrl);
        }
    }

    public void init(Context context, boolean isDualTrack) {
        prefs = new PreferenceStore(context.getApplicationContext(), "live_log_reporter");
        String aliLogUrl = prefs.getString("ali_log_url", "");
        configure(aliLogUrl, 1, isDualTrack);
        // A crash file in the external cache is read line by line, joined with newlines, deleted
        // and reported as one level-3 record; if reading throws, the file stays.
        final File exceptionFile = new File(context.getExternalCacheDir(), "bjy_crash.txt");
        if (exceptionFile.exists()) {
            try {
                try (FileReader fileReader = new FileReader(exceptionFile)) {
                    try (BufferedReader reader = new BufferedReader(fileReader)) {
                        String line;
                        StringBuilder builder = new StringBuilder();
                        line = reader.readLine();
                        while (line != null) {
                            builder.append(line);
                            builder.append("\n");
                            line = reader.readLine();
                        }
                        exceptionFile.delete();
                        error(builder.toString());
                        // Sends at once instead of waiting for the timer; if init runs off the
                        // main thread, the record is still queued on the handler, so pending is
                        // empty and this returns.
                        upload();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
