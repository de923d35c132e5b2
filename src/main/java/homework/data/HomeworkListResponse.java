/*
 * Holds one page of homework search results as Gson reads it: the total count, whether more pages
 * exist, the keyword searched and the attachments.
 */
package homework.data;

import app.classroom.model.BaseModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListResponse extends BaseModel {
    /**
     * The field initializers give zero, false, an empty keyword and an empty list when the JSON
     * lacks a key.
     */
    @SerializedName(value = "total_count")
    public int totalCount = 0;

    @SerializedName(value = "has_more")
    public boolean hasMore = false;

    @SerializedName(value = "keyword")
    public String keyword = "";

    // 文档列表
    @SerializedName(value = "homework_list")
    public List<HomeworkAttachment> homeworkList = new ArrayList<>();

    /**
     * Shallow copy: the clone gets its own list, so adding or removing items leaves this one
     * alone, but both lists hold the same HomeworkAttachment objects; a null homeworkList makes
     * the ArrayList constructor throw.
     */
    public HomeworkListResponse copy() {
        HomeworkListResponse clone = new HomeworkListResponse();
        clone.totalCount = this.totalCount;
        clone.hasMore = this.hasMore;
        clone.keyword = this.keyword;
        clone.homeworkList = new ArrayList<>(this.homeworkList);

        return clone;
    }

    public List<HomeworkAttachment> getHomeworkList() {
        return homeworkList;
    }

    /**
     * The same list as getHomeworkList.
     */
    public List<HomeworkAttachment> getItems() {
        return homeworkList;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHomeworkList(List<HomeworkAttachment> homeworkList) {
        this.homeworkList = homeworkList;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
