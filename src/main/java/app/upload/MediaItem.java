/*
 * Describes a media item that Gson reads from JSON, plus a kind tag that Gson never reads or
 * writes. Equality rests only on mediaId and mediaPath.
 */
package app.upload;

import app.classroom.model.BaseModel;
import app.classroom.model.PersonSummary;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MediaItem extends BaseModel {

    @SerializedName("bind_source")
    public int bindSource;

    public String mediaId;

    public String mediaUrl;

    public long size;

    public String mediaPath;

    @SerializedName("last_modified")
    public int lastModified;

    @SerializedName("user")
    public PersonSummary user;

    /**
     * Being transient, Gson skips it, so it stays null unless a constructor sets it; VideoMedia
     * sets MEDIA.
     */
    public transient Kind kind;

    public enum Kind {
        DOC,
        MEDIA
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem mediaItem = (MediaItem) o;
        // Size, user and the other fields are ignored, and a pair of nulls counts as equal.
        return Objects.equals(mediaId, mediaItem.mediaId) &&
                Objects.equals(mediaPath, mediaItem.mediaPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mediaId, mediaPath);
    }
}
