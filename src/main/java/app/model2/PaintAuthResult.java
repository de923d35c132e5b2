/*
 * Result holding the set of strings read from student_paint_auth.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class PaintAuthResult extends BaseModel {
  @SerializedName("student_paint_auth")
  public Set<String> paintAuth;
}
