/*
 * Describes a gift. Its id, count, name, image url and owning user id come from the JSON payload.
 * Index, rank and selected are transient list-position and selection state that Gson neither reads
 * nor writes. An instance can be built directly or from a gift result, which copies the gift's id
 * and count and the user's details.
 */
package app.classroom.model;

import app.model2.GiftResult;
import com.google.gson.annotations.SerializedName;
import model2.Attachment;

public class GiftInfo extends BaseModel {
    @SerializedName("gid")
    public int giftId;
    /**
     * Transient, so a deserialized instance keeps 0 here until setIndex runs; the same holds for
     * rank, and selected stays false.
     */
    public transient int index;
    public transient int rank;
    @SerializedName("count")
    public int count;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("user_id")
    public String userId;
    public transient boolean selected;

    public GiftInfo(int giftId, int index, int rank, boolean selected) {
        this.giftId = giftId;
        this.index = index;
        this.rank = rank;
        this.selected = selected;
    }

    public String getUserId() {
        return userId;
    }

    public int getRank() {
        return rank;
    }

    public int getCount() {
        return count;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /**
     * Takes only the id and count from the result's gift; when the result has no user, userId,
     * name and url stay null and the transient fields keep their defaults.
     */
    public GiftInfo(GiftResult giftResult) {
        GiftInfo gift = giftResult.getGift();
        this.giftId = gift.giftId;
        this.count = gift.count;

        Attachment user = giftResult.getUser();
        if (null == user) {
            return;
        }
        // The user's display name becomes userId, and the user's label goes into url.
        this.userId = user.getDisplayName();
        this.name = user.getName();
        this.url = user.getLabel();
    }
}
