/*
 * Message carrying a list of document file entries. Each entry is a static nested BaseModel
 * holding a file id, number, extension, name and sn under their JSON keys.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocListMessage extends BaseMessage {

  @SerializedName("doc_list")
  public List<DocFileInfo> docList;

  public static class DocFileInfo extends BaseModel {

    @SerializedName("fid")
    public String fid;

    @SerializedName("number")
    public String number;

    @SerializedName("ext")
    public String ext;

    @SerializedName("name")
    public String name;

    @SerializedName("sn")
    public String sn;
  }
}
