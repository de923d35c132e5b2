package playinfo;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.download.DownloadItem;

import vg.RoomConfig;

/**
 * What the playback API tells about one recorded class: the signal files to fetch, the room
 * settings and the sections. Offline playback builds one from an unpacked signal archive, and
 * the local file of each entry is set once it is on disk.
 */
public class PlayInfo {
    @SerializedName("play_files")
    public PlayFiles playFiles;
    @SerializedName("meta")
    public Meta meta = new Meta();
    @SerializedName("room_config")
    public RoomConfig roomConfig;
    @SerializedName("metadata")
    public HashMap<String, String> metadata;
    @SerializedName("playback_info")
    public PlaybackInfo playbackInfo;
    @SerializedName("page_count")
    public int pageCount;
    @SerializedName("sections")
    public Map<String, SectionInfo> sections;
    @SerializedName("language")
    public String language;
    /**
     * The class video on the VOD API, with the token to ask for its play URLs.
     */
    @SerializedName("video_id")
    public long videoId;
    @SerializedName("video_token")
    public String videoToken;
    /**
     * Emoticon images of an offline archive: file name to absolute path.
     */
    public HashMap<String, String> emoticons;
    /**
     * The local video of an offline playback.
     */
    public transient String videoPath;
    /**
     * The download record of an offline playback, or null online.
     */
    public transient DownloadItem downloadItem;

    /**
     * The signal files of a class: all.json with every signal, command.json with the commands
     * alone, the chat files split by time, and the expression (emoticon) list and images.
     */
    public static class PlayFiles {
        @SerializedName("all")
        public PlayFile all;
        @SerializedName("command")
        public PlayFile command;
        @SerializedName("chats")
        public PlayFile[] chats;
        @SerializedName("expression")
        public PlayFile expression;
        @SerializedName("expression_dir")
        public PlayFile expressionDir;
    }

    /**
     * One file: where to download it from and where it is stored.
     */
    public static class PlayFile {
        @SerializedName("url")
        public String url;
        @SerializedName("name")
        public String name;
        public transient File file;
    }

    public static class Meta {
        /**
         * URL pattern of the chat files; one that does not contain "chat" means the class has
         * none.
         */
        @SerializedName("chat_url")
        public String chatUrl;
    }

    public static class PlaybackInfo {
        @SerializedName("path")
        public String path;
    }

    /**
     * A section (chapter) of the class.
     */
    public static class SectionInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("start")
        public int start;
        @SerializedName("end")
        public int end;
    }
}
