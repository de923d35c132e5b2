/*
 * Static logging facility that filters messages by a minimum level and sends each accepted message
 * to an optional listener, to Logcat, and to rolling text files under a log directory. Every level
 * method resolves a tag name, then funnels file output through the synchronized writeLogFile,
 * which opens a timestamp-named file on first use or when the current one reaches the size limit.
 * init must succeed before anything is written to a file; it sets up the log and zip directories
 * and a cached thread pool. zipLogs and deleteExpiredLogs run on that pool, packing the log
 * directory into a zip or removing files whose name timestamp is at least seven days old.
 */
package app.rtc.error;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.rtc.LogLevel;

public class LogUtil {

    private static final String TAG = "LogUtil";

    /**
     * Each level method returns early when this value is greater than its own LogLevel value, so
     * raising it drops the lower-severity calls.
     */
    private static int level = LogLevel.VERBOSE.value;//日志等级(Verbose lever)

    private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;//log文件大小(10M)

    private static boolean logcatEnabled = false; //是否将日志输出到Logcat,默认不输出

    private static boolean fileEnabled = false; //是否将日志输出到文件,默认不输出

    private static boolean initialized = false;//是否初始化

    /**
     * Lazily created cached pool shared by zipping and expiry cleanup; release shuts it down and
     * clears it so the next user creates a fresh one.
     */
    private static ThreadPoolExecutor executor;

    /**
     * When set, it is notified for every message that passes the level check, whatever its
     * severity, before any Logcat or file output.
     */
    private static ErrorListener listener;

    /**
     * The current log file; replaced in writeLogFile whenever a new name is generated.
     */
    private static File currentFile = null;

    /**
     * Writer chain over currentFile, read and replaced only inside the class lock held by
     * writeLogFile and closeWriters; a null bufferedWriter makes the next write open a new file.
     */
    private static FileOutputStream fileOutputStream = null;
    private static OutputStreamWriter outputStreamWriter = null;
    private static BufferedWriter bufferedWriter = null;
    /**
     * Files whose name-encoded day differs from today by this many days or more are removed by
     * deleteExpiredLogs.
     */
    private static final int MAX_SAVE_DAYS = 7;
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    /**
     * Names files as this timestamp followed by LOG_FILE_SUFFIX; deleteExpiredLogs parses the part
     * before the first underscore back with the same pattern.
     */
    private static final String FILE_NAME_PATTERN = "yyyyMMdd-HHmmss";
    private static final String LINE_TIME_PATTERN = "MM-dd HH:mm:ss.SSS";

    private static final String DEFAULT_LOG_DIR = "/bjyLogFile/log/brtc";
    private static final String LOG_FILE_SUFFIX = "_log.txt";
    /**
     * logDirPath holds file logs and zipDirPath holds archives; both default under baseDir in init
     * unless already set.
     */
    private static String baseDir, logDirPath, logFileName, zipDirPath;
    /**
     * Shared lazily created format used both to name new files and to parse names during cleanup,
     * so every use is under the LogUtil class lock.
     */
    private static SimpleDateFormat fileNameFormat;


    /**
     * set listener
     */
    public static void setListener(ErrorListener errorListener) {
        // Passing null stops notifications; the level methods check for null before each call.
        listener = errorListener;
    }

    /**
     * Logcat开关
     *
     * @param flag true/打开logcat; false/关闭logcat
     */
    public static void setLogcatEnabled(boolean flag) {
        LogUtil.logcatEnabled = flag;
    }

    /**
     * 日志文件开关
     *
     * @param flag true/打开日志文件; false/关闭日志文件
     */
    public static void setFileEnabled(boolean flag) {
        LogUtil.fileEnabled = flag;
    }

    /**
     * 将异常及其所有cause的堆栈写入日志文件
     */
    private static void writeStackTrace(Throwable t) {
        // Runs inside writeLogFile's lock, so the trace lines follow the message line in the same
        // file; flush pushes the trace through the buffered writer.
        PrintWriter pw = new PrintWriter(bufferedWriter);
        t.printStackTrace(pw);
        pw.flush();
    }

    /*****************************************************
     *
     * Method for init logutil
     *
     * ***************************************************
     */

    /**
     * Initialize log service, you may specify log level.
     *
     * @param context
     * @param lvl        log level, clamped to the range 2..8
     * @param out2Logcat 是否输出到Logcat
     * @param write2File 是否写入日志文件
     */
    public static void initialize(Context context, int lvl, boolean out2Logcat, boolean write2File) {

        // Goes straight to Logcat because file output is not ready until init has run.
        Log.d(TAG, "intializeLogUtil: level-" + lvl + ", out2logcat-" + out2Logcat + ", write2File-" + write2File);
        // A failed init, such as with a null context, is not reported here; the level and flags
        // below are still applied, but nothing reaches a file until init succeeds.
        init(context);

        // Clamps to 2..8: for example 10 becomes 8, 0 becomes 2, and 5 stays 5.
        if (lvl > 8) {
            level = 8;
        } else if (lvl < 2) {
            level = 2;
        } else {
            level = lvl;
        }
        logcatEnabled = out2Logcat;
        fileEnabled = write2File;
    }

    /**
     * Sets the level for verbose logging.
     *
     * @param lvl The new level to set.
     */
    public static void setLevel(int lvl) {
        // Unlike initialize, the value is stored without clamping.
        LogUtil.level = lvl;
    }

    /**
     * 设置日志文件存储地址
     *
     * @param path 保存日志文件的目录
     */
    public static boolean setLogDirPath(String path) {
        // Null or empty paths are rejected without changing the current directory or enabling file
        // output.
        if (path == null || path.length() == 0){
            return  false;
        }
        File dir = new File(path);
        // Logged before the switch, so a file copy of this line goes to the previous directory.
        debug(TAG, "setLogDirPath: " + path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Only later rotations use the new directory; an open writer keeps writing to the current
        // file until it reaches the size limit or is closed. If this runs before init, init keeps
        // this path instead of the default.
        logDirPath = path;
        // A successful directory change also turns file logging on.
        fileEnabled = true;
        debug(TAG, "set log dir success, path is: "+logDirPath);
        return true;
    }

    /**
     * verbose
     *
     * @param tag tag
     * @param msg is message
     */
    public static void verbose(Object tag, String msg) {
        // The single-argument overloads write to file according to the global flag and never
        // include a stack trace.
        verbose(tag, msg, fileEnabled);
    }

    /**
     * error
     *
     * @param tag tag
     * @param msg is message
     */
    public static void error(Object tag, String msg) {
        error(tag, msg, fileEnabled);
    }

    /**
     * info
     *
     * @param tag tag
     * @param msg is message
     */
    public static void info(Object tag, String msg) {
        info(tag, msg, fileEnabled);
    }

    /**
     * warn
     *
     * @param tag tag
     * @param msg is message
     */
    public static void warn(Object tag, String msg) {
        warn(tag, msg, fileEnabled);
    }

    /**
     * debug
     *
     * @param tag tag
     * @param msg is message
     */
    public static void debug(Object tag, String msg) {
        debug(tag, msg, fileEnabled);
    }

    /**
     * verbose
     *
     * @param tag tag
     * @param msg is message
     * @param e   is exception
     */
    public static void verbose(Object tag, String msg, Exception e) {
        // Overloads taking an exception decide on file output from fileEnabled and append the
        // exception's stack trace after the line.
        if (level > LogLevel.VERBOSE.value) {
            return;
        }
        // Tag resolution shared by every level method: a String is used as is, a Class gives its
        // simple name, and any other object gives its class's fully qualified name; a null tag
        // throws NullPointerException at getClass.
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            // Every accepted message is reported with its level value and a fixed source string,
            // not only errors.
            listener.onError(clazzName, LogLevel.VERBOSE.value, "BRTCSDK");
        }
        if (logcatEnabled) {
            Log.v(clazzName, msg);
        }
        if (fileEnabled) {
            writeLogFile(clazzName, msg, "Verbose", e);
        }
    }

    /**
     * verbose
     *
     * @param tag          tag
     * @param msg          is message
     * @param writeLogFile 是否写入日志文件
     */
    public static void verbose(Object tag, String msg, boolean writeLogFile) {
        if (level > LogLevel.VERBOSE.value) {
            return;
        }
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            listener.onError(clazzName, LogLevel.VERBOSE.value, "BRTCSDK");
        }

        if (logcatEnabled) {
            Log.v(clazzName, msg);
        }
        // Overloads taking a boolean use it instead of fileEnabled, so callers can force or skip
        // the file for a single message.
        if (writeLogFile) {
            writeLog(clazzName, msg, "Verbose");
        }
    }

    /**
     * info
     *
     * @param tag tag
     * @param msg is message
     * @param e   is exception
     */
    public static void info(Object tag, String msg, Exception e) {
        if (level > LogLevel.INFO.value) {
            return;
        }
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            listener.onError(clazzName, LogLevel.INFO.value, "BRTCSDK");
        }
        if (logcatEnabled) {
            Log.i(clazzName, msg);
        }
        if (fileEnabled) {
            writeLogFile(clazzName, msg, "Info", e);
        }
    }

    /**
     * info
     *
     * @param tag          tag
     * @param msg          is message
     * @param writeLogFile 是否写入日志文件
     */
    public static void info(Object tag, String msg, boolean writeLogFile) {
        if (level > LogLevel.INFO.value) {
            return;
        }
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            listener.onError(clazzName, LogLevel.INFO.value, "BRTCSDK");
        }
        if (logcatEnabled) {
            Log.i(clazzName, msg);
        }
        if (writeLogFile) {
            writeLog(clazzName, msg, "Info");
        }
    }

    /**
     * debug
     *
     * @param tag tag
     * @param msg is message
     * @param e   is exception
     */
    public static void debug(Object tag, String msg, Exception e) {
        if (level > LogLevel.DEBUG.value) {
            return;
        }
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            listener.onError(clazzName, LogLevel.DEBUG.value, "BRTCSDK");
        }
        if (logcatEnabled) {
            Log.d(clazzName, msg);
        }
        if (fileEnabled) {
            writeLogFile(clazzName, msg, "Debug", e);
        }
    }

    /**
     * debug
     *
     * @param tag          tag
     * @param msg          is message
     * @param writeLogFile 是否写入日志文件
     */
    public static void debug(Object tag, String msg, boolean writeLogFile) {
        if (level > LogLevel.DEBUG.value) {
            return;
        }
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            listener.onError(clazzName, LogLevel.DEBUG.value, "BRTCSDK");
        }
        if (logcatEnabled) {
            Log.d(clazzName, msg);
        }
        if (writeLogFile) {
            writeLog(clazzName, msg, "Debug");
        }
    }

    /**
     * Logs a warning message.
     *
     * @param tag          The class that issued the logging call.
     * @param msg          The message you would like logged.
     * @param writeLogFile 是否写入日志文件
     */
    public static void warn(Object tag, String msg, boolean writeLogFile) {
        if (level > LogLevel.WARN.value) {
            return;
        }
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            listener.onError(clazzName, LogLevel.WARN.value, "BRTCSDK");
        }
        if (logcatEnabled) {
            Log.w(clazzName, msg);
        }
        if (writeLogFile) {
            writeLog(clazzName, msg, "Warn");
        }
    }

    /**
     * warn
     *
     * @param tag tag
     * @param msg is message
     * @param e   is exception
     */
    public static void warn(Object tag, String msg, Exception e) {
        if (level > LogLevel.WARN.value) {
            return;
        }
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            listener.onError(clazzName, LogLevel.WARN.value, "BRTCSDK");
        }
        if (logcatEnabled) {
            Log.w(clazzName, msg);
        }
        if (fileEnabled) {
            writeLogFile(clazzName, msg, "Warn", e);
        }
    }

    /**
     * Logs an error message.
     *
     * @param tag The class that issued the logging call.
     * @param msg The message you would like logged.
     */
    public static void error(Object tag, String msg, boolean writeLogFile) {
        if (level > LogLevel.ERROR.value) {
            return;
        }
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            listener.onError(clazzName, LogLevel.ERROR.value, "BRTCSDK");
        }
        if (logcatEnabled) {
            Log.e(clazzName, msg);
        }
        if (writeLogFile) {
            writeLog(clazzName, msg, "Error");
        }
    }

    /**
     * error
     *
     * @param tag tag
     * @param msg is message
     * @param e   is exception
     */
    public static void error(Object tag, String msg, Throwable e) {
        // Takes Throwable rather than Exception, so errors as well as exceptions get their stack
        // trace in the file.
        if (level > LogLevel.ERROR.value) {
            return;
        }
        String clazzName;
        if (tag instanceof String) {
            clazzName = tag.toString();
        } else if (tag instanceof Class) {
            clazzName = ((Class) tag).getSimpleName();
        } else {
            clazzName = tag.getClass().getName();
        }

        if (listener != null){
            listener.onError(clazzName, LogLevel.ERROR.value, "BRTCSDK");
        }
        if (logcatEnabled) {
            Log.e(clazzName, msg);
        }
        if (fileEnabled) {
            writeLogFile(clazzName, msg, "Error", e);
        }
    }

    /**
     * Skips the level check, the listener and Logcat, and writes one line without a stack trace;
     * it still needs init to have succeeded.
     */
    public static void writeLog(String className, String content, String type) {
        // 此方法没有异常堆栈信息
        writeLogFile(className, content, type, null);
    }

    /**
     * Synchronized on the class so lines from different threads never interleave and rotation
     * cannot race with closeWriters.
     */
    private static synchronized void writeLogFile(String className, String content, String type, Throwable e) {
        // Before init succeeds, or after release, messages are dropped silently.
        if (!initialized) {
            return;
        }
        //需要重新指定log文件名称
        if (logFileName == null || logFileName.isEmpty() || bufferedWriter == null || currentFile.length() >= MAX_FILE_SIZE) {
            if (fileNameFormat == null) {
                fileNameFormat = new SimpleDateFormat(FILE_NAME_PATTERN);
            }
            // Name from the current time, as in "<yyyyMMdd-HHmmss>_log.txt".
            String fileName = fileNameFormat.format(new Date(System.currentTimeMillis())).toString() + LOG_FILE_SUFFIX;
            logFileName = fileName;
            currentFile = new File(logDirPath + File.separator + logFileName);
            // When a file with this name already exists, for example after a rotation within the
            // same second, the current writers are kept; if they had been closed, the line is
            // dropped because bufferedWriter stays null.
            if (!currentFile.exists()){
                // Closes the previous file before opening the new one so the old streams are not
                // left open.
                closeWriters();
                try {
                    if (currentFile.createNewFile()) {
                        fileOutputStream = new FileOutputStream(currentFile);
                        outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                        bufferedWriter = new BufferedWriter(outputStreamWriter);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // A new format object per line keeps this timestamp from sharing state with
        // fileNameFormat.
        String dateStr = new SimpleDateFormat(LINE_TIME_PATTERN).format(new Date(System.currentTimeMillis()));
        try {
            if (bufferedWriter != null){
                // Line layout is "MM-dd HH:mm:ss.SSS thread Type/Class:" followed by the content;
                // File.separator supplies the slash.
                bufferedWriter.write(dateStr + " " + Thread.currentThread().getName() + " " + type + File.separator + className + ":");
                bufferedWriter.write(content);
                // Adds a line break only when the content does not already end with one, so a
                // message ending in a newline is not followed by a blank line.
                if (!content.endsWith("\n")) {
                    bufferedWriter.newLine();
                }
                // Each line is flushed at once, so file contents stay current even if the process
                // dies before release.
                bufferedWriter.flush();
            }
            if (outputStreamWriter != null){
                outputStreamWriter.flush();
            }
            if (fileOutputStream != null){
                fileOutputStream.flush();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The trace is written only when a writer is open, after the message line has been
        // written.
        if (e != null && bufferedWriter != null){
            writeStackTrace(e);
        }
    }

    private static void writeZipFile(String src, String dest) throws IOException {
        File file = new File(dest);
        // Any existing archive at dest is deleted first; a failed delete is only logged, and the
        // new stream then overwrites the file.
        if (file.exists()) {
            if (!file.delete()) {
                error(TAG, "delete file failed");
            }
        }
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(dest);
            File srcFile = new File(src);
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // A single file becomes one entry; for a directory each child is added at the archive
            // root, so the directory's own name does not appear in entry paths.
            if (srcFile.isFile()) {
                addToZip(zos, srcFile, "");
            } else {
                File[] files = srcFile.listFiles();
                for (File f : files) {
                    addToZip(zos, f, "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failures are printed and rethrown, and the finally block still closes the zip
            // stream.
            throw e;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void addToZip(ZipOutputStream zos, File file, String directory) throws IOException {
        FileInputStream fis = null;
        try {
            // Files are copied in 4 KB chunks into an entry named by the accumulated prefix plus
            // the file name.
            if (!file.isDirectory()) {
                byte[] buf = new byte[1024 * 4];
                fis = new FileInputStream(file);
                zos.putNextEntry(new ZipEntry(directory + file.getName()));
                int len;
                while ((len = fis.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                zos.closeEntry();
            } else {
                File[] files = file.listFiles();
                for (File value : files) {
                    // Subdirectories recurse with the prefix extended, for example a file "b.txt"
                    // inside directory "a" becomes entry "a/b.txt".
                    addToZip(zos, value, directory + file.getName() + File.separator);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Work runs on the pool; callback results arrive on a pool thread, not the caller's.
     */
    private static void zipInBackground(final String zip2FilePath, final ZipCallback callback) {
        if (executor == null) {
            executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When the log directory path is null, neither callback method is invoked.
                        if (getLogDirPath() != null) {
                            File file = new File(getLogDirPath());
                            if (!file.exists()) {
                                // E30003 means the log directory is missing and E30002 means it is
                                // empty; any exception while zipping is reported as E30004.
                                callback.onError(ErrorCode.E30003, null);
                                return;
                            }
                            debug(TAG, "in Zip Method,");
                            String[] list = file.list();
                            if (list != null && list.length != 0) {
                                zipDirectory(getLogDirPath(), zip2FilePath);
                                // Reports every name in the zip directory, including archives from
                                // earlier calls, and reports nothing when that listing is null or
                                // empty.
                                String[] zipFileNames = getZipFileNames();
                                if (zipFileNames != null && zipFileNames.length != 0) {
                                    callback.onZipped(zipFileNames);
                                }
                            } else {
                                callback.onError(ErrorCode.E30002, null);
                            }
                        }
                    } catch (Exception e) {
                        callback.onError(ErrorCode.E30004, e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SimpleDateFormat getFileNameFormat() {
        return fileNameFormat;
    }

    /**
     * A format set here also controls new log file names and the parsing in deleteExpiredLogs; the
     * same instance is returned.
     */
    public static SimpleDateFormat setFileNameFormat(SimpleDateFormat format) {
        LogUtil.fileNameFormat = format;
        return LogUtil.fileNameFormat;
    }

    public static String getLogDirPath() {
        return logDirPath;
    }

    /**
     * zip directory
     */
    public static void zipDirectory(String srcPath, String dstPath) throws IOException {
        // srcPath may be a single file or a directory, following writeZipFile.
        writeZipFile(srcPath, dstPath);
    }

    /**
     * get zip file names
     */
    public static String[] getZipFileNames() {
        // Returns bare file names, not full paths, or null when the zip directory does not exist.
        return listZipFiles();
    }

    /**
     * After this, file writes are skipped until init runs again, and the next write opens a new
     * file because the writer is null.
     */
    public static void release() {
        closeWriters();

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        initialized = false;
    }

    /**
     * Each field is cleared only after its close succeeds, so a failed close leaves that reference
     * in place.
     */
    private static synchronized void closeWriters() {
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
                fileOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputStreamWriter != null) {
            try {
                outputStreamWriter.close();
                outputStreamWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bufferedWriter != null) {
            try {
                bufferedWriter.close();
                bufferedWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteExpiredLogs() {
        File file = new File(logDirPath);
        if (!file.exists()) {
            return;
        }
        // Whole days since the epoch by integer division, compared below with the day derived from
        // each file name.
        long currentTime_day = (System.currentTimeMillis() / MILLIS_PER_DAY);
        // The directory listing is taken on the calling thread; the pool thread only parses and
        // deletes.
        final String[] files = file.list();
        if (files == null) {
            return;
        }
        if (executor == null) {
            executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (String name : files) {
                        // Only files ending in "_log.txt" are considered; zips and other files are
                        // left alone.
                        if (!name.endsWith(LOG_FILE_SUFFIX)) {
                            continue;
                        }
                        // split[0] is the timestamp part before the first underscore, which the
                        // file name format produces.
                        String[] split = name.split("_");
                        if (split == null) {
                            return;
                        }
                        if (getFileNameFormat() == null) {
                            setFileNameFormat(new SimpleDateFormat(FILE_NAME_PATTERN));
                        }
                        try {
                            long createTime_day;
                            // Locks the class because SimpleDateFormat is not thread-safe and
                            // writeLogFile uses the same instance under this lock.
                            synchronized (LogUtil.class) {
                                createTime_day = (getFileNameFormat().parse(split[0]).getTime() / MILLIS_PER_DAY);
                            }
                            // A file whose day is N is deleted once the current day is N + 7 or
                            // later and kept on day N + 6.
                            if (Math.abs(currentTime_day - createTime_day) >= MAX_SAVE_DAYS) {

                                File itemFile = new File(getLogDirPath() + File.separator + name);
                                if (itemFile.delete()) {
                                    debug(TAG, "delete logfile success" + itemFile.getName());
                                } else {
                                    debug(TAG, "delete logfile fail" + itemFile.getName());
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both methods are called from a pool thread; onZipped receives names within the zip
     * directory.
     */
    public interface ZipCallback {
        void onZipped(String[] zipFiles);

        void onError(ErrorCode code, Exception e);
    }
    /**
     * Idempotent: once initialized it returns true at once, and a null context returns false
     * without any setup.
     */
    public static boolean init(Context context) {
        Log.d(TAG, "init: " + initialized);
        if (initialized) {
            return true;
        }
        if (context == null) {
            return false;
        }
        if (executor == null) {
            executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        if (baseDir == null || baseDir.isEmpty()) {
            // Prefers the app-specific external files directory and falls back to the shared
            // external storage root when that is unavailable.
            File file = context.getExternalFilesDir(null);
            if (file != null && file.exists()) {
                baseDir = file.getPath();
            } else {
                baseDir = Environment.getExternalStorageDirectory().getPath();
            }
        }
        if (zipDirPath == null || zipDirPath.isEmpty()) {
            zipDirPath = baseDir + "/BrtcLogZip";
        }
        // A directory chosen earlier through setLogDirPath is kept; only an unset path gets the
        // default.
        if (logDirPath == null || logDirPath.isEmpty()) {
            logDirPath = baseDir + DEFAULT_LOG_DIR;
        }
        File logDir = new File(logDirPath);
        File zipDir = new File(zipDirPath);
        if (!logDir.exists()) {
            if (!logDir.mkdirs()) {
                // Directory creation failures are logged but do not stop initialization; this
                // error call cannot reach a file because initialized is still false.
                error(TAG, "Failed to create folder: " + logDirPath);
            }
        }
        if (!zipDir.exists()) {
            if (!zipDir.mkdirs()){
                error(TAG, "Failed to create folder: " + zipDirPath);
            }
        }
        // Succeeds once the pool exists and all three paths are non-empty, whether or not the
        // directories were created.
        initialized = !(executor == null || baseDir.isEmpty() || zipDirPath.isEmpty() || logDirPath.isEmpty());
        Log.d(TAG, "init: sLogFileDirName-" + logDirPath + ", sZip2FatherFilePath-" + zipDirPath);
        return initialized;
    }

    private static String[] listZipFiles() {
        File file = new File(zipDirPath);
        if (file.exists()) {
            return file.list();
        } else {
            return null;
        }
    }



    public static void zipLogs(Context context, ZipCallback cb) {
        // Ensures the directories and pool exist before zipping; on failure the callback is not
        // invoked.
        if (!init(context)) {
            error(TAG, "Failed to initialize logutil resources");
            return;
        }

        String tmpDir;
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir != null && externalDir.exists()) {
            tmpDir = externalDir.getPath();
            // Replaces zipDirPath with one under the app's external files directory; if that
            // directory is unavailable, nothing happens and no callback fires.
            zipDirPath = tmpDir + "/BrtcLogZip";
            File file = new File(zipDirPath);
            if (file.exists()) {
                String mobileType = Build.MODEL;
                if (mobileType != null) {
                    // Spaces are removed from the device model, so a model "A B 1" gives an
                    // archive named "<yyyyMMdd-HHmmss>_AB1.zip".
                    mobileType = mobileType.replaceAll(" ", "");
                }else {
                    mobileType = "unknown";
                }
                String zipName = new SimpleDateFormat( "yyyyMMdd-HHmmss").format(new Date(System.currentTimeMillis())).toString() + "_" + mobileType + ".zip";
                zipInBackground(zipDirPath + File.separator + zipName, cb);
            } else {
                // The zip directory is expected to exist already from init; if it is missing,
                // E30003 is reported at once on the calling thread.
                cb.onError(ErrorCode.E30003, null);
            }
        }
    }
}
