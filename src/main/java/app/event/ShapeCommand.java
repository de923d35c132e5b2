package app.event;

import android.text.TextUtils;

import app.base.BaseEvent;
import app.model.ShapeModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One whiteboard shape signal: shape_add, shape_append and shape_laser carry one shape,
 * shape_update and shape_all_res a list, and shape_del the id of the shape it removes (an empty
 * id clears the page).
 */
public class ShapeCommand extends BaseEvent {

    @SerializedName("doc_id")
    public String docId;

    @SerializedName("page")
    public int page;

    @SerializedName("shape")
    public ShapeModel shape;

    @SerializedName(value = "shape_list", alternate = {"shapes"})
    public List<ShapeModel> shapes;

    @SerializedName(value = "append_shape_list", alternate = {"append_shapes"})
    public List<ShapeModel> appendShapes;

    @SerializedName("shape_id")
    public String targetId;

    /**
     * The id of the shape this command is about: the removed shape for shape_del, the carried
     * shape otherwise.
     */
    public String getShapeId() {
        if (!TextUtils.isEmpty(targetId)) {
            return targetId;
        }
        return shape == null ? null : shape.id;
    }

    /**
     * Two commands are equal when they are about the same shape of the same page, so a shape_del
     * finds the add or update it cancels.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ShapeCommand)) {
            return false;
        }
        ShapeCommand other = (ShapeCommand) obj;
        return page == other.page && TextUtils.equals(docId, other.docId)
                && getShapeId() != null && getShapeId().equals(other.getShapeId());
    }

    @Override
    public int hashCode() {
        String id = getShapeId();
        return id == null ? page : id.hashCode();
    }
}
