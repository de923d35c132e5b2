/*
 * Holds a cloud video's fields, filled by Gson from snake_case JSON keys. getPlayUrl picks one
 * playable address from the format-keyed URL map, and toString reports that chosen address instead
 * of the whole map.
 */
package model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.classroom.model.BaseModel;

import java.util.HashMap;

public class CloudVideoModel extends BaseModel {
    @SerializedName("from_id")
    public String fromId;

    @SerializedName("fid")
    public String fid;

    // 类型：flv，mp4，m3u8
    @SerializedName("url_list")
    public HashMap<String, String> urlList;

    public int status;

    @SerializedName("current_time")
    public int currentTime;

    @SerializedName("playback_rate")
    public float playbackRate;

    // 是否来自广播缓存
    public transient boolean fromBroadcastCache;

    /**
     * Tries formats in a fixed order: flv, then mp4, then m3u8. It returns "" only when the map is
     * null. Otherwise the m3u8 lookup result is returned even if it is empty or null. Example:
     * {mp4: a, m3u8: b} yields a.
     */
    public String getPlayUrl() {
        if (urlList == null) {
            return "";
        }
        String url = urlList.get("flv");
        if (TextUtils.isEmpty(url)) {
            url = urlList.get("mp4");
        }
        if (TextUtils.isEmpty(url)) {
            url = urlList.get("m3u8");
        }
        return url;
    }

    @Override
    public String toString() {
        return "LPPlayCloudVideoModel{" +
                "fromId='" + fromId + '\'' +
                ", fid='" + fid + '\'' +
                ", url=" + getPlayUrl() +
                ", status=" + status +
                ", currentTime=" + currentTime +
                ", playbackRate=" + playbackRate +
                ", isFromBroadcastCache=" + fromBroadcastCache +
                '}';
    }
}
