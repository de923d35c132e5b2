/*
 * Result with a list of entries, each a BaseModel holding a name and an id.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListResult extends BaseModel {

  @SerializedName("list")
  public List<UserListItem> list;

  public static class UserListItem extends BaseModel {
    public String name;
    public String id;
  }
}
