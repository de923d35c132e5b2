package app.download;

import com.google.gson.annotations.SerializedName;

import vg.RoomConfig;

/**
 * A downloaded file of an offline playback: the video or the signal archive of a class, where it
 * is stored, and the settings the download was made with.
 */
public class DownloadItem {
    @SerializedName("class_id")
    public long classId;
    @SerializedName("session_id")
    public long sessionId;
    /**
     * Directory of the file.
     */
    @SerializedName("path")
    public String path;
    @SerializedName("file_name")
    public String fileName;
    /**
     * Version of the video the file belongs to.
     */
    @SerializedName("token")
    public int token;
    /**
     * Download mode; modes above 0 and -1 download the signal without command.json.
     */
    @SerializedName("mode")
    public int mode;
    /**
     * SDK version that made the download, e.g. 67240300.
     */
    @SerializedName("version")
    public long version;
    @SerializedName("room_config")
    public RoomConfig roomConfig;
    /**
     * Local subtitle files of the video, if any.
     */
    @SerializedName("subtitle_path")
    public String subtitlePath;
}
