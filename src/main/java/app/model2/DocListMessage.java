package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;

import java.util.List;

public class DocListMessage extends BaseMessage {

  @c_2("doc_list")
  public List<DocFileInfo> docList;

  /**
   * Entry of docList; number and sn are held as strings, not ints.
   */
  public static class DocFileInfo extends BaseModel {

    @c_2("fid")
    public String fid;

    @c_2("number")
    public String number;

    @c_2("ext")
    public String ext;

    @c_2("name")
    public String name;

    @c_2("sn")
    public String sn;
  }
}
