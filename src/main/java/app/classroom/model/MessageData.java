package app.classroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * The data block of a chat message: its kind (emoji, image, reward-gift, reward-cash), the key and
 * value of its content, the gift or cash of a reward, and the paging of a history page.
 */
public class MessageData extends BaseModel {
    public String type;
    public String key;
    public String value;
    @SerializedName("gift_name")
    public String giftName;
    @SerializedName("gift_url")
    public String giftUrl;
    public String amount;
    public int page;
    public int total;
}
