package app.upload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "video_info" block of a cloud video or net disk file: its video id and the played
 * definitions, the first of which names the stream.
 */
public class VideoInfo {

    @SerializedName("fid")
    public String fid;

    @SerializedName("definitions")
    public List<Definition> definitions;

    public static class Definition {

        @SerializedName("url")
        public String url;
    }
}
