/*
 * Measures this process's CPU share and memory for statistics. getCpuUsage keeps the previous CPU
 * and wall-clock readings in static fields, so each call measures the interval since the last one.
 * The first call only primes these fields and returns 0.
 */
package device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

/**
 * Process resource figures for the statistics reports.
 */
public class SystemInfo {
    private static long lastCpuTimeMs = -1;
    private static long lastWallTimeMs;
    private static int lastCpuUsage;

    /**
     * CPU use of this process since the previous call, in percent of all cores.
     */
    public static synchronized int getCpuUsage() {
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        // On the first call (lastCpuTimeMs is -1), or when no wall time has passed, the previous
        // figure is kept.
        if (lastCpuTimeMs >= 0 && wall > lastWallTimeMs) {
            int cores = Runtime.getRuntime().availableProcessors();
            // Example: 400 ms of CPU over 1000 ms of wall time on 4 cores gives 400*100/(1000*4) =
            // 10.
            lastCpuUsage = (int) ((cpu - lastCpuTimeMs) * 100 / ((wall - lastWallTimeMs) * Math.max(1, cores)));
        }
        lastCpuTimeMs = cpu;
        lastWallTimeMs = wall;
        return lastCpuUsage;
    }

    /**
     * Memory this process uses, in MB.
     */
    public static int getMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(new int[]{Process.myPid()});
            if (infos != null && infos.length > 0 && infos[0] != null) {
                // Total PSS is in KB, so dividing by 1024 gives whole MB.
                return infos[0].getTotalPss() / 1024;
            }
        }
        // Fallback: the Java heap in use, converted from bytes to MB.
        Runtime runtime = Runtime.getRuntime();
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024));
    }
}
