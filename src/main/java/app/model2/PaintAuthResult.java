package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;

import java.util.Set;

/**
 * Being a Set, paintAuth holds each id at most once.
 */
public class PaintAuthResult extends BaseModel {
  @c_2("student_paint_auth")
  public Set<String> paintAuth;
}
