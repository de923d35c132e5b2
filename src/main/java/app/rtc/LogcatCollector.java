/*
 * Collects this app's logcat output into a file. The singleton picks a log folder once: external
 * storage if mounted, otherwise the app's internal files dir. It also records the process id.
 * start() launches a LogcatReader thread that runs a logcat command and writes each matching line,
 * stamped with the current time, to a .log file in that folder. stop() clears the reader's
 * volatile flag; the thread then destroys the process and closes its reader and file.
 */
package app.rtc;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @brief Logcat collector
 */
public class LogcatCollector {
    /**
     * Logcat reader
     */
    public class LogcatReader extends Thread {
        // Logcat process
        private Process process;
        // Reader to read log
        private BufferedReader reader = null;
        // Running flag
        private volatile boolean running = true;
        // Filter rule
        private String filter;
        public String command = null;
        // Log file stream
        private FileOutputStream outputStream = null;

        //Init log filter and log file output stream
        public LogcatReader(String filter, String logPath)
        {
            this.filter = filter;
            try {
                // The name is always "MyAPP-test.log", and FileOutputStream truncates an existing
                // file, so each new reader overwrites the previous capture.
                File file = new File(logPath, "MyAPP-" + TimeUtil.getTestTag() + ".log");
                outputStream= new FileOutputStream(file);
            }
            catch (FileNotFoundException e) {
                // On failure outputStream stays null, and run() then reads lines but skips writing
                // every one of them.
                e.printStackTrace();
            }
            {
                // The filter is the process id as text, so for pid 1234 this builds logcat *:e *:d
                // | grep "(1234)".
                command = "logcat *:e *:d | grep \"(" + this.filter + ")\"";
            }
        }

        /**
         * Stop reading
         */
        public void stopReading(){
            // The flag is only checked between lines, so the thread stops once the next line
            // arrives or the stream ends.
            running = false;
        }

        @Override
        public void run() {
            try
            {
                this.process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line = null;
                while (running && (line = reader.readLine()) != null)
                {
                    if (!running) break;
                    if (line.length() == 0) continue;
                    if (null == outputStream) continue;
                    // Keeps any line whose text contains the pid digits anywhere, so for pid 1234
                    // a line with 12345 also matches.
                    if (-1 != line.indexOf(this.filter)) { outputStream.write((TimeUtil.currentTime() + "  " + line + "\n").getBytes()); }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The process is destroyed first so its output stream ends, then the reader and
                // file are closed and nulled.
                if (process != null)
                {
                    process.destroy();
                    process = null;
                }
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                        reader = null;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null)
                {
                    try
                    {
                        outputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
            }
        }
    }

    /**
     * Time utility
     */
    public static class TimeUtil {
        // Get current time
        public static String currentTime() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        }

        // Get test tag
        public static String getTestTag() {
            return "test";
        }
    }

    private static LogcatCollector instance; // Logcat instance
    private static String logPath;  // Log path
    private LogcatReader logcatReader = null; // Logcat reader
    private int pid; // Process ID

    // Using singleton mode
    private LogcatCollector(Context context){
        initLogPath(context);
        pid = android.os.Process.myPid();
    }

    /**
     * Get or create LogcatCollector singleton instance
     * @param context Context
     * @return LogcatCollector instance
     */
    public static LogcatCollector getInstance(Context context){
        if (instance == null) {
            instance = new LogcatCollector(context);
        }
        return instance;
    }

    /**
     * Init log path and create log folder
     * @param context Context
     */
    public void initLogPath(Context context) {
        // Each call overwrites the static logPath, which start() passes to the next reader.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "ACMERTCENGINE";
        } else {
            logPath = context.getFilesDir().getAbsolutePath() + File.separator  + "ACMERTCENGINE";
        }
        File file = new File(logPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Start LogcatCollector
     */
    public void start(){
        // The reader is only recreated after stop() nulls it; calling start() twice without stop()
        // restarts the same Thread, which throws IllegalThreadStateException.
        if(logcatReader == null){
            logcatReader = new LogcatReader(String.valueOf(pid), logPath);
        }
        logcatReader.start();
    }

    /**
     * Stop LogcatCollector
     */
    public void stop(){
        if (logcatReader != null) {
            logcatReader.stopReading();
            // Dropping the reference lets the next start() build a fresh thread and output file
            // while the old thread finishes on its own.
            logcatReader=null;
        }
    }
}
