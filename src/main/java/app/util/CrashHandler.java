/*
 * Reports process-wide crashes. install records the application context and the previous default
 * handler, then registers this singleton as the default uncaught exception handler; uninstall puts
 * the previous handler back. When a thread dies with an uncaught throwable, a report with
 * timestamp, user agent, stack trace and the logger's history is written to a file in the external
 * cache directory. The throwable is then passed on to the previous handler.
 */
package app.util;

import logging.LogReporter;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static CrashHandler instance = new CrashHandler();

    public static CrashHandler getInstance() {
        return instance;
    }

    private CrashHandler() {
    }

    private Context context;

    /**
     * 安装前的默认UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Renders the full trace, including causes, into a string through an in-memory writer.
     */
    private String stackTraceToString(Throwable tr) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        tr.printStackTrace(writer);
        writer.close();
        return stringWriter.toString();
    }

    /**
     * Called before install, this sets the process default handler to null, because the saved
     * handler is still null.
     */
    public void uninstall() {
        context = null;
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    public void install(Context context) {
        this.context = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String info = stackTraceToString(ex);
        String userAgent = System.getProperty("http.agent") + "|" + LiveUserAgent.getVersionTags();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

        StringBuilder crash = new StringBuilder();
        crash.append("Crash at ").append(time).append("\n");
        crash.append("UserAgent: ").append(userAgent).append("\n");
        crash.append("Crash stack: ").append(info).append("\n");
        crash.append("RoomInfo: ").append(LogReporter.getInstance().dumpHistory());

        // 将崩溃信息写入到外部缓存目录中
        File file = new File(context.getExternalCacheDir(), "bjy_crash.txt");
        // FileWriter truncates the file, so each crash replaces the previous report instead of
        // appending to it.
        try (FileWriter writer = new FileWriter(file)) {
            if (!file.exists()) {
                file.createNewFile();
            }
            writer.write(crash.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 如果安装前有默认的 handler，交给它继续处理
        if (defaultHandler != null) {
            // Passing the throwable on keeps whatever handling was in place before install.
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
