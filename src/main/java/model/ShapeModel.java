package model;

import app.classroom.model.BaseModel;
import app.room.LiveConstants;

import com.google.gson.annotations.SerializedName;

/**
 * A whiteboard shape as it travels between clients (RoomInfo, the shape object of the room's shape
 * messages, extends it). Positions, sizes and font sizes are fractions of the page held as
 * strings; the stroke width is in pixels. points holds either the compact PointCodec text
 * (pointFormat 2) or a JSON array of PointModel (pointFormat 0).
 */
public class ShapeModel extends BaseModel {
    @SerializedName("id")
    public String id;
    @SerializedName("page_id")
    public String pageId;
    @SerializedName("owner_id")
    public String ownerId;
    @SerializedName("sender_id")
    public String senderId;
    @SerializedName("type")
    private LiveConstants.ShapeType shapeType;
    /**
     * The shape a Doodle stands for (rect, line, arrow, triangle), as its ShapeType code.
     */
    @SerializedName("sub_type")
    public int subType;
    @SerializedName("x")
    public String posX;
    @SerializedName("y")
    public String posY;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("end_x")
    public String endX;
    @SerializedName("end_y")
    public String endY;
    @SerializedName("arrow_width")
    public String arrowWidth;
    @SerializedName("stroke_width")
    public String strokeWidth;
    @SerializedName("stroke_color")
    public String strokeColor;
    @SerializedName("stroke_alpha")
    public Float strokeAlpha;
    @SerializedName("stroke_style")
    public String strokeStyle;
    @SerializedName("fill_color")
    public String fillColor;
    @SerializedName("fill_alpha")
    public Float fillAlpha;
    @SerializedName("filled")
    public boolean filled;
    @SerializedName("highlighter")
    public boolean highlighter;
    @SerializedName("pen_mode")
    public int penMode;
    /**
     * 0 solid, 1 dashed.
     */
    @SerializedName("line_type")
    public int lineType;
    @SerializedName("rotation")
    public float rotationRad;
    @SerializedName("points")
    public String points;
    @SerializedName("point_pressures")
    public String pointPressures;
    @SerializedName("point_format")
    public int pointFormat;
    /**
     * Under "content", since RoomInfo, the room messages' shape object, extends this model and
     * has its own "text".
     */
    @SerializedName("content")
    public String text;
    @SerializedName("text_width")
    public float textWidth;
    @SerializedName("font_size")
    public String fontSize;
    @SerializedName("font_family")
    public String fontFamily;
    @SerializedName("font_weight")
    public String fontWeight;
    @SerializedName("font_style")
    public String fontStyle;
    @SerializedName("image")
    public String image;
    @SerializedName("image_info")
    public String imageInfo;
    @SerializedName("extra")
    public String extra;

    public LiveConstants.ShapeType getShapeType() {
        return shapeType;
    }

    public void setShapeType(LiveConstants.ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    /**
     * One point as page fractions written with four decimals, e.g. {"x":"0.2500","y":"0.1000"}.
     */
    public static class PointModel {
        @SerializedName("x")
        public String x;
        @SerializedName("y")
        public String y;

        public PointModel(String x, String y) {
            this.x = x;
            this.y = y;
        }
    }
}
