/*
 * Gson model holding one download_url returned by the server.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class DownloadInfo extends BaseModel {
    @SerializedName("download_url")
    public String downloadUrl;
}
