package app.rtc;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

import rtc.stats.ErrorCode;

/**
 * @brief The LogUtil is a utility to print and save log
 */
public class LogUtil {
    /**
     * An interface for zipLogs to return zipped files
     */
    public interface ZipCallback {
        /**
         * Call back if the zip process succeeds
         * @param filePath the list of the zipped files' path
         */
        void onSuccess(String[] filePath);

        /**
         * Call back if the zip process goes wrong
         * @param error Error code
         * @param e Exception
         */
        void onError(ErrorCode error, Exception e);
    }

    /**
     * Tag for LogUtil's own console messages and the zip progress message.
     */
    private final static String TAG = "LogUtil";

    // Log Level (Low->High)
    private static int logLevel = 2;
    // Console enable flag
    private static boolean consoleEnabled = true;
    // File enable flag
    private static boolean fileEnabled = true;
    // Initialize flag
    private static boolean initialized = false;
    // Executor for asynchronous task
    private static ThreadPoolExecutor executor = null;
    // Base Path of all resources
    private static String basePath = null;

    // Path to save log
    private static String logDir = null;
    //Path to save zipped log
    private static String zipDir = null;

    // Variables to save file
    private static String currentFileName = null;
    /**
     * The three stream fields form one chain (file, OutputStreamWriter, BufferedWriter).
     * openLogFile or the fallback in writeToFile opens them together, and closeStreams clears
     * them.
     */
    private static FileOutputStream fileStream = null;
    private static OutputStreamWriter streamWriter = null;
    private static BufferedWriter bufferedWriter = null;
    /**
     * Pattern for the date prefix of log file names, 15 characters long. cleanOldLogs parses the
     * text before the first underscore with this same format, so every file name must start with
     * it.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");

    private static void writeStackTrace(Exception ex) {
        // Wraps the shared log writer. It is only flushed and never closed, because closing it
        // would close the current log file too.
        PrintWriter pw = new PrintWriter(bufferedWriter);
        // Writes the exception's trace; printStackTrace already includes each cause in its chain.
        ex.printStackTrace(pw);

        pw.flush();
    }

    /**
     * Print verbose log with default save-to-file flag
     *
     * @param logTag Log tag
     * @param logMsg Log message
     */
    public static void verbose(Object logTag, String logMsg) {
        // The default flag is read at call time, so a later setFileEnabled also changes these
        // two-argument calls.
        verbose(logTag, logMsg, fileEnabled);
    }

    /**
     * Print verbose log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     *
     */
    public static void verbose(Object logTag, String logMsg, boolean saveToFile) {
        // Filter by log level
        if (logLevel > LogLevel.VERBOSE.value) {
            // A message is dropped when its level value is below logLevel. Dropping happens before
            // the tag is built, so filtered calls cost little.
            return;
        }

        // Convert tag to string
        String tag = null;
        // A String tag is used as it is, a Class gives its simple name, and any other object gives
        // the fully qualified name of its class.
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            // A null logTag fails both instanceof tests and throws a NullPointerException here.
            tag = logTag.getClass().getName();
        }

        // Print verbose
        if (consoleEnabled) {
            Log.v(tag, logMsg);
        }
        // Even with saveToFile true, nothing is written until initialize has succeeded.
        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.VERBOSE.value);
        }
    }

    /**
     * Print verbose log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     * @param ex Exception
     *
     */
    public static void verbose(Object logTag, String logMsg, boolean saveToFile, Exception ex) {
        // Filter by log level
        if (logLevel > LogLevel.VERBOSE.value) {
            return;
        }

        // Convert tag to string
        String tag = null;
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            tag = logTag.getClass().getName();
        }

        // Print verbose
        if (consoleEnabled) {
            Log.v(tag, logMsg);
        }
        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.VERBOSE.value, ex);
        }
    }

    /**
     * Print warn log with default save-to-file flag
     *
     * @param logTag Log tag
     * @param logMsg Log message
     */
    public static void warn(Object logTag, String logMsg) {
        warn(logTag, logMsg, fileEnabled);
    }

    /**
     * Print warn log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     *
     */
    public static void warn(Object logTag, String logMsg, boolean saveToFile) {
        // Filter by log level
        if (logLevel > LogLevel.WARN.value) {
            // Tag rules and filtering are the same as in verbose. Only the console priority and
            // the level written to the file differ.
            return;
        }

        // Convert tag to string
        String tag = null;
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            tag = logTag.getClass().getName();
        }

        // Print warn
        if (consoleEnabled) {
            Log.w(tag, logMsg);
        }

        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.WARN.value);
        }
    }

    /**
     * Print warn log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     * @param ex Exception
     *
     */
    public static void warn(Object logTag, String logMsg, boolean saveToFile, Exception ex) {
        // Filter by log level
        if (logLevel > LogLevel.WARN.value) {
            return;
        }

        // Convert tag to string
        String tag = null;
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            tag = logTag.getClass().getName();
        }

        // Print warn
        if (consoleEnabled) {
            Log.w(tag, logMsg);
        }

        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.WARN.value, ex);
        }
    }

    /**
     * Save log to file
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param level Log level
     *
     */
    public static void writeToFile(String logTag, String logMsg, int level) {
        // A null exception means only the message line is written.
        writeToFile(logTag, logMsg, level, null);
    }

    /**
     * Save log to file (private)
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param level Log level
     * @param ex Exception
     *
     */
    private static synchronized void writeToFile(String logTag, String logMsg, int level, Exception ex) {
        // Ensure initialization has been done
        if (!initialized) {
            // Until initialize succeeds, and again after release, file output is a no-op. Console
            // output is not affected.
            return;
        }

        // Create log file if it doesn't exist
        if (currentFileName == null || currentFileName.isEmpty()) {
            // setDateFormat can leave the shared formatter null, so it is rebuilt here.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
            }
            // If no openLogFile call has set a file, messages go to a file named after the current
            // time. openLogFile later closes it and switches to its own file.
            currentFileName = dateFormat.format(new Date(System.currentTimeMillis())) + "_" + "LogBeforeSetAbsPath" + ".txt";
            File logFile = new File(logDir + "/" + currentFileName);

            // Streams are opened only when the file is new. If the name already exists, the
            // writers stay as they were, and the null check below skips writing.
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                    fileStream = new FileOutputStream(logFile);
                    streamWriter = new OutputStreamWriter(fileStream);
                    bufferedWriter = new BufferedWriter(streamWriter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Save log
        String timestamp = new SimpleDateFormat("MM:dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis()));
        try {
            if (bufferedWriter != null) {
                // Line layout is "<MM:dd HH:mm:ss.SSS> <thread name> <level
                // value>/<tag>:<message>". The month and day are joined by a colon.
                bufferedWriter.write(timestamp + " " + Thread.currentThread().getName() + " " + level + "/" + logTag + ":");
                bufferedWriter.write(logMsg);
                bufferedWriter.newLine();
                // Flushing after every line gets each entry into the file before the process can
                // end.
                bufferedWriter.flush();
                if (ex != null) {
                    // The trace follows the message line and goes through the same buffered
                    // writer.
                    writeStackTrace(ex);
                }
            }
            // These flushes push out anything writeStackTrace left in the lower layers.
            if (streamWriter != null) {
                streamWriter.flush();
            }
            if (fileStream != null) {
                fileStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * zip the targetFilePath and the result file path is zipFilePath
     *
     * @param targetFilePath Path of the target file that needs to be packed
     * @param zipFilePath The result file path of .zip file name
     *
     */
    private static void writeZip(String targetFilePath, String zipFilePath) throws IOException {
        File zipFile = null;
        ZipOutputStream outputStream = null;

        File fileTemp = new File(zipFilePath);
        if (fileTemp.exists()) {
            fileTemp.delete();
        }

        try {
            zipFile = new File(zipFilePath);
            File targetFile = new File(targetFilePath);
            outputStream = new ZipOutputStream(new FileOutputStream(zipFile));

            // A single file is stored at the root of the archive. For a directory, its children
            // are stored without the directory's own name, so logDir/a.txt becomes "a.txt" and
            // logDir/sub/b.txt becomes "sub/b.txt".
            if (targetFile.isFile()) {
                addToZip(outputStream, targetFile, "");
            } else {
                File[] files = targetFile.listFiles();
                for (File file : files) {
                    addToZip(outputStream, file, "");
                }
            }
        } catch (IOException e) {
            // I/O errors are printed and passed to the caller.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (outputStream != null) {
                    // The stream is closed even after an error, so the archive's central directory
                    // is still written.
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Zip a file to the specified .zip file
     *
     * @param zipOutputStream The output stream
     * @param addFile The zipped file
     * @param baseDir The relative path
     *
     */
    private static void addToZip(ZipOutputStream zipOutputStream, File addFile, String baseDir) throws IOException {
        FileInputStream inputStream = null;

        try {
            if (addFile.isDirectory()) {
                File[] files = addFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    addToZip(zipOutputStream, files[i], baseDir + addFile.getName() + "/");
                }
            } else {
                // Copies the file in 4096-byte chunks into one entry. The entry must be opened
                // before the copy and closed after it.
                byte[] buffer = new byte[4096];
                int len;
                inputStream = new FileInputStream(addFile);
                // Entry names use "/" between levels, as the zip format requires.
                zipOutputStream.putNextEntry(new ZipEntry(baseDir + addFile.getName()));
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputStream.write(buffer, 0, len);
                }

                zipOutputStream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Zip the log directory asynchronously
     *
     * @param srcFileString Path of the .zip file to create
     * @param callback Callback for the zip result
     */
    private static void zipLogsAsync(final String srcFileString, final ZipCallback callback) {
        // release() sets the executor to null, so a new pool is created on demand.
        if (executor == null) {
            executor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
        }

        try {
            // The callback runs on a pool thread, not on the caller's thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getLogDir() == null) {
                            return;
                        }

                        File logFileDir = new File(getLogDir());
                        if (logFileDir.exists()) {
                            Log.d(TAG, "in Zip Method,");
                            String[] logDir = logFileDir.list();
                            if (logDir == null || logDir.length == 0) {
                                // E30002 means the log directory exists but has no files.
                                callback.onError(ErrorCode.E30002, null);
                                return;
                            }

                            // The archive is written into zipDir, while the source is logDir.
                            zipFile(getLogDir(), srcFileString);
                            String[] filePath = listZipFiles();
                            // On success, every file in zipDir is reported, not only the new
                            // archive. If that listing is empty, neither callback is called.
                            if (filePath != null && filePath.length != 0) {
                                callback.onSuccess(filePath);
                            }
                        } else {
                            // E30003 means the log directory is missing.
                            callback.onError(ErrorCode.E30003, null);
                        }
                    } catch(Exception e) {
                        // Any exception thrown while zipping is reported as E30004, along with the
                        // exception itself.
                        callback.onError(ErrorCode.E30004, e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // execute throws if the pool has been shut down. That case is only printed, and the
            // callback is never called.
            e.printStackTrace();
        }
    }

    /**
     * Get SimpleDateFormatter used in log file name
     */
    public static SimpleDateFormat getDateFormat() {
        // May return null after setDateFormat(null). Callers rebuild the default pattern when that
        // happens.
        return dateFormat;
    }

    /**
     * Set SimpleDateFormatter used in log file name
     */
    public static SimpleDateFormat setDateFormat(SimpleDateFormat simpleDateFormat) {
        // Changes both the names of new log files and how cleanOldLogs reads dates from existing
        // names.
        dateFormat = simpleDateFormat;
        return dateFormat;
    }

    /**
     * Get path used to store log file
     */
    public static String getLogDir() {
        return logDir;
    }

    /**
     * zip folder files
     *
     * @param file The set of folder which will be zipped
     * @param fileZip The string name of .zip file
     */
    public static void zipFile(String file, String fileZip) throws IOException {
        writeZip(file, fileZip);
    }

    /**
     * List zipped files' path
     */
    public static String[] listZipFiles() {
        return listZipDirEntries();
    }

    /**
     * Delete outdated logs
     *
     */
    public static void cleanOldLogs() {
        File dirFile = new File(logDir);
        // Whole days since the epoch. 86,400,000 ms make one day, and integer division drops the
        // partial day.
        final long currentDays = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
        // The file list is taken on the caller's thread, and the deletion runs on the pool.
        final String[] files = dirFile.list();

        if (files == null) {
            return;
        }

        if (executor == null) {
            executor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
        }

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (String name : files) {
                        // A name without an underscore is parsed whole.
                        String[] splitName = name.split("_");
                        try {
                            long days;
                            synchronized (LogUtil.class) {
                                if (getDateFormat() == null) {
                                    setDateFormat(new SimpleDateFormat("yyyyMMdd-HHmmss"));
                                }

                                // parse reads only a leading date and ignores any text after it. A
                                // name with no date prefix throws a ParseException, which skips just
                                // that file.
                                days = getDateFormat().parse(splitName[0]).getTime() / (24 * 60 * 60 * 1000);
                            }
                            // Files seven or more days away from today are deleted. Because of the
                            // absolute value, files dated in the future are deleted too.
                            if (Math.abs(currentDays - days) >= 7) {
                                File file = new File(getLogDir() + "/" + name);
                                if (file.delete()) {
                                    Log.d("lbTest", "delete success" + file.getName());
                                } else {
                                    Log.d("lbTest", "delete fail" + file.getName());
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
     * List all files in the zipped dir
     */
    private static String[] listZipDirEntries(){
        String[] resultName;
        // Returns null when zipDir does not exist, and the directory listing otherwise.
        File dirFile = new File(zipDir);
        if(dirFile.exists()){
            resultName = dirFile.list();
        }else {
            return null;
        }

        return resultName;
    }

    /**
     * Close file stream
     *
     */
    private static void closeStreams() { // Close file stream
        // Each field is cleared only when its own close succeeds.
        if (fileStream != null) {
            try {
                fileStream.close();
                fileStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (streamWriter != null) {
            try {
                streamWriter.close();
                streamWriter = null;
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

    /**
     * Print debug log with default save-to-file flag
     *
     * @param logTag Log tag
     * @param logMsg Log message
     */
    public static void debug(Object logTag, String logMsg) {
        debug(logTag, logMsg, fileEnabled);
    }

    /**
     * Print debug log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     *
     */
    public static void debug(Object logTag, String logMsg, boolean saveToFile) {
        // Filter by log level
        if (logLevel > LogLevel.DEBUG.value) {
            return;
        }

        // Convert tag to string
        String tag = null;
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            tag = logTag.getClass().getName();
        }

        // Print debug
        if (consoleEnabled) {
            Log.d(tag, logMsg);
        }

        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.DEBUG.value);
        }
    }

    /**
     * Print debug log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     * @param ex Exception
     *
     */
    public static void debug(Object logTag, String logMsg, boolean saveToFile, Exception ex) {
        // Filter by log level
        if (logLevel > LogLevel.DEBUG.value) {
            return;
        }

        // Convert tag to string
        String tag = null;
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            tag = logTag.getClass().getName();
        }

        // Print debug
        if (consoleEnabled) {
            Log.d(tag, logMsg);
        }

        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.DEBUG.value, ex);
        }
    }

    /**
     * Release all resources used by LogUtil
     */
    public static synchronized void release() {
        // Release all resources
        closeStreams();
        currentFileName = null;
        if (executor != null) {
            // shutdown lets queued tasks finish but accepts no new ones.
            executor.shutdown();
            executor = null;
        }
        // File writes stop until initialize runs again. The directory paths are kept.
        initialized = false;
    }

    /**
     * Print error log with default save-to-file flag
     *
     * @param logTag Log tag
     * @param logMsg Log message
     */
    public static void error(Object logTag, String logMsg) {
        error(logTag, logMsg, fileEnabled);
    }

    /**
     * Print error log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     *
     */
    public static void error(Object logTag, String logMsg, boolean saveToFile) {
        // Filter by log level
        if (logLevel > LogLevel.ERROR.value) {
            return;
        }

        // Convert tag to string
        String tag = null;
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            tag = logTag.getClass().getName();
        }

        // Print error
        if (consoleEnabled) {
            Log.e(tag, logMsg);
        }

        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.ERROR.value);
        }
    }

    /**
     * Print error log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     * @param ex Exception
     */
    public static void error(Object logTag, String logMsg, boolean saveToFile, Exception ex) {
        // Filter by log level
        if (logLevel > LogLevel.ERROR.value) {
            return;
        }

        // Convert tag to string
        String tag = null;
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            tag = logTag.getClass().getName();
        }

        // Print error
        if (consoleEnabled) {
            Log.e(tag, logMsg);
        }

        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.ERROR.value, ex);
        }
    }

    /**
     * Packing the directory and put in file
     *
     * @param context Context of application
     * @param callback Callback for the zip result
     */
    public static void zipLogs(final Context context, final ZipCallback callback) {
        if (!initialize(context)) {
            Log.e(TAG, "Failed to initialize logutil resources");
            return;
        }

        // Null means external storage is not available. In that case the method returns without
        // calling the callback.
        File filesDirName = context.getExternalFilesDir(null);
        //if filesDirName is null, the external storage is not mounted
        if (filesDirName == null || !filesDirName.exists()) {
            return;
        } else {
            // zipDir is replaced with the app's external files path, which can differ from the one
            // initialize chose.
            zipDir = filesDirName.getPath() + "/" + "acmeLogZip";
            File logDirFile = new File(zipDir);
            if (!logDirFile.exists()) {
                // The zip folder must already exist; initialize tries to create it.
                callback.onError(ErrorCode.E30003, null);
                return;
            }

            String clearDeviceName;
            String deviceName = Build.MODEL;
            if (deviceName != null) {
                // Spaces are removed from the model name, so "Model X" becomes "ModelX".
                clearDeviceName = deviceName.replaceAll(" ", "");
            } else {
                clearDeviceName = "unknown";
            }

            // Archive name format: "<yyyyMMdd-HHmmss>_<model>.zip".
            String zipFileName = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(System.currentTimeMillis())).toString() + "_" + clearDeviceName + ".zip";
            zipLogsAsync(zipDir + "/" + zipFileName, callback);
        }

    }

    /**
     * Print info log with default save-to-file flag
     *
     * @param logTag Log tag
     * @param logMsg Log message
     */
    public static void info(Object logTag, String logMsg) {
        info(logTag, logMsg, fileEnabled);
    }

    /**
     * Print info log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     *
     */
    public static void info(Object logTag, String logMsg, boolean saveToFile) {
        // Filter by log level
        if (logLevel > LogLevel.INFO.value) {
            return;
        }

        String tag = null;
        // Convert tag to string
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            tag = logTag.getClass().getName();
        }

        // Print info
        if (consoleEnabled) {
            Log.i(tag, logMsg);
        }

        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.INFO.value);
        }
    }

    /**
     * Print info log
     *
     * @param logTag Log tag
     * @param logMsg Log message
     * @param saveToFile Save to file flag
     * @param ex Exception
     *
     */
    public static void info(Object logTag, String logMsg, boolean saveToFile, Exception ex) {
        // Filter by log level
        if (logLevel > LogLevel.INFO.value) {
            return;
        }

        String tag = null;
        // Convert tag to string
        if (logTag instanceof String) {
            tag = logTag.toString();
        } else if (logTag instanceof Class<?>) {
            tag = ((Class<?>)logTag).getSimpleName();
        } else {
            tag = logTag.getClass().getName();
        }

        // Print info
        if (consoleEnabled) {
            Log.i(tag, logMsg);
        }

        if (saveToFile) {
            writeToFile(tag, logMsg, LogLevel.INFO.value, ex);
        }
    }

    /**
     * API to initialize LogUtil
     *
     * @param context Context of application
     * @return Whether initialize succeed or not
     */
    public static boolean initialize(Context context) {
        // Repeated calls do nothing once initialization has succeeded.
        if (initialized) {
            return true;
        }
        // A null context leaves LogUtil uninitialized and returns false.
        if (context == null) {
            return initialized;
        }

        // Create executor if needed
        if (executor == null) {
            executor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
        }

        // Set base path if it is not set
        if (basePath == null || basePath.isEmpty()) {
            File filesDirName = context.getExternalFilesDir(null);
            if (filesDirName == null || !filesDirName.exists()) {
                // Falls back to the shared external storage root when the app's external files
                // directory is unavailable.
                basePath = Environment.getExternalStorageDirectory().getPath();
            } else {
                basePath = filesDirName.getPath();
            }
        }

        // Paths set earlier are kept; only missing ones get defaults under basePath.
        if (zipDir == null || zipDir.isEmpty()) {
            zipDir = basePath + "/acmeLogZip";
        }

        // Set log directory if it is not set
        if (logDir == null || logDir.isEmpty()) {
            logDir = basePath + "/acmeLogFile";
        }

        File logDirFile = new File(logDir);
        File zipDirFile = new File(zipDir);

        // mkdir creates only the last folder level, so basePath must already exist.
        if (!zipDirFile.exists() && !zipDirFile.mkdir()) {
            // initialized is still false here, so this error reaches only the console.
            error(TAG, "Failed to create folder: " + zipDir);
        }

        // Create log directory if it doesn't exist
        if (!logDirFile.exists()) {
            if (!logDirFile.mkdir()) {
                error(TAG, "Failed to create folder: " + logDir);
            }
        }

        // This message also reaches only the console, because the file output is not active yet.
        info(TAG, "Current log save path:" + logDir);

        // Success does not depend on the folders being created, only on the executor and non-empty
        // paths.
        if (executor == null || basePath.isEmpty() || zipDir.isEmpty() || logDir.isEmpty()) {
            initialized = false;
        } else {
            initialized = true;
        }
        return initialized;
    }

    /**
     * Configure LogUtil settings
     *
     * @param context Context of application
     * @param logLevel Log level
     * @param consoleEnabled Console enable flag
     * @param fileEnabled File enable flag
     *
     */
    // Set LogUtil configuration
    public static void configure(Context context, int logLevel, boolean consoleEnabled, boolean fileEnabled) {
        // Initialize LogUtil resources
        initialize(context);
        // Clamp log level to the supported range
        if (logLevel > 8) {
            // Keeps the level within 2 to 8, so 0 becomes 2 and 10 becomes 8. initialize runs
            // before this, so its own messages are filtered by the previous level.
            LogUtil.logLevel = 8;
        } else if (logLevel < 2) {
            LogUtil.logLevel = 2;
        } else {
            LogUtil.logLevel = logLevel;
        }

        // These flags apply even when initialize failed.
        LogUtil.consoleEnabled = consoleEnabled;
        LogUtil.fileEnabled = fileEnabled;
    }

    /**
     * API to open a log file
     *
     * @param createStartTime log file create start time
     * @param engineName engine name
     * @param roomId room ID
     * @return Whether open a log file or not
     */
    public static synchronized boolean openLogFile(Long createStartTime, String engineName, String roomId) {
        // Requires a successful initialize.
        if (!initialized) {
            return false;
        }

        // The previous file is closed before the new one is opened.
        closeStreams();

        String newFileName = null;
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        }
        // Name format: "<yyyyMMdd-HHmmss>_<engineName>_<roomId>.txt". A null createStartTime
        // throws when it is unboxed.
        newFileName = dateFormat.format(new Date(createStartTime)) + "_" + engineName + "_" + roomId + ".txt";

        if (newFileName != null) {
            currentFileName = newFileName;
            File logFile = new File(logDir + "/" + currentFileName);

            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Opens without append, so an existing file with the same name is truncated.
                fileStream = new FileOutputStream(logFile);
                streamWriter = new OutputStreamWriter(fileStream);
                bufferedWriter = new BufferedWriter(streamWriter);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Returns true once a file name is built, even if opening the stream failed.
            return true;
        }

        return false;
    }

    /**
     * Set log level
     *
     * @param logLevel Log level
     */
    public static void setLogLevel(int logLevel) {
        // Unlike configure, this does not clamp the level.
        LogUtil.logLevel = logLevel;
    }

    /**
     * Set whether log will be saved in file
     *
     * @param fileEnabled File enable flag
     *
     */
    public static void setFileEnabled(boolean fileEnabled) {
        LogUtil.fileEnabled = fileEnabled;
    }

    /**
     * Set whether log will be printed on console
     *
     * @param consoleEnabled Console enable flag
     */
    public static void setConsoleEnabled(boolean consoleEnabled) {
        LogUtil.consoleEnabled = consoleEnabled;
    }
}
