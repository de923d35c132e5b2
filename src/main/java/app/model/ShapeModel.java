/*
 * A shape drawn on a document page, as JSON carries it. Geometry, style and text sizes are held as
 * strings, the kind as a ShapeType, and the points as one string. Two shapes are equal when both
 * id and index match, so entries that share an id but differ in index stay distinct.
 */
package app.model;

import app.room.LiveConstants;

import com.google.gson.annotations.SerializedName;

public class ShapeModel extends app.classroom.model.BaseModel {
    public String id;
    public String number;
    public String posX;
    public String posY;
    public String endX;
    public String endY;
    public int encodeType;
    public String points;
    public String strokeStyle;
    public String fillStyle;
    public String lineWidth;
    public String height;
    public String width;
    public String text;
    /**
     * Plain flags that default to false when their keys are absent.
     */
    public boolean autoClosePath;
    public boolean smooth;
    public String userNumber;
    public String userName;
    public int index;
    public String thickness;
    public String fontFamily;
    public String fontSize;
    public String textBaseline;
    public String textAlign;
    public int dashType;
    /**
     * Boxed, so they stay null when their keys are absent rather than reading as 0.
     */
    public Float fillAlpha;
    public Float strokeAlpha;
    /**
     * Parsed into the ShapeType enum; fields without annotations read JSON keys of the same name.
     */
    public LiveConstants.ShapeType type;
    /**
     * The page the shape is drawn on, under the key the room's shape messages use.
     */
    @SerializedName("page_id")
    public String key;
    /**
     * Whether a doodle is a filled outline.
     */
    @SerializedName("filled")
    public boolean fill;
    /**
     * A doodle's pen mode: 1 on, any other value off.
     */
    @SerializedName("pen_mode")
    public int option;

    public static class NamedValue {
        public String name;
        public String value;
        /**
         * A point's coordinates as page fractions, as the points array of a shape message holds them.
         */
        @SerializedName("x")
        public String x;
        @SerializedName("y")
        public String y;

        /**
         * Sets only name and value; x and y stay null.
         */
        public NamedValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
    /**
     * The no-argument constructor leaves every field at its default.
     */
    public ShapeModel() { }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ShapeModel) {
            ShapeModel another = (ShapeModel) obj;
            return another.id.equals(this.id) && another.index == this.index;
        }

        return false;
    }

    /**
     * Returns a one-line dump of the fields; key, fill and option are not included, and type is
     * printed under the label name.
     */
    @Override
    public String toString() {
        return "LPShapeModel{" +
                "id='" + id + '\'' +
                ", name=" + type +
                ", number='" + number + '\'' +
                ", lineWidth='" + lineWidth + '\'' +
                ", strokeStyle='" + strokeStyle + '\'' +
                ", points='" + points + '\'' +
                ", smooth=" + smooth +
                ", x='" + posX + '\'' +
                ", y='" + posY + '\'' +
                ", height='" + height + '\'' +
                ", width='" + width + '\'' +
                ", fillStyle='" + fillStyle + '\'' +
                ", encodeType=" + encodeType +
                ", fillAlpha=" + fillAlpha +
                ", strokeAlpha=" + strokeAlpha +
                ", autoClosePath=" + autoClosePath +
                ", userNumber='" + userNumber + '\'' +
                ", userName='" + userName + '\'' +
                ", index=" + index +
                ", endX='" + endX + '\'' +
                ", endY='" + endY + '\'' +
                ", thickness='" + thickness + '\'' +
                ", fontFamily='" + fontFamily + '\'' +
                ", fontSize='" + fontSize + '\'' +
                ", text='" + text + '\'' +
                ", textAlign='" + textAlign + '\'' +
                ", textBaseline='" + textBaseline + '\'' +
                ", dashType=" + dashType +
                '}';
    }
}
