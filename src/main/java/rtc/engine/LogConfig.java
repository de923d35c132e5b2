/*
 * Configures log4j file logging for the engine and offers helpers for log paths and caller names.
 * init stores the application context and builds the configuration once. initLogger reads the
 * static size and backup settings at that moment, so setMaxLogFileLength only affects logging if
 * it is called before init. getLogPath returns the file name used by initLogger, or null before
 * init.
 */
package rtc.engine;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.apache.log4j.Level;
import app.rtc.LogUtil;
import de.mindpipe.android.logging.log4j.LogConfigurator;

public class LogConfig {

    private static final String TAG = "LogConfig";
    private static Context appContext;
    private static String  logDir;

    /**
     * maxLogFileLength is used as a count of backup files, not a length in bytes.
     */
    private static long maxLogFileLength = 5;
    private static long maxFileSize = 1048576;    // 单位：B，1MB
    /**
     * Copied once during class initialisation; afterwards only setMaxLogFileLength keeps it equal
     * to maxLogFileLength.
     */
    private static int maxBackupCount = (int) maxLogFileLength;
    private static long maxLogAge = 604800000L;	// 单位：ms，7天

    private static void initLogger() {

        LogConfigurator logConfigurator = new LogConfigurator();
        // appContext must already be set, because an empty logDir is replaced by a file named
        // bjy_engine_log under the app's private files directory.
        if (TextUtils.isEmpty(logDir)) {
            logDir = appContext.getFilesDir().getAbsolutePath() + File.separator + "bjy_engine_log";
        }
        // logDir is passed as the log file name, so the value is a file path rather than a
        // directory.
        logConfigurator.setFileName(logDir);
        logConfigurator.setRootLevel(Level.INFO);
        logConfigurator.setLevel("RTCEngine", Level.DEBUG);
        // The pattern gives the date, the level padded to five characters, the last two components
        // of the logger name, the source line and the message.
        logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        logConfigurator.setMaxFileSize(maxFileSize);
        logConfigurator.setImmediateFlush(true);
        logConfigurator.setMaxBackupSize(maxBackupCount);
        logConfigurator.configure();
    }


    /**
     * 根据当前的路径返回日志文件保存的目录，
     * 如果 sdcard 可以访问就返回 sdcard 上日志文件路径，
     * 如果不能访问，就返回应用程序内部file 路径，例如 /data/data
     */
    public static String getLogDir(Context context) {
        // This local variable hides the static field, so the result is only returned and does not
        // change the path used by initLogger or getLogPath.
        String logDir = "";
        if (isExternalStorageMounted()) {
            logDir = getSdcardLogDir(context);
        } else {
            logDir = context.getFilesDir().getAbsolutePath() + File.separator;
        }

        return logDir;
    }

    /**
     * 返回 sdcard 日志文件路径
     */
    private static String getSdcardLogDir(Context context) {
        String dir = "";
        if (isExternalStorageMounted()){
            String extPackName = "";
            // The package name is split on literal dots and rejoined without them, so "a.b.c"
            // gives the folder "abc" under external storage.
            String[] parts = context.getPackageName().split("\\.");

            for(String part : parts) {
                extPackName += part;
            }
            dir = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + extPackName + File.separator;
        } else {
            // Mode 0 is Context.MODE_PRIVATE; getDir creates an app_sdcard folder in app storage,
            // and "sdcard" is appended again below it.
            dir = context.getDir("sdcard", 0).getPath() + File.separator + "sdcard" + File.separator;
        }

        return dir;
    }

    public static String getCurrentClassName(){
        String clsName = "";
        try{
            throw new Exception();
        } catch (Exception ex){
            // Element 0 is this method, where the exception was created, so element 1 is the
            // method that called it.
            clsName = ex.getStackTrace()[1].getClassName();
        }
        return clsName;
    }

    public static String getCurrentFileName(){
        String fileName = "";
        try{
            throw new Exception();
        } catch (Exception ex){
            fileName = ex.getStackTrace()[1].getFileName();
        }
        return fileName;
    }

    public static String getLogPath() {
        return logDir;
    }

    public static long getMaxLogFileLength() {
        return maxLogFileLength;
    }

    private static boolean isExternalStorageMounted(){
        boolean ret = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if(!ret){
            LogUtil.error(TAG, "Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) = false");
        }
        return ret;
    }

    /**
     * 设置日志文件可以保存的最大容量
     */
    public static void setMaxLogFileLength(long len){
        // Values of zero or less are rejected and logged. An accepted value changes the backup
        // count only for a later init.
        if(len > 0){
		/* 设置备份次数 */
            maxBackupCount = (int)len;
            maxLogFileLength = len;
        } else {
            LogUtil.error("FileLog", "set maxLogFileLength failed, it must bigger than 0");
        }
    }

    /**
     * The context must be set before initLogger runs, since the default log path is derived from
     * it.
     */
    public static void init(Context context) {
        appContext = context;
        initLogger();
    }

}
