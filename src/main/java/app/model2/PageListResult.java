package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.GoodsModel;
import lo.c_2;

import java.util.List;

/**
 * total is stored apart from list and is not derived from its size.
 */
public class PageListResult extends BaseModel {
  @c_2("total")
  public int total;
  @c_2("list")
  public List<GoodsModel> list;

  public List<GoodsModel> getList() {
    return list;
  }

  public int getTotal() {
    return total;
  }
}
