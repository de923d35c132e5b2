/*
 * Paged Gson result: an overall total and a list of goods, both returned unchanged by their
 * getters.
 */
package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.GoodsModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageListResult extends BaseModel {
  @SerializedName("total")
  public int total;
  @SerializedName("list")
  public List<GoodsModel> list;

  public List<GoodsModel> getList() {
    return list;
  }

  public int getTotal() {
    return total;
  }
}
