/*
 * Carries the parameters for one page of a file listing. Keyword, parent folder and sort order are
 * fixed at construction, while page number, page size, sort key and page token can be changed
 * later.
 */
package app.netdisk.model;

public class FileListQuery {

    /**
     * Numbering starts at 1, so the first page is 1, not 0.
     */
    private int pageNo = 1;

    private int pageSize = 20;

    private String sortKey;

    private String parentId;

    private String keyword;

    /**
     * The token stays null unless setPageToken is called, and no constructor sets it.
     */
    private String pageToken;

    private String sortOrder;

    public FileListQuery(String keyword, String parentId, String sortOrder) {
        this.keyword = keyword;
        this.parentId = parentId;
        this.sortOrder = sortOrder;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getParentId() {
        return parentId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPageToken() {
        return pageToken;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

}
