/*
 * Plain Gson model of a document file, not derived from BaseModel. It carries the source and
 * prefix URLs, file id, serial, name, page count and pixel size. use_short_url stays a string and
 * is_new_oss an int, so callers compare raw values.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DocInfo {

    @SerializedName("url")
    public String url;

    @SerializedName("url_prefix")
    public String urlPrefix;

    @SerializedName("use_short_url")
    public String useShortUrl;

    @SerializedName("ppt_html_url")
    public String pptHtmlUrl;

    @SerializedName("fid")
    public String fileId;

    @SerializedName("sn")
    public String serial;

    @SerializedName("name")
    public String fileName;

    @SerializedName("total_pages")
    public int totalPages;

    @SerializedName("is_new_oss")
    public int isNewOss;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("is_doc")
    public boolean isDoc;

    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;

}
