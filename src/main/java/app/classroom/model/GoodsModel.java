/*
 * Describes one product shown in a room: its id, name, image, prices, link, description and
 * display order, plus a local selected flag. getName returns the good_name value, and both prices
 * are floats as read from the payload.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class GoodsModel extends BaseModel{

    @SerializedName("id")
    public String goodsId;
    @SerializedName("good_name")
    public String goodName;
    @SerializedName("good_img")
    public String goodImg;
    @SerializedName("room_id")
    public int roomId;
    @SerializedName("price")
    public float price;
    @SerializedName("discount_price")
    public float discountPrice;
    @SerializedName("url")
    public String url;
    @SerializedName("desc")
    public String desc;
    @SerializedName("display_order")
    public int displayOrder;
    /**
     * Transient, so selection lives only in memory and starts false after parsing.
     */
    public transient boolean selected;

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public float getPrice() {
        return price;
    }

    public int getRoomId() {
        return roomId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return goodName;
    }
}
