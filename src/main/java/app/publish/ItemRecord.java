/*
 * Holds one item's id, title, size and ratio, filled directly or copied from a CloudVideoModel.
 * Identity rests on id alone.
 */
package app.publish;

import model.CloudVideoModel;

import java.util.Objects;

public class ItemRecord {

    public String id;
    public String title;
    public int width;
    public int height;
    public float ratio;

    public ItemRecord() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemRecord that = (ItemRecord) o;
        // Only id is compared, and two null ids count as equal.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * Leaves id null. Copies the play URL, status, current time and playback rate into title,
     * width, height and ratio.
     */
    public ItemRecord(CloudVideoModel model) {
        title = model.getPlayUrl();
        width = model.status;
        height = model.currentTime;
        ratio = model.playbackRate;
    }
}
