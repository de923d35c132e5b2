/*
 * Holds one page of a file listing as Gson parses it: the entries under "list", the total count
 * and the parent folder id.
 */
package app.netdisk.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FileListResult {

    @SerializedName("parent_finder_id")
    public String parentFinderId;

    @SerializedName("total")
    public int total;

    /**
     * This stays null when the JSON has no "list" key.
     */
    @SerializedName("list")
    public List<FileItem> items;

    public List<FileItem> getItems() {
        return items;
    }

    public String getParentFinderId() {
        return parentFinderId;
    }

    public int getTotal() {
        return total;
    }

}
