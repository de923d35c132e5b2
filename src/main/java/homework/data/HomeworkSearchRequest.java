/*
 * Bundles a homework search: the user, a HomeworkRequest cursor, a page number and a keyword, all
 * set once by the constructor and read through getters.
 */
package homework.data;

import app.classroom.model.PersonProfile;

import com.google.gson.annotations.SerializedName;

public class HomeworkSearchRequest {

    @SerializedName(value = "user")
    public PersonProfile user;

    @SerializedName(value = "cursor")
    public HomeworkRequest cursor;

    /**
     * With no SerializedName, Gson uses the field name page as the JSON key.
     */
    public int page;

    @SerializedName(value = "keyword")
    public String keyword;

    public HomeworkSearchRequest(final PersonProfile user, final HomeworkRequest cursor, final int page, final String keyword) {
        this.user = user;
        this.cursor = cursor;
        this.page = page;
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public HomeworkRequest getCursor() {
        return cursor;
    }

    public String getKeyword() {
        return keyword;
    }

    public PersonProfile getUser() {
        return user;
    }

}
