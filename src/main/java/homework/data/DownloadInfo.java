/*
 * Holds the download_url string that Gson reads from a JSON response.
 */
package homework.data;

import com.google.gson.annotations.SerializedName;

public class DownloadInfo {

    @SerializedName(value = "download_url")
    public String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
