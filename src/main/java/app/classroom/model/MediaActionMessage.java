/*
 * Window action message with an optional set of media items; copy detaches that set from the
 * source, and MediaItem identity rests on its two ids alone.
 */
package app.classroom.model;

import app.room.LiveConstants.WindowAction;
import com.google.gson.annotations.SerializedName;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class MediaActionMessage extends BaseModel {
  @SerializedName("action") public WindowAction action;
  public String name;
  @SerializedName("id") public String itemId;
  @SerializedName("mediaId") public String mediaId;
  @SerializedName("all") public Set<MediaItem> items;

  /**
   * The copy gets a fresh HashSet, so adding or removing items on it leaves the source's set
   * unchanged, though both sets hold the same MediaItem objects.
   */
  public static MediaActionMessage copy(MediaActionMessage message) {
    MediaActionMessage instance = new MediaActionMessage();
    instance.action = message.action;
    instance.itemId = message.itemId;
    instance.name = message.name;
    instance.mediaId = message.mediaId;
    // A null source set becomes an empty one, so the copy's items can be iterated without a null
    // check.
    if (message.items == null) {
      instance.items = new HashSet<>();
    } else {
      instance.items = new HashSet<>(message.items);
    }
    return instance;
  }

  public static class MediaItem {
    @SerializedName("id") public String itemId;
    @SerializedName("mediaId") public String mediaId;
    @SerializedName("x") public String x;
    @SerializedName("y") public String y;
    @SerializedName("width") public String width;
    @SerializedName("height") public String height;
    public int zIndex;
    public int layer;

    /**
     * Position, size, zIndex and layer do not count, so HashSet.add ignores an item whose ids
     * match one already present even if its x differs.
     */
    @Override public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      } else {
        MediaItem that = (MediaItem) obj;
        return (itemId == null ? that.itemId == null : itemId.equals(that.itemId))
            && (mediaId == null ? that.mediaId == null : mediaId.equals(that.mediaId));
      }
    }

    @Override public int hashCode() {
      return Objects.hash(itemId, mediaId);
    }
  }
}
