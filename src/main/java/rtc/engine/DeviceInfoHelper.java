/*
 * Collects diagnostic text about the device and its media codecs, and records how many concurrent
 * decoder instances the hardware supports. getDeviceInfo formats Build fields. getCodecInfo walks
 * every MediaCodecList entry, builds one text line per codec and logs it. On API 23 and later,
 * getCodecInfo also overwrites the static per-format instance limits. hasEnoughInstances later
 * reads those limits, so its answers depend on whether getCodecInfo has already run.
 */
package rtc.engine;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Size;

import com.baijiayun.MediaCodecVideoEncoder;

import java.util.Arrays;
import java.util.List;

import app.rtc.LogUtil;

public class DeviceInfoHelper {
    private static final String TAG = "bjyrtc-" + DeviceInfoHelper.class.getSimpleName();
    private static final int HW_CODEC_ID_1 = 0x7FA30C01;
    private static final int HW_CODEC_ID_2 = 0x7FA30C02;
    private static final int HW_CODEC_ID_3 = 0x7FA30C03;
    private static final int HW_CODEC_ID_4 = 0x7FA30C04;
    private static final int[] HW_CODEC_IDS = {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                                               MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                                               0x7FA30C00,
                                               HW_CODEC_ID_4};
    private static final List<Integer> HW_CODEC_ID_LIST = Arrays
            .asList(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                    0x7FA30C00,
                    HW_CODEC_ID_1,
                    HW_CODEC_ID_2,
                    HW_CODEC_ID_3,
                    HW_CODEC_ID_4 );
    /**
     * Default limits of 8 stay in force until getCodecInfo runs on API 23+ and finds a matching
     * non-Google decoder.
     */
    private static int mMaxInstancesAvc = 8;
    private static int mMaxInstancesVp8 = 8;
    private static int mMaxInstancesVp9 = 8;
    private static int mMaxInstancesHevc = 8;


    /**
     * Returns true only when the recorded limit for the format is more than maxInstances + 1. With
     * the default of 8, maxInstances 6 gives 8 > 7, which is true, and maxInstances 7 gives 8 > 8,
     * which is false. An unrecognised format string returns false, and a null string throws from
     * the String switch.
     */
    public static boolean hasEnoughInstances(int maxInstances, String mimeType) {
        boolean bEnough = false;
        switch (mimeType) {
        case "H264":
            bEnough = mMaxInstancesAvc > maxInstances + 1;
            break;
        case "H265":
            bEnough = mMaxInstancesHevc > maxInstances + 1;
            break;
        case "VP8":
            bEnough = mMaxInstancesVp8 > maxInstances + 1;
            break;
        case "VP9":
            bEnough = mMaxInstancesVp9 > maxInstances + 1;
            break;
        }
        return bEnough;
    }

    /**
     * Builds one newline-prefixed "label: value" entry per Build field, logs the whole block at
     * warn level and returns the same text.
     */
    public static String getDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n"+"主板：" + android.os.Build.BOARD);
        sb.append("\n"+"系统启动程序版本号：" + android.os.Build.BOOTLOADER);
        sb.append("\n"+"系统定制商：" + android.os.Build.BRAND);
        sb.append("\n"+"CPU指令集：" + android.os.Build.CPU_ABI);
        sb.append("\n"+"CPU指令集2：" + android.os.Build.CPU_ABI2);
        sb.append("\n"+"设置参数：" + android.os.Build.DEVICE);
        sb.append("\n"+"显示屏参数：" + android.os.Build.DISPLAY);
        sb.append("\n"+"无线电固件版本：" + android.os.Build.getRadioVersion());
        sb.append("\n"+"硬件识别码：" + android.os.Build.FINGERPRINT);
        sb.append("\n"+"硬件名称：" + android.os.Build.HARDWARE);
        sb.append("\n"+"HOST:" + android.os.Build.HOST);
        sb.append("\n"+"修订版本列表：" + android.os.Build.ID);
        sb.append("\n"+"硬件制造商：" + android.os.Build.MANUFACTURER);
        sb.append("\n"+"版本：" + android.os.Build.MODEL);
        sb.append("\n"+"硬件序列号：" + android.os.Build.SERIAL);
        sb.append("\n"+"手机制造商：" + android.os.Build.PRODUCT);
        sb.append("\n"+"描述Build的标签：" + android.os.Build.TAGS);
        sb.append("\n"+"TIME:" + android.os.Build.TIME);
        sb.append("\n"+"Build类型：" + android.os.Build.TYPE);
        sb.append("\n"+"USER:" + android.os.Build.USER);
        sb.append("\n"+"系统SDK版本:" + android.os.Build.VERSION.SDK_INT);
        LogUtil.warn(TAG, sb.toString());
        return sb.toString() ;
    }

    /**
     * Returns a concatenation of one segment per codec, such as "\nname, [type, supported size:WxH
     * max inst:N, 0x15] [", followed by a WebRTC support line. Any segment part that depends on a
     * higher API level is omitted on older devices.
     */
    public static String getCodecInfo() {
        String result = "";
        int numCodecs = 0;

        try {
            // If the codec count cannot be read, the method returns a fixed error message and
            // skips both the per-codec lines and the WebRTC line.
            numCodecs = MediaCodecList.getCodecCount();
        } catch (Exception e) {
            LogUtil.error(TAG, "##### Failed to get codec count!");
            e.printStackTrace();
            return "Failed to get codec count!";
        }

        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = null;

            try {
                info = MediaCodecList.getCodecInfoAt(i);
            }
            catch (IllegalArgumentException ex) {
                LogUtil.error(TAG, "Cannot retrieve decoder codec info" + ex.getMessage());
            }

            // An index whose info lookup failed is skipped, so the output can hold fewer segments
            // than numCodecs.
            if (info == null) {
                continue;
            }

            String name = info.getName();
            String temp = "\n" + name + ", [";
            String[] supportedTypes = info.getSupportedTypes();

            for (String type : supportedTypes) {
                temp += type + ",";
                MediaCodecInfo.CodecCapabilities capabilities = null;
                try {
                    capabilities = info.getCapabilitiesForType(type);
                }
                catch (IllegalArgumentException ex) {
                    LogUtil.error(TAG, "Cannot retrieve decoder capabilities for "
                            + "(" + name + ", " + type + "), " + ex.getMessage());
                    // The type name has already been appended, but the size, instance and
                    // color-format parts and the closing "] [" are not added for this type.
                    continue;
                }

                // The size is the upper bound of supported widths and heights. Audio codecs have
                // no video capabilities and get no size.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    if (null != videoCapabilities) {
                        temp = temp +" supported size:" + new Size(videoCapabilities.getSupportedWidths().getUpper(), videoCapabilities.getSupportedHeights().getUpper());
                    }
                }
                int maxInstances = 0;
                // For each type of a decoder whose lower-cased name lacks "google" and ends with
                // the format suffix, the static limit is overwritten. If several codecs match, the
                // last one in list order wins.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    maxInstances = capabilities.getMaxSupportedInstances();
                    temp = temp + " max inst:" + maxInstances + ",";
                    String lowerName = name.toLowerCase();
                    if (!lowerName.contains("google") && lowerName.endsWith("decoder.avc")) {
                        mMaxInstancesAvc = maxInstances;
                    }
                    if (!lowerName.contains("google") && lowerName.endsWith("decoder.vp8")) {
                        mMaxInstancesVp8 = maxInstances;
                    }
                    if (!lowerName.contains("google") && lowerName.endsWith("decoder.hevc")) {
                        mMaxInstancesHevc = maxInstances;
                    }
                    if (!lowerName.contains("google") && lowerName.endsWith("decoder.vp9")) {
                        mMaxInstancesVp9 = maxInstances;
                    }
                }

                // Each supported color format is appended as a space-separated hex value, for
                // example 21 becomes " 0x15".
                String fmt = "";
                for (int color : capabilities.colorFormats) {
                    fmt += " 0x" + Integer.toHexString(color);
                }
                temp += fmt + "] [";
            }

            result += temp;
            LogUtil.warn(TAG, temp);
        }
        // The results of these four MediaCodecVideoEncoder calls are appended under the labels
        // shown. The fourth call is made only when the third returns true.
        boolean mbHwVp8 = MediaCodecVideoEncoder.A();
        boolean mbHwVp9 = MediaCodecVideoEncoder.C();
        boolean mbHw264 = MediaCodecVideoEncoder.x();
        String temp2 = "\nWebRTC codec support";
        temp2 += ": HwVP8=" + mbHwVp8 + ", HwVP9=" + mbHwVp9 + ", Hw264=" + mbHw264;
        if (mbHw264) {
            temp2 += ", Hw264HighProfile=" + MediaCodecVideoEncoder.w();
        }
        LogUtil.warn(TAG, temp2);
        return result + temp2;
    }
}
