/*
 * Gson-mapped upload fields: upload URL, video id, title and a numeric finder id.
 */
package app.upload;

import com.google.gson.annotations.SerializedName;

public class UploadTicket {

    @SerializedName("upload_url")
    public String uploadUrl;

    @SerializedName("video_id")
    public String videoId;

    public String title;

    @SerializedName("finder_id")
    public long finderId;
}
