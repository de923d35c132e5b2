/*
 * String helpers for track ids ending in a one-digit suffix, either joined or after an underscore,
 * as in 123 or 120_3. They rotate suffixes 2, 3 and 4 in a cycle, convert between the joined and
 * underscore forms, and map the final digit to a VideoStream kind.
 */
package app.util;

import android.text.TextUtils;

import app.room.LiveConstants;

/**
 * 流类型相关工具，包含流 id 后缀，流类型等
 */
public class TrackIdUtils {
    /**
     * 将后缀转换为下一个的: 2->3, 3->4, 4->2
     *
     * @param number 后缀
     * @return 下一个后缀
     */
    public static String nextSuffix(String number) {
        if (number == null) {
            return null;
        }

        // Values other than 2, 3 and 4 are returned unchanged, so "5" stays "5".
        switch (number) {
            case "2":
                number = "3";
                break;
            case "3":
                number = "4";
                break;
            case "4":
                number = "2";
                break;
        }

        return number;
    }

    /**
     * 将后缀转换为上一个的: 2->4, 3->2, 4->3
     *
     * @param number 后缀
     * @return 上一个后缀
     */
    public static String previousSuffix(String number) {
        if (number == null) {
            return null;
        }

        switch (number) {
            case "2":
                number = "4";
                break;
            case "3":
                number = "2";
                break;
            case "4":
                number = "3";
                break;
        }

        return number;
    }

    /**
     * 去掉 '_' 及其前一位，再接上由最后一位轮换得到的后缀
     */
    public static String rotateTrackSuffix(String trackId) {
        if (!trackId.contains("_")) {
            return trackId;
        }

        // Trace: for "120_3", suffix 3 rotates to 4, the text before the digit that precedes the
        // underscore is "12", and the result is "124". A last digit outside 2 to 4 is kept, so
        // "120_1" gives "121".
        String suffix = trackId.substring(trackId.length() - 1);
        suffix = nextSuffix(suffix);

        return trackId.substring(0, trackId.indexOf("_") - 1).concat(suffix);
    }

    /**
     * 以 '0_N' 格式归一化 trackId 的后缀，如 121 转换为 120_1，
     * 以 0 结尾的保持不变
     */
    public static String normalizeTrackId(String trackId) {
        // trackId must be non-empty, because an empty string reaches substring with a negative end
        // index and throws.
        if (trackId.endsWith("0")) {
            return trackId;
        }

        return trackId.substring(0, trackId.length() - 1)
                + "0"
                + "_"
                + trackId.charAt(trackId.length() - 1);
    }

    /**
     * 获取流类型, 根据 track_id 后缀判断逻辑。
     */
    public static LiveConstants.VideoStream getTrackType(String trackId) {
        // 没有后缀 _N 的流 id 视为 MainCamera
        if (TextUtils.isEmpty(trackId) || !trackId.contains("_")) {
            return LiveConstants.VideoStream.MainCamera;
        }

        // Only the final character is checked, so "120_3" gives ExtScreenShare, and an unknown
        // digit such as 9 falls back to MainCamera.
        String number = trackId.substring(trackId.length() - 1);
        switch (number) {
            case "0":
                return LiveConstants.VideoStream.MainCamera;
            case "1":
                return LiveConstants.VideoStream.ExtCamera;
            case "2":
                return LiveConstants.VideoStream.MainScreenShare;
            case "3":
                return LiveConstants.VideoStream.ExtScreenShare;
            case "4":
                return LiveConstants.VideoStream.Media;
            case "5":
                return LiveConstants.VideoStream.ExtMedia;
            default:
                return LiveConstants.VideoStream.MainCamera;
        }
    }

    /**
     * 去除流 id 的后缀
     *
     * @param id 流 id
     * @return 去除后缀的 id
     */
    public static String trimTrackSuffix(String id) {
        if (!id.contains("_")) {
            return id;
        }
        // Trace: "120_3" splits into 120 and 3, drops the 0 and appends 3, giving "123", which
        // reverses normalizeTrackId. A longer part, as in "120_34", returns just "120", and "abc_"
        // splits into one part and returns "abc".
        String[] ids = id.split("_");
        if (ids.length < 2) {
            return ids[0];
        }
        if (ids[1].length() == 1) {
            return ids[0].substring(0, ids[0].length() - 1).concat(ids[1]);
        }
        return ids[0];
    }
}
