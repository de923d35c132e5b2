/*
 * Asynchronous file logger. The static level methods mirror each message to logcat while
 * printToLogcat is set and, once start has opened the file, format a line and offer it to a shared
 * queue. One LogWriterThread takes lines off that queue and appends them through a UTF-8
 * BufferedWriter, and every 20 seconds it recreates the file if it vanished or grew past
 * maxFileSize. start must run before any line reaches disk; stop clears the flags, writer, queue
 * and thread reference, which ends the writer loop. An instance method uploads a fixed log file as
 * a multipart form.
 */
package app.support;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.baijiahulian.common.networkv2.HttpException;

import net.garrobex.CachedHttpClient;
import net.garrobex.DocListCallback;
import net.garrobex.HttpClient;
import net.garrobex.RequestBodyBuilder;
import net.garrobex.ResponseWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FileLog {

    public interface UploadCallback {
        void onResponse(String response);

        void onFailure();
    }

    /**
     * Consumer of the queue; only the thread stored in writerThread keeps running, so a replaced
     * or cleared thread ends at its next loop check.
     */
    public static class LogWriterThread extends Thread {

        private boolean stopRequested = false;

        private LogWriterThread() {
        }

        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            long lastCheckLogFileTm = System.currentTimeMillis();
            long currentTm;
            // Exits on a stop request or once stop or a later start has replaced writerThread;
            // because poll below times out, this is rechecked at least about every 5 seconds.
            while (!stopRequested && this == getWriterThread()) {
                String s = null;

                try {
                    currentTm = System.currentTimeMillis();
                    // Runs at most once per 20 seconds: a deleted file is recreated by reopening
                    // in append mode, and a file longer than maxFileSize is deleted and started
                    // afresh.
                    if (currentTm - lastCheckLogFileTm > 20000) {
                        lastCheckLogFileTm = currentTm;

                        if (getLogFile() != null &&
                                !getLogFile().exists()) {
                            Log.i("FileLog", "found log file is not exists, will create it");
                            reopen();
                        } else if (getLogFile() != null &&
                                getLogFile().exists() &&
                                getLogFile().length() > getMaxFileSize()) {
                            Log.i("FileLog", "log file is too big, will recreate it");
                            getLogFile().delete();
                            reopen();
                        }
                    }

                    try {
                        if (getQueue() != null)
                            s = getQueue().poll(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }

                    // Lines still queued when logging turns off are not written.
                    if (s != null && isLogging()) {
                        if (getWriter() == null) {
                            reopen();
                        }

                        // If writing fails, that line is dropped and the writer is reopened for
                        // the next one; the outer catch keeps any other exception from ending the
                        // thread.
                        try {
                            getWriter().write(s);
                            getWriter().flush();
                        } catch (Exception e) {
                            reopen();
                        }
                    }
                } catch (Exception e) {
                }
            }
            Log.i("FileLog", "ConsumerThread exit, exitSignal=" + stopRequested
                    + ", thread is valid=" + (this == getWriterThread()));
        }
    }

    public static void debug(Class<?> messageSource, String tag, String message) {
        log("D", messageSource, tag, message);
    }

    public static void error(Class<?> messageSource, String tag, String message) {
        log("E", messageSource, tag, message);
    }

    public static void info(Class<?> messageSource, String tag, String message) {
        log("I", messageSource, tag, message);
    }

    public static void verbose(Class<?> messageSource, String tag, String message) {
        log("V", messageSource, tag, message);
    }

    public static void warn(Class<?> messageSource, String tag, String message) {
        log("W", messageSource, tag, message);
    }

    /**
     * Shared by every logging thread; SimpleDateFormat is not thread-safe, hence the lock in
     * formatDate.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.S");

    private static String formatDate() {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(new Date());
        }
    }

    private static volatile LinkedBlockingQueue<String> queue;   //fetch the element by order of joining
    private static volatile BufferedWriter writer;
    /**
     * The file the writer thread size-checks; set by start and cleared by stop.
     */
    private static File logFile;
    private static volatile LogWriterThread writerThread;

    private static volatile boolean logging = false;
    private static volatile boolean started = false;
    /**
     * Compared with the file length in bytes: 5 × 1024 × 1024 = 5,242,880.
     */
    private static long maxFileSize = 5 * 1024 * 1024;  // Max log file size 5MB
    /**
     * Milliseconds, 604,800,000; start deletes a file last modified longer ago than this.
     */
    private static long maxFileAge = 7 * 24 * 60 * 60 * 1000;  // One week
    private static String logPath = null;
    private static FileLog instance = null;
    private static boolean printToLogcat = true;


    private FileLog() {
    }

    public static LogWriterThread getWriterThread() {
        return writerThread;
    }

    public static File getLogFile() {
        return logFile;
    }

    public static long getMaxFileSize() {
        return maxFileSize;
    }

    public static LinkedBlockingQueue<String> getQueue() {
        return queue;
    }

    public static BufferedWriter getWriter() {
        return writer;
    }

    public static String getLogPath() {
        return logPath;
    }


    private static void printToLogcat(String level, String tag, String message) {
        if (!printToLogcat) {
            return;
        }
        // Levels other than I, D, W and E, including V, go to verbose.
        if (level.equals("I")) {
            Log.i(tag, message);
        } else if (level.equals("D")) {
            Log.d(tag, message);
        } else if (level.equals("W")) {
            Log.w(tag, message);
        } else if (level.equals("E")) {
            Log.e(tag, message);
        } else {
            Log.v(tag, message);
        }
    }


    private static void log(String level, Class<?> messageSource, String tag, String message) {
        printToLogcat(level, tag, message);
        // Before start or after stop, messages reach logcat only.
        if (!logging || queue == null) return;

        try {
            int pid = android.os.Process.myPid();
            int threadId = android.os.Process.myTid();

            // Builds a line such as "<time> 1234-1240/app.support D/Tag: text": process and thread
            // ids, the package of messageSource (empty if null or without a package), level, tag
            // and message, ending in a newline.
            queue.offer(String.format(Locale.CHINA, "%s %d-%d/%s %s/%s: %s\n",
                    formatDate(),
                    pid,
                    threadId,
                    (messageSource != null && messageSource.getPackage() != null) ? messageSource.getPackage().getName() : "",
                    level,
                    tag,
                    message
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FileLog getInstance() {
        // Returns the stored instance when one is set, otherwise a new FileLog that is not stored.
        return instance == null ? new FileLog() : instance;
    }

    private String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] digest = md.digest();

            // Signum 1 reads the digest as unsigned; toString(16) omits leading zeros, so the hex
            // can be shorter than 32 characters. Any exception yields the empty string.
            BigInteger bigInt = new BigInteger(1, digest);
            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * return true if logging process is working
     */
    public static boolean isStarted() {
        return started;
    }

    public static boolean isLogging() {
        return logging;
    }

    /**
     * log file older than this many days is deleted on start
     */
    public static void setMaxFileAgeDays(long days) {
        if (days > 0) {
            // E.g. 3 days become 259,200,000 ms; only the next start reads the new age.
            maxFileAge = days * 24 * 60 * 60 * 1000;
        } else {
            Log.w("FileLog", "set maxLogFileLong failed, it must bigger than 0");
        }
    }


    /**
     * maximum log file length to write, will delete and recreate when file is too large
     */
    public static void setMaxFileSizeMb(long sizeMb) {
        if (sizeMb > 0) {
            // E.g. 10 MB becomes 10,485,760 bytes; the writer thread reads it at its next
            // 20-second check.
            maxFileSize = sizeMb * 1024 * 1024;
        } else {
            Log.w("FileLog", "set maxLogFileLength failed, it must bigger than 0");
        }
    }

    public static long getMaxFileSizeMb() {
        // Integer division rounds down to whole megabytes.
        return maxFileSize / (1024 * 1024);
    }

    /**
     * maximum log file age
     */
    public static long getMaxFileAgeDays() {
        return maxFileAge / (24 * 60 * 60 * 1000);
    }

    public static synchronized void start(Context context) {
        if (started) return;
        Log.i("FileLog", "start");
        // started is set before setup; a failure below clears it again so a later start can
        // retry.
        started = true;
        // A path given through setLogPath is used as is; otherwise the app's external files
        // directory is used, falling back to the external storage root when that is null or
        // missing.
        if (logPath == null || logPath.isEmpty()) {
            String savePath;
            File f = context.getExternalFilesDir(null);
            if (f == null || !f.exists()) {
                savePath = Environment.getExternalStorageDirectory().getPath();
            } else {
                savePath = f.getPath();
            }

            logPath = savePath + "/appLogFile";
            File dir = new File(logPath);
            if (!dir.exists()) {
                // mkdir creates only the last level; on failure both started and logPath are
                // reset, so a later start resolves the path again.
                if (!dir.mkdir()) {
                    Log.d("FileLog", "Failed to create appLogFile folder!");
                    started = false;
                    logPath = null;
                    return;
                }
            }
            logPath = logPath + "/appAVSDK.log";
        }

        try {
            File tmpFile = new File(logPath);
            if (tmpFile.exists() && tmpFile.isFile()) {
                long lastModifyTm = tmpFile.lastModified();
                long currentTm = System.currentTimeMillis();
                // A file untouched for longer than maxFileAge is deleted, so appending starts a
                // new one.
                if (currentTm - lastModifyTm > maxFileAge) {
                    Log.i("FileLog", "delete old file:" + logPath);
                    tmpFile.delete();//delete old file
                }
            }

            // Append mode keeps lines written by an earlier run.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logPath, true), "UTF-8"));
            logFile = new File(logPath);

            queue = new LinkedBlockingQueue<String>();
            writerThread = new LogWriterThread();
            writerThread.start();
            // Set last, after queue and thread exist, so log never enqueues before the consumer
            // runs.
            logging = true;
        } catch (Exception e) {
            Log.e("FileLog", "init error - " + e.toString());
            // logging stays false here, so log keeps writing to logcat only.
            started = false;
        }
    }

    /**
     * Replaces the writer with a fresh append-mode one at logPath, and returns false when logging
     * is off or the open fails. Being synchronized on the class, it never runs alongside start or
     * stop.
     */
    private static synchronized boolean openWriter() {
        if (!logging) return false;
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
        }

        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logPath, true), "UTF-8"));
            return true;
        } catch (Exception e) {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e1) {
            }
        }
        return false;
    }

    public static boolean reopen() {
        return openWriter();
    }
    /**
     * call start() maybe If use custom file path
     */
    public static void setLogPath(String logPath) {
        // start reads this only while it resolves the path; openWriter also reopens at whatever
        // path this holds.
        FileLog.logPath = logPath;
    }

    public static synchronized void stop() {
        if (!started) return;
        Log.i("FileLog", "stop");
        // Flags are cleared first, so log stops enqueuing and the writer thread stops writing
        // before the writer is closed.
        started = false;
        logging = false;
        logFile = null;

        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
        }
        writer = null;

        if (queue != null) {
            // Lines not yet written are discarded.
            queue.clear();
            queue = null;
        }

        if (writerThread != null) {
            writerThread.requestStop();
            // Clearing writerThread makes the old thread's identity check fail, in addition to the
            // stop request.
            writerThread = null;
        }
    }

    private void uploadFile(String apiUrl, String token, String url, File logFile, UploadCallback callback) {
        if (logFile == null) {
            Log.e("FileLog", "log file not found");
            return;
        }

        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("ts", timestamp);
        // The raw token is not sent: the form carries ts and the MD5 hex of token followed by ts.
        params.put("token", md5(token + timestamp));
        params.put("api_url", apiUrl);
        // The log file goes in the form field "file", alongside the three parameters.
        RequestBodyBuilder body = RequestBodyBuilder.fileForm(params, "file", logFile, RequestBodyBuilder.UPLOAD_MEDIA_TYPE);
        new HttpClient(new CachedHttpClient.Builder().build()).upload(url, body).enqueue(this, new DocListCallback() {
            @Override
            public void onSuccess(ResponseWrapper response) {
                try {
                    // A non-success status and a failed body read both end in callback.onFailure;
                    // callback must be non-null.
                    if (response.isSuccessful()) {
                        callback.onResponse(response.bodyString());
                        return;
                    }
                } catch (IOException e) {
                    Log.e("FileLog", "upload error - " + e.toString());
                }
                callback.onFailure();
            }

            @Override
            public void onFailure(HttpException e) {
                Log.e("FileLog", "upload error - " + e.toString());
                callback.onFailure();
            }
        });
    }

    public void upload(String api_url, String token, UploadCallback callback) {
        // Uploads a fixed file in the external storage root, independent of the logPath used by
        // start.
        String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "app_player.log";
        File file = new File(logPath);
        String url = "https://log-upload.example/upload.php";
        uploadFile(api_url, token, url, file, callback);
    }
}
