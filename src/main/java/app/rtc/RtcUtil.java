/*
 * Static helpers for an Android WebRTC client, mostly plain-text edits of SDP strings plus small
 * conversions and device checks. The SDP methods work on raw text without parsing it. preferCodec
 * and setCodecBitrate split on CRLF, edit individual lines and join them again with CRLF after
 * every line. reorderMediaSections moves the video section ahead of the audio section, and
 * enableSimulcast needs exactly that order to slice the text. The remaining methods read Android
 * system services or the current thread and keep no state between calls.
 */
package app.rtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.baijiayun.SessionDescription;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;

import rtc.stats.DynamicStats;

public class RtcUtil {
    /**
     * Tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "bjyrtc-Util";

    public static double roundToTwoDecimals(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 rounds to 2.68 rather than
        // suffering the binary error of new BigDecimal(2.675); NaN or infinity throws
        // NumberFormatException.
        return BigDecimal.valueOf(value)
                .setScale(2, RoundingMode.HALF_UP)
                .doubleValue();
    }

    public static List<String> getFidGroups(String sdpDescription) {
        List<String> fidRowList = new ArrayList<>();
        Pattern pattern = Pattern.compile("a=ssrc-group:FID ([0-9]*) ([0-9]*)\\r?\\n");
        Matcher matcher = pattern.matcher(sdpDescription);
        // The pattern has two capture groups, so a match yields the two SSRC strings of the first
        // FID group only; with no match the list is empty.
        int groupCount = matcher.groupCount();
        if (matcher.find()) {
            for (int i = 1; i <= groupCount; i++) {
                fidRowList.add(matcher.group(i));
            }
        }
        return fidRowList;
    }

    /**
     * 修复WebRTC的SDP Bug，将SDP中的音频放在视频的后面
     */
    public static String reorderMediaSections(String SDP) {
        LogUtil.info(TAG, "simulcast local SDP:\n" + SDP);
        String start = SDP;
        String center = "";
        String end = "";
        // Only the first m=audio and m=video are used. When video already precedes audio the three
        // slices reassemble in their original order, and when either section is missing the input
        // comes back unchanged; only audio-before-video is actually swapped.
        int audioStartIndex = SDP.indexOf("m=audio");
        int videoStartIndex = SDP.indexOf("m=video");
        if (audioStartIndex != -1 && videoStartIndex != -1 && videoStartIndex > audioStartIndex) {
            start = SDP.substring(0, audioStartIndex);
            center = SDP.substring(audioStartIndex, videoStartIndex);
            end = SDP.substring(videoStartIndex);
        } else if (audioStartIndex != -1 && videoStartIndex != -1 && videoStartIndex < audioStartIndex) {
            start = SDP.substring(0, videoStartIndex);
            end = SDP.substring(videoStartIndex, audioStartIndex);
            center = SDP.substring(audioStartIndex);
        }
        // Example: "v..m=audio A m=video V" gives start "v..", center "m=audio A ", end "m=video
        // V", so the result is "v..m=video Vm=audio A ".
        return start + end + center;
    }

    public static String base64Decode(String strEncode) {
        // 将编码后的字符串转成utf-8的byte[]
        // 括号内指定的编码应该与进行base64操作时的编码相同方式相同，否则会出现乱码
        String strDecode = null;
        // Returns null only if the UTF-8 conversion throws; malformed Base64 is left to
        // Base64.decode.
        try {
            byte[] toParse = strEncode.getBytes("UTF-8");
            // 解码，然后转成字符串方式
            strDecode = new String(Base64.decode(toParse, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return strDecode;
    }

    public static String base64Encode(String strOri) {
        String strEncode = null;
        try {
            // Base64.DEFAULT wraps output lines and ends it with a newline, so callers comparing
            // encoded text must allow for that.
            strEncode = new String(Base64.encode(strOri.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return strEncode;
    }

    public static String getSimpleName(String classPackageName) {
        // With no dot lastIndexOf gives -1 and the whole string is returned; "a.b.C" gives "C".
        int index = classPackageName.lastIndexOf(".");
        return classPackageName.substring(index + 1);
    }

    public static Cipher cipher;

    public static int getLevel(double audioLevel) {
        // Buckets are [0,2] to 1, up to 5 to 2, up to 10 to 3, up to 15 to 4, up to 20 to 5, else
        // 6; for example 7.3 gives 3. Double.compare orders NaN above everything, so NaN gives 6.
        if (Double.compare(audioLevel, 2.00) <= 0 && Double.compare(audioLevel, 0.00) >= 0) {
            return 1;
        }

        if (Double.compare(audioLevel, 5.00) <= 0) {
            return 2;
        }

        if (Double.compare(audioLevel, 10.00) <= 0) {
            return 3;
        }

        if (Double.compare(audioLevel, 15.00) <= 0) {
            return 4;
        }

        if (Double.compare(audioLevel, 20.00) <= 0) {
            return 5;
        }
        return 6;
    }

    /**
     * 检测网络状态
     *
     * @return 返回网络类型
     */
    public static String getNetworkType(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // An absent or disconnected active network is reported before the type is inspected.
            if (info == null || !info.isConnected()) {
                return "NOT CONNECTED";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        // Mobile subtypes not listed above fall here, so they are not guessed as
                        // any single generation.
                        return "2G/3G/4G";
                }

            }
        }
        // Reached when the ConnectivityManager is unavailable or the connected network is neither
        // Wi-Fi nor mobile, for example Ethernet.
        return "?";
    }

    public static Map<String, String> toParamMap(DynamicStats param) {
        Map<String, String> params = new HashMap<>();
        // A repeated parameter name keeps the value of its last occurrence.
        for (DynamicStats.Param p : param.values) {
            params.put(p.name, p.value);
        }
        return params;
    }

    public static String getThreadInfo() {
        // Produces text such as "@[name=main, id=2]" for log lines.
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    /**
     * 检查是否有权限
     *
     * @param context    context
     * @param permission 要检查的权限
     * @return 是否有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Checks the permission against this process's own pid and uid.
        int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static void removeFromJsonArray(JSONArray jsonArray, String value) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (jsonArray.getString(i).equals(value)) {
                    jsonArray.remove(i);
                    // Removal shifts later entries down one slot, so the index steps back to
                    // re-examine the entry that moved into position i. Entries whose getString
                    // throws are skipped, and a null value matches nothing.
                    i--;
                }
            } catch (JSONException ignored) {
            }
        }
    }

    public static String preferCodec(String sdpDescription, String codec, boolean isAudio, String caller) {
        String[] lines = sdpDescription.split("\r\n");
        // codec is inserted into the regex unescaped, so any regex metacharacters in it are
        // interpreted. At least one "/number" must follow the name.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
        String mediaDescription = isAudio ? "m=audio " : "m=video ";

        String codecPayloadType = null;
        int mLineIndex = -1;
        // One pass records the first m-line of the requested kind and the first matching rtpmap
        // anywhere in the SDP, not only inside that section, and stops once both are known.
        for (int i = 0; i < lines.length && (mLineIndex == -1 || codecPayloadType == null); i++) {
            if (lines[i].startsWith(mediaDescription)) {
                mLineIndex = i;
            } else {
                Matcher codecMatcher = codecPattern.matcher(lines[i]);
                if (codecMatcher.matches()) {
                    codecPayloadType = codecMatcher.group(1);
                }
            }
        }

        if (mLineIndex == -1) {
            LogUtil.warn(TAG, "No [" + mediaDescription + "] line, so can't prefer [" + codec + "], caller=" + caller);
            // The early returns leave the SDP untouched, skipping the profile-level-id and
            // transport-cc rewrites below.
            return sdpDescription;
        }
        if (codecPayloadType == null) {
            LogUtil.warn(TAG, "No rtpmap for [" + codec + "], caller=" + caller);
            return sdpDescription;
        }
        LogUtil.debug(TAG, "Found [" + codec + "] rtpmap [" + codecPayloadType + "], prefer at ["
                + lines[mLineIndex] + "], caller=" + caller);
        String[] origLineParts = lines[mLineIndex].split(" ");
        // The first three fields (media, port, protocol) are kept and the codec's payload type is
        // placed first among the formats, with its old position removed. For example, "m=video 9
        // UDP/TLS/RTP/SAVPF 96 97 98" with payload 98 becomes "m=video 9 UDP/TLS/RTP/SAVPF 98 96
        // 97".
        if (origLineParts.length > 3) {
            StringBuilder newMLine = new StringBuilder();
            int origPartIndex = 0;
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(codecPayloadType);
            for (; origPartIndex < origLineParts.length; ++origPartIndex) {
                if (!origLineParts[origPartIndex].equals(codecPayloadType)) {
                    newMLine.append(" ").append(origLineParts[origPartIndex]);
                }
            }
            lines[mLineIndex] = newMLine.toString();
            LogUtil.debug(TAG, "Change media description: [" + lines[mLineIndex] + "], caller=" + caller);
        } else {
            // A malformed m-line is only logged; the rewrites below still run.
            LogUtil.error(TAG, "Wrong SDP media description format: [" + lines[mLineIndex] + ", caller=" + caller);
        }
        // Rewrite the H.264 profile-level-id 42001f to 42e01f
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            // The replacement applies to every line in the SDP, whatever codec or section it
            // belongs to.
            if (-1 != line.indexOf("42001f")) {
                line = line.replace("42001f", "42e01f");
            }
            newSdpDescription.append(line).append("\r\n");
        }
        // Replace transport-cc feedback of payload 111 with nack
        return newSdpDescription
                .toString()
                .replace("a=rtcp-fb:111 transport-cc", "a=rtcp-fb:111 nack");
    }

    public static String setCodecBitrate(String codec, boolean isVideoCodec, String sdp, int codecBitrate) {
        String[] lines = sdp.split("\r\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        String codecRtpMap = null;
        // Search for codec rtpmap in format
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");
        // Only the first rtpmap line matching the codec is used; a later payload type for the same
        // codec is not touched.
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (codecRtpMap == null) {
            LogUtil.warn(TAG, "No rtpmap for " + codec + " codec");
            return sdp;
        }
        LogUtil.debug(TAG, "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);

        // Check if a=fmtp string already exist in remote SDP for this codec and
        // update it with new bitrate parameter.
        Pattern bitratePattern = Pattern.compile("^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$");
        for (int i = 0; i < lines.length; i++) {
            Matcher bitrateMatcher = bitratePattern.matcher(lines[i]);
            if (bitrateMatcher.matches()) {
                sdpFormatUpdated = true;
                LogUtil.debug(TAG, "Found " + codec + " " + lines[i]);
                if (isVideoCodec) {
                    // Video takes the rate as given, while audio multiplies by 1000, so 32 becomes
                    // maxaveragebitrate=32000. This int product overflows above 2147483.
                    lines[i] += "; x-google-start-bitrate=" + codecBitrate;
                } else {
                    lines[i] += "; maxaveragebitrate=" + codecBitrate * 1000;
                }
                LogUtil.debug(TAG, "Update remote SDP line: " + lines[i]);
                // Only the first matching fmtp line is extended.
                break;
            }
        }
        StringBuilder newSdp = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            newSdp.append(lines[i]).append("\r\n");
            // Append new a=fmtp line if no such line exist for a codec.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                String bitrateSet;
                if (isVideoCodec) {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " x-google-start-bitrate=" + codecBitrate;
                } else {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " maxaveragebitrate=" + codecBitrate * 1000;
                }
                LogUtil.debug(TAG, "Add remote SDP line: " + bitrateSet);
                newSdp.append(bitrateSet).append("\r\n");
            }
        }
        return newSdp.toString();
    }

    public static String enableSimulcast(SessionDescription sdp) {
        LogUtil.info(TAG, "simulcast local SDP:\n" + sdp.b);
        String SDP = sdp.b;
        String start = "";
        String center = "";
        String end = "";
        //先取video部分，截到a=ssrc-group:FID为止
        int videoStartIndex = SDP.indexOf("m=video");
        // Requires m=video, then a=ssrc-group:FID, then m=audio in that order, as
        // reorderMediaSections produces. A missing marker or any other order makes substring throw
        // StringIndexOutOfBoundsException.
        int videoEndIndex = SDP.indexOf("a=ssrc-group:FID");
        start = SDP.substring(0, videoStartIndex);
        center = SDP.substring(videoStartIndex, videoEndIndex);
        //音频直接取到最后
        int audioStartIndex = SDP.indexOf("m=audio");
        // Everything from the FID line up to m=audio is dropped, so the video section keeps only
        // its lines before the first FID group.
        end = SDP.substring(audioStartIndex);

        // Declares two send RIDs and a simulcast line listing r1 before r0, appended at the end of
        // the truncated video section.
        String rids = "a=rid:r1 send\r\n" + "a=rid:r0 send\r\n" + "a=simulcast:send r1;r0\r\n";
        String result = start + center + rids + end;
        LogUtil.info(TAG, "simulcast SDP:\n" + result);
        return result;
    }
}
