/*
 * Plain holder for one page of Range items, a page number, a String and a Range. getCursor returns
 * the Range field token and getToken returns the String field cursor, so the getter names differ
 * from the field names.
 */
package model3;

import java.util.List;

public class Pager {
    private int page;
    private String cursor;
    private Range token;
    private List<Range> items;

    public Range getCursor() {
        return token;
    }

    public int getPage() {
        return page;
    }

    public String getToken() {
        return cursor;
    }

    public List<Range> getItems() {
        return items;
    }

    public void setCursor(Range token) {
        this.token = token;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setToken(String cursor) {
        this.cursor = cursor;
    }

    public void setItems(List<Range> items) {
        this.items = items;
    }
}
