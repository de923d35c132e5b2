/*
 * A MediaItem of kind MEDIA that adds video info and a finder id. It is built empty or from a
 * FileItem.
 */
package app.upload;

import app.netdisk.model.FileItem;

import com.google.gson.annotations.SerializedName;

public class VideoMedia extends MediaItem {

    @SerializedName("video_info")
    public VideoInfo videoInfo;

    @SerializedName("finder_id")
    public long finderId;

    public VideoMedia() {
        this.kind = Kind.MEDIA;
    }

    public VideoMedia(FileItem fileItem) {
        this.kind = Kind.MEDIA;
        this.videoInfo = fileItem.videoInfo;
        // Throws NumberFormatException unless the MIME type string parses as a long.
        this.finderId = Long.parseLong(fileItem.getMimeType());

        this.mediaId = fileItem.getFileName2();
        this.size = fileItem.getSize();
        // The cast to int drops the high bits of the creation time.
        this.lastModified = (int) fileItem.getCreateTime();
    }
}
