/*
 * File metadata from JSON; the short keys sn, fid and fext land in serialNumber, fileId and
 * extension, beside width, height and size.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class FileInfo {
  @SerializedName("sn") public String serialNumber;
  @SerializedName("name") public String name;
  @SerializedName("url") public String url;
  @SerializedName("key") public String key;
  @SerializedName("width") public int width;
  @SerializedName("height") public int height;
  @SerializedName("fid") public long fileId;
  @SerializedName("size") public long size;
  @SerializedName("fext") public String extension;
}
