/*
 * Reads the device CPU details once and keeps them for later queries. The private constructor
 * scans /proc/cpuinfo line by line and matches each line against labelled patterns. These fill the
 * model and short names, architecture family and version, feature bitmask, BogoMIPS, hardware and
 * processor count. It then falls back to Build.HARDWARE if needed and reads the maximum frequency.
 * getInstance builds this snapshot lazily and returns the same object afterwards, so the getters
 * and support checks work on stored fields. Static helpers read sysfs files for the core count and
 * per-core maximum frequency, and fall back to /proc/cpuinfo when sysfs yields nothing.
 */
package app.render;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuInfo {
    public static final int CPU_UNKNOWN = -1;

    /**
     * The CPU is some ARM platform.
     */
    public static final int TYPE_ARM = 1;

    /**
     * The CPU is something other than ARM.
     */
    public static final int TYPE_OTHER = 2;

    /**
     * Stays 0 unless parseModelName finds "ARM" or "arm" in a model line, in which case it becomes
     * TYPE_ARM.
     */
    private int archFamily;
    /**
     * Taken from one digit after "CPU architecture", or set to 8 when that field reads AArch64; it
     * stays 0 if neither appears.
     */
    private int archVersion;
    /**
     * Bitmask of FEATURE_* values built by parseFeatures; bits are only OR-ed in, so several
     * Features lines add up rather than replace each other.
     */
    private int features;
    private String modelName;
    /**
     * First space-delimited word of the model name; it is the first part of getCpuKey.
     */
    private String shortName;
    private String hardware;
    private String bogoMips;
    /**
     * One count per lowercase "processor :" line found in /proc/cpuinfo.
     */
    private int processorCount;

    private boolean initialized = false;

    /**
     * Most fields are reset before parsing so that any value missing from the file keeps a known
     * default; bogoMips and archFamily keep their Java defaults of null and 0.
     */
    private CpuInfo() {
        modelName = null;
        processorCount = 0;
        archVersion = 0;
        features = 0;
        hardware = null;
        initialized = false;
        shortName = null;

        File file = new File("/proc/cpuinfo");
        InputStreamReader inputStreamReader = null;
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String line;

            // Each pattern is tried with find(), so it may match anywhere in the line; the order
            // of the checks below matters because the first match ends the line's processing.
            Pattern pProc = Pattern.compile("Processor\\s*:\\s*(.*)");
            Pattern pModel = Pattern.compile("model name\\s*:\\s*(.*)");
            // This check is case-sensitive, so a capitalised "Processor" line is already taken by
            // pProc and is never counted; the digits are optional and are not captured.
            Pattern pProcCount = Pattern.compile("processor\\s*:\\s*\\d*");
            Pattern pBogo = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
            Pattern pFeat = Pattern.compile("Features\\s*:\\s*(.*)");
            // pArch1 captures a single digit, so "7" gives 7 while "AArch64" fails it and falls
            // through to pArch2; a value like "10" would match here as 1.
            Pattern pArch1 = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
            Pattern pArch2 = Pattern.compile("CPU architecture\\s*:\\s*(.*)");


            Pattern pHard = Pattern.compile("Hardware\\s*:\\s*(.*)");

            // Each line is tested against the patterns in order and stops at its first match, so a
            // line feeds at most one field.
            while ((line = reader.readLine()) != null) {
                // The raw line is printed only while DebugLog is enabled.
                DebugLog.verbose("CPUInfo", "/proc/cpuinfo    "+ line);
                // Both "Processor" and "model name" lines set modelName, so whichever appears
                // later in the file wins.
                Matcher proc = pProc.matcher(line);
                boolean res = proc.find();
                if (res) {
                    modelName = proc.group(1);
                    parseModelName(modelName);
                    continue;
                }

                Matcher model = pModel.matcher(line);
                res = model.find();
                if (res) {
                    modelName = model.group(1);
                    parseModelName(modelName);
                    continue;
                }

                Matcher procCount = pProcCount.matcher(line);
                res = procCount.find();
                if (res) {
                    processorCount += 1;
                    continue;
                }

                Matcher bogo = pBogo.matcher(line);
                res = bogo.find();
                if (res) {
                    bogoMips = bogo.group(1);
                    continue;
                }

                Matcher feat = pFeat.matcher(line);
                res = feat.find();
                if (res) {
                    String str = feat.group(1);
                    parseFeatures(str);
                    continue;
                }


                Matcher arch1 = pArch1.matcher(line);
                res = arch1.find();
                if (res) {
                    String str = arch1.group(1);
                    try {
                        // One captured digit, e.g. "8", parses to 8.
                        int n = Integer.valueOf(str);
                        archVersion = n;
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    continue;
                }
                DebugLog.verbose("CPUInfo:pCPUArch1");
                Matcher arch2 = pArch2.matcher(line);
                res = arch2.find();
                if (res) {
                    String str = arch2.group(1);
                    try {
                        DebugLog.verbose("CPUInfo", "str:" + str);
                        // Only AArch64, in any letter case, maps to version 8; any other non-digit
                        // value leaves archVersion unchanged but still ends the checks for this
                        // line.
                        if(str.equalsIgnoreCase("AArch64")){
                            archVersion =  8;
                            continue;
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    continue;
                }

                Matcher hard = pHard.matcher(line);
                res = hard.find();
                if (res) {
                    hardware = hard.group(1);
                    continue;
                }

            }
        } catch (IOException ioe) {
            // A read failure keeps whatever was parsed before it; construction still finishes and
            // the fallbacks below still run.
            ioe.printStackTrace();
        } finally {
            // Closing the BufferedReader already closes the wrapped reader and stream; the further
            // closes matter only when a wrapper was never created.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // When the file has no non-empty Hardware entry, the build's hardware name is used
        // instead.
        if (TextUtils.isEmpty(hardware)) {
            hardware = Build.HARDWARE;
        }

        // The frequency is read once here, in kHz; getMaxFrequency returns this stored value.
        maxFrequency = readMaxFrequency();
    }

    /**
     * Scans from index to the first digit on the same line and parses the run of digits that
     * follows; a newline before any digit, or reaching the buffer's end, gives -1. Example: with
     * index on the "z" of "cpu MHz\t: 1200\n", it skips the tab, colon and space and returns 1200.
     */
    private static int parseIntAt(byte[] buffer, int index) {
        // skip to the first digit on this line
        for(; index < buffer.length; index++) {
            if(buffer[index] == '\n') {
                return -1;
            }
            if(Character.isDigit(buffer[index])) {
                // now check how long the sequence of digits is
                int end = index + 1;
                for(; end < buffer.length && Character.isDigit(buffer[end]); end++) {
                }
                // The String constructor taking a high byte of 0 maps each byte to the char with
                // the same low value, giving the digit text.
                String intStr = new String(buffer, 0, index, end - index);
                // A digit run too long for int throws NumberFormatException, which
                // readCpuInfoValue catches and turns into -1.
                return Integer.parseInt(intStr);
            }
        }
        return -1;
    }

    /**
     * Accepts "cpu" followed only by digits, such as cpu0 or cpu12 but not cpufreq; the bare name
     * "cpu" also passes because the digit loop runs zero times.
     */
    private static final FileFilter CPU_DIR_FILTER =
            new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String path = pathname.getName();

                    // accepts "cpu" followed only by digits
                    if(path.startsWith("cpu")) {
                        for(int i = 3; i < path.length(); i++) {
                            if(!Character.isDigit(path.charAt(i))) {
                                return false;
                            }
                        }
                        return true;
                    }
                    return false;
                }
            };
    /**
     * Returns the highest maximum CPU frequency in kHz, or -1 if it can't be read.
     */
    private static int readMaxFrequency() {
        // Starting at -1 lets any readable value replace it, and -1 at the end means no source
        // gave a number.
        int maxKhz = -1;
        try {
            // getCoreCount is called again on every iteration, which rereads the sysfs count each
            // time; if it returns -1 the loop never runs and only the /proc/cpuinfo fallback is
            // tried.
            for (int i = 0; i < getCoreCount(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                // Cores whose frequency file is missing or unreadable are skipped without
                // affecting the result.
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        // A single read of up to 128 bytes covers one number; bytes not filled
                        // stay 0, which is not a digit and so ends the scan below.
                        stream.read(buffer);

                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);

                        // Keeps the largest value across all cores, so the fastest core's limit is
                        // the one reported.
                        if (freqBound > maxKhz) {
                            maxKhz = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        //Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }
            // Runs only when no core gave a value. The "cpu MHz" entry is scaled to kHz, e.g.
            // "1995.000" parses as 1995 and becomes 1995000. If the entry is absent, -1 times 1000
            // is -1000, which is not above -1, so maxKhz stays -1.
            if (maxKhz == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = readCpuInfoValue("cpu MHz", stream);
                    freqBound = freqBound * 1000;
                    if (freqBound > maxKhz) {
                        maxKhz = freqBound;
                    }
                } finally {
                    stream.close();
                }
            }
            return maxKhz;
        } catch (IOException ioe) {
            //We failed to load the file
        }
        // An IOException anywhere, including opening one core's file, discards values already
        // found and returns -1.
        return -1;
    }

    /**
     * If the directory cannot be listed, listFiles returns null; the resulting
     * NullPointerException is caught in getCoreCount.
     */
    private static int countCpuDirs() {
        File cpu = new File("/sys/devices/system/cpu/");
        return cpu.listFiles(CPU_DIR_FILTER).length;
    }

    //Read the first line of a file and parse it as a CPU range.
    private static int readIntFile(String path) {
        // Returns parseCpuRange of the file's first line, i.e. a core count, or -1 when the file
        // cannot be read or is not in the "0-M" form.
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(stream));

            String line = reader.readLine();
            reader.close();
            return parseCpuRange(line);
        } catch(IOException ioe) {
            // ignored, we'll return -1 below
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch(IOException ioe) {}
            }
        }
        return -1;
    }

    /**
     * Helper method meant to parse the range of set possible values from
     * cpu info files
     * /sys/devices/system/cpu/possible, present
     * Those files can contain values in the form 0-M, where M is the index of the last core,
     * and 0 is a constant number.
     *
     * @return M + 1, or -1 if the value is not of that form
     */
    public static int parseCpuRange(String rangeString) {
        // matches() must cover the whole string, and readLine has already stripped the newline.
        // Example: "0-7" gives 8, while "0", "1-3" or "0-3,5" all give -1.
        if(rangeString != null &&
                rangeString.matches("0-[\\d]+$")) {
            String cpuCount = rangeString.substring(2);
            return Integer.valueOf(cpuCount) + 1;
        }
        return -1;
    }

    /**
     * Built lazily by getInstance under that method's class lock.
     */
    private static CpuInfo instance;

    /**
     * Return the sole instance of this class
     *
     * @return The sole instance of this class
     */
    public synchronized static CpuInfo getInstance() {
        // The first call does all the file reading on the caller's thread while holding the class
        // lock, so concurrent callers wait and all receive the same object.
        if (instance == null) {
            instance = new CpuInfo();
        }
        return instance;
    }

    /**
     * Return the number of CPU cores.
     *
     * @return The number of CPU cores
     */
    public static int getCoreCount() {
        // SDK level 10 and below are reported as one core without reading any file.
        if(Build.VERSION.SDK_INT <= 10) {
            return 1;
        }
        try {
            // Tries "possible", then "present", then counting cpuN directories, each step only if
            // the previous one gave -1; e.g. possible = "0-3" returns 4 at once.
            int cores = readIntFile("/sys/devices/system/cpu/possible");
            if(cores == -1) {
                cores = readIntFile("/sys/devices/system/cpu/present");
            }
            if(cores == -1) {
                cores = countCpuDirs();
            }
            // Can be 0 when the cpu directory lists no matching entries.
            return cores;
        } catch(SecurityException ex){
        } catch (NullPointerException ex){
        }
        // Reached when access is denied or the cpu directory cannot be listed.
        return -1;
    }

    /**
     * Finds the first line starting with startsWith within a single read of at most 1024 bytes,
     * then parses the integer after it with parseIntAt. It returns -1 if the name is not in that
     * chunk or the read fails; entries beyond the first read are never examined.
     */
    private static int readCpuInfoValue(String startsWith, FileInputStream inputStream) {
        byte[] buffer = new byte[1024];

        int pos = 0;
        try {

            int result = inputStream.read(buffer);
            int startIndex = 0;

            for (startIndex = 0; startIndex < result; startIndex++) {
                // first FIND THE ENTRY
                if (buffer[startIndex] == '\n' || startIndex == 0) {
                    if (buffer[startIndex] == '\n') {
                        startIndex++;
                    }
                    pos = startIndex;
                    // compare the line start with the entry name
                    for (; pos < result; pos++) {
                        // The first mismatched byte abandons this line, and the outer loop resumes
                        // from the next byte.
                        if (buffer[pos] != startsWith.charAt(pos - startIndex)) {
                            break;
                        }
                        // Reached only after every character of the name matched; pos then sits on
                        // the last name character, so parseIntAt skips the separator, e.g. "cpu
                        // MHz\t: 2000.000" yields 2000.
                        if (pos == (startsWith.length() - 1 + startIndex)) {
                            return parseIntAt(buffer, pos);
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            // failed to get values from file
            // don't bother logging
        } catch (NumberFormatException ne) {
            // failed to get values from file
            // don't bother logging
        }
        return -1;
    }

    /**
     * The short name is the text before the first space, e.g. "ARMv7 Processor rev 3" gives
     * "ARMv7"; a name with no space, or one beginning with a space, is used whole.
     */
    private void parseModelName(String modelName) {
        if (modelName != null) {
            int index = modelName.indexOf(" ");
            if (index > 0) {
                shortName = modelName.substring(0, index);
            } else {
                shortName = modelName;
            }
        }
        // This check is case-sensitive and nothing resets the family, so one matching line in the
        // file is enough.
        if (modelName.contains("ARM") || modelName.contains("arm")) {
            archFamily = TYPE_ARM;
        }
    }

    // Parse the feature strings list
    private void parseFeatures(String featureString) {
        // The tests look for substrings, not whole words, so "vfpv3" also sets the vfp bit and
        // "vfpv3d16" sets the vfp and vfpv3 bits too. Example: "swp half thumb fastmult vfp edsp
        // neon vfpv3" gives 1+2+4+8+16+32+64+512 = 639.
        if (featureString.contains("swp")) {
            features |= 1;
        }
        if (featureString.contains("half")) {
            features |= 2;
        }
        if (featureString.contains("thumb")) {
            features |= 4;
        }
        if (featureString.contains("fastmult")) {
            features |= 8;
        }
        if (featureString.contains("vfp")) {
            features |= 16;
        }
        if (featureString.contains("edsp")) {
            features |= 32;
        }
        if (featureString.contains("vfpv3")) {
            features |= 64;
        }
        if (featureString.contains("vfpv3d16")) {
            features |= 128;
        }
        if (featureString.contains("vfpv3d32")) {
            features |= 256;
        }

        if (featureString.contains("neon")) {
            features |= 512;
        }

        if (featureString.contains("java")) {
            features |= 1024;
        }

        DebugLog.verbose("CPUInfo", "mFeatures:" + features);
    }

    /**
     * These bit values must match the literals OR-ed in parseFeatures; changing one side alone
     * breaks hasNeon and hasVfpV3.
     */
    private static final int ARCH_6 = 6;
    private static final int ARCH_7 = 7;
    private static final int ARCH_8 = 8;
    private static final int FEATURE_SWP = 1;
    private static final int FEATURE_HALF = 2;
    private static final int FEATURE_THUMB = 4;
    private static final int FEATURE_FASTMULT = 8;
    private static final int FEATURE_VFP = 16;
    private static final int FEATURE_EDSP = 32;
    private static final int FEATURE_VFPV3 = 64;
    private static final int FEATURE_VFPV3D16 = 128;
    private static final int FEATURE_VFPV3D32 = 256;
    private static final int FEATURE_NEON = 512;
    private static final int FEATURE_JAVA = 1024;
    /**
     * In kHz, set once by the constructor; it is -1 when neither sysfs nor /proc/cpuinfo gave a
     * value.
     */
    private int maxFrequency;

    public int getArchVersion() {
        return archVersion;
    }

    public String getBogoMips() {
        return bogoMips;
    }

    public int getArchFamily() {
        return archFamily;
    }

    public String getHardware() {
        return hardware;
    }

    /**
     * Joins the short name, the decimal feature mask and the hardware name with underscores, e.g.
     * "ARMv7_639_board"; a missing name becomes an empty string.
     */
    public String getCpuKey() {
        StringBuilder key = new StringBuilder();
        key.append(nullToEmpty(shortName));
        key.append("_");
        key.append(nullToEmpty(String.valueOf(features)));
        key.append("_");
        key.append(nullToEmpty(hardware));
        return key.toString();
    }

    public int getProcessorCount() {
        return processorCount;
    }

    public int getMaxFrequency() {
        return maxFrequency;
    }

    /**
     * Requires the ARM family as well, so a version of 6 or more alone still returns false.
     */
    public boolean supportsArmV6() {
        return archFamily == TYPE_ARM && archVersion >= ARCH_6;
    }

    public boolean supportsArmV7() {
        return archFamily == TYPE_ARM && archVersion >= ARCH_7;
    }

    /**
     * Unlike the v6 and v7 checks, this ignores the family, so the AArch64 mapping to 8 counts
     * even when no model line mentions ARM.
     */
    public boolean supportsArmV8() {
        return archVersion >= ARCH_8;
    }

    public boolean hasNeon() {
        return (features & FEATURE_NEON) != 0;
    }

    /**
     * Because features are matched by substring, a line with only "vfpv3d16" also makes this true.
     */
    public boolean hasVfpV3() {
        return (features & FEATURE_VFPV3) != 0;
    }

    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
