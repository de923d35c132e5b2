/*
 * Gathers device and process metrics on Android by reading the Linux /proc files for CPU counters
 * and memory, and by querying system services for memory usage and network type. The CPU readers
 * return cumulative counters, and the usage methods sample them twice, 360 ms apart, and turn the
 * differences into percentages. Read or parse failures are printed and turned into fallback values
 * (0, -1, "0GB" or "Unknown") rather than thrown.
 */
package app.core2;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceInfo {
    /**
     * 从系统中读出总体CPU的空闲(idle)时间 (单位：jiffies)
     */
    public static long getCpuIdleTime() {
        // Reads only the first line of /proc/stat, the aggregate CPU line, splitting on single
        // spaces.
        String cpuInfo[] = null;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000)) {
            String load = bufferedReader.readLine();
            cpuInfo = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // An unreadable file yields 0 idle time.
        if (cpuInfo == null) {
            return 0;
        }

        long idle1 = 0;
        try {
            // Index 5 of the space-split line is taken as the idle counter; a short or non-numeric
            // line is caught and also gives 0.
            idle1 = Long.parseLong(cpuInfo[5]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return idle1;
    }

    /**
     * 从系统中读出本进程的CPU时间 (单位：jiffies)
     */
    public static long getProcessCpuTime() {
        String procInfo[] = null;
        // Reads this process's stat line; if the read fails procInfo stays null and the indexing
        // below throws, which the catch turns into a result of 0.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")), 1000)) {
            String load = bufferedReader.readLine();
            procInfo = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        long totalTime = 0;
        try {
            // Sums the four counters at indices 13 to 16 of the space-split line.
            long utime = Long.parseLong(procInfo[13]);
            long kernelTime = Long.parseLong(procInfo[14]);
            long guestTime = Long.parseLong(procInfo[15]);
            long cutime = Long.parseLong(procInfo[16]);
            totalTime = utime + kernelTime + guestTime + cutime;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return totalTime;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;  //系统版本
    }


    //获取手机总运存
    public static String getTotalMemoryGb(Context context) {
        String path = "/proc/meminfo";// 系统内存信息文件
        String memoryZie = null;// 获得系统的运存是*kb
        int totalRam = 0;// 系统内存大小
        // 获得系统内存，单位是KB
        try (FileReader fileReader = new FileReader(path); BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);) {
            // The first line of /proc/meminfo is split on whitespace and its second token taken as
            // the total in kB.
            String[] arrayOfString = bufferedReader.readLine().split("\\s+");
            memoryZie = arrayOfString[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (memoryZie != null) {
            // Example: 3800000 kB / 1048576 = 3.62, rounded up to 4, giving "4GB"; if the file
            // cannot be read the result is "0GB".
            float memory = Float.valueOf(memoryZie) / (1024 * 1024);
            totalRam = (int) Math.ceil(Double.valueOf(memory));
        }
        return totalRam + "GB";
    }


    //获取手机内存使用率
    public static int getMemoryUsagePercent(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            long totalMem = memInfo.totalMem;
            long availMem = memInfo.availMem;
            // Used share of RAM, truncated: total 4000 MB with 1000 MB available gives 75; any
            // exception yields -1.
            double percent = (totalMem - availMem) * 1.0 / totalMem * 100;
            return (int) percent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //获取手机网络类型
    public static String getNetworkType(Context context) {
        // "Unknown" is kept when there is no connectivity service, no active network, no telephony
        // service, a roaming mobile network, or an unlisted mobile subtype.
        String result = "Unknown";

        // 获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return result;
        } else {
            // 获取网络的连接情况
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return result;
            }

            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                result = "WI-FI";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {

                int subType = networkInfo.getSubtype();
                //获取手机的信号管理器，这里是电话信号管理器类
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return result;
                }

                // 19: LTE_CA
                if ((subType >= TelephonyManager.NETWORK_TYPE_LTE
                        && subType <= 19)
                        && !tm.isNetworkRoaming()) {
                    result = "4G";
                } else if ((subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                        && !tm.isNetworkRoaming()) {
                    result = "3G";
                } else if ((subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA)
                        && !tm.isNetworkRoaming()) {
                    result = "2G";
                }
            } else {
                // A connected network that is neither Wi-Fi nor mobile yields an empty string
                // instead of "Unknown".
                result = "";
            }
        }
        return result;
    }

//获取手机品牌型号
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the manufacturer when the model string already starts with it; the
        // comparison is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    //获取系统总内存(MB)
    public static double getTotalMemoryMb() {
        String path = "/proc/meminfo";// 系统内存信息文件
        String memoryZie = null;// 获得系统的运存是*kb
        double totalRam = 0;// 系统内存大小
        // 获得系统内存，单位是KB
        try (FileReader fileReader = new FileReader(path); BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);) {
            String[] arrayOfString = bufferedReader.readLine().split("\\s+");
            memoryZie = arrayOfString[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (memoryZie != null) {
            // Example: 3800000 kB / 1024 = about 3710.9 MB; an unreadable file gives 0.
            totalRam = Double.parseDouble(memoryZie) / 1024; //单位为MB
        }
        return totalRam;
    }

    //获取本进程占用内存(MB)
    public static double getProcessMemoryMb() {
        int pid = android.os.Process.myPid();

        String path = "/proc/" + pid + "/status";
        try (FileReader fileReader = new FileReader(path); BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);) {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Spaces are removed and the line is split on colon, space, k or K, so "VmRSS:
                // 12345 kB" becomes "VmRSS", "12345", "B" and yields 12345 / 1024, about 12.06 MB;
                // no matching line gives 0.
                String[] arrayOfString = line.replace(" ", "").split("[: k K]");
                if (arrayOfString[0].equals("VmRSS")) {
                    return Double.parseDouble(arrayOfString[1]) / 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //获取本进程自cpu使用率
    public static float getProcessCpuUsage() {
        // Samples the total and process counters, waits 360 ms, samples again, and reports the
        // process delta as a percentage of the total delta: a total delta of 200 with a process
        // delta of 10 gives 5.0; equal total samples make the float division return NaN or
        // Infinity.
        float processCpuTime1 = getTotalCpuTime();
        float idleCpuTime1 = getProcessCpuTime();
        //先取第一次数据
        try {
            Thread.sleep(360);
        } catch (Exception e) {
        }
        float processCpuTime2 = getTotalCpuTime();
        float idleCpuTime2 = getProcessCpuTime();
        //等待360毫秒后再取第二组数据
        return 100 * ((idleCpuTime2 - idleCpuTime1)) / (processCpuTime2 - processCpuTime1);
    }

    //获取所有cpu使用率
    public static int getTotalCpuUsage() {
        float processCpuTime1 = getTotalCpuTime();
        float idleCpuTime1 = getCpuIdleTime();
        //先取第一次数据
        try {
            Thread.sleep(360);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        float processCpuTime2 = getTotalCpuTime();
        float idleCpuTime2 = getCpuIdleTime();
        //等待360毫秒后再取第二组数据
        if (Float.valueOf(processCpuTime2).equals(processCpuTime1)) {
            return -1;
        }
        // Busy share of the interval: a total delta of 400 with an idle delta of 300 gives (1 -
        // 0.75) * 100 = 25.
        return (int) ((1 - (idleCpuTime2 - idleCpuTime1) / (processCpuTime2 - processCpuTime1)) * 100);
    }

    /**
     * 从系统中读出总体CPU时间 (单位：jiffies)
     */
    public static long getTotalCpuTime() {
        String cpuInfo[] = null;
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000)) {
            String load = bufferedReader.readLine();
            bufferedReader.close();
            cpuInfo = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (cpuInfo == null) {
            return 0;
        }
        long totalTime = 0;
        try {
            // Sums the seven counters at indices 2 to 8 of the first /proc/stat line; any missing
            // or non-numeric field makes the whole result 0.
            long user1 = Long.parseLong(cpuInfo[2]);
            long nice1 = Long.parseLong(cpuInfo[3]);
            long sys1 = Long.parseLong(cpuInfo[4]);
            long idle1 = Long.parseLong(cpuInfo[5]);
            long iowait1 = Long.parseLong(cpuInfo[6]);
            long irq1 = Long.parseLong(cpuInfo[7]);
            long softIrq1 = Long.parseLong(cpuInfo[8]);
            totalTime = user1 + nice1 + sys1 + idle1 + iowait1 + irq1 + softIrq1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return totalTime;
    }


}
