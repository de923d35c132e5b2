/*
 * Named item with English and alternate names, adapted to Labeled.
 */
package app.classroom.model;

import model2.Labeled;
import com.google.gson.annotations.SerializedName;

public class LocalizedItem implements Labeled {
  public String key;
  public String name;
  @SerializedName("name_en") public String nameEn;
  public String nameAlt;

  /**
   * The thumbnail is the alternate name; the subtitle is the English one.
   */
  @Override public String getThumbnail() {
    return nameAlt;
  }

  @Override public String getSubtitle() {
    return nameEn;
  }

  /**
   * Wraps name in brackets, so "Math" gives "[Math]" and a null name gives "[null]".
   */
  @Override public String getLabel() {
    return "[" + name + "]";
  }

  @Override public String getKey() {
    return key;
  }

  @Override public String getName() {
    return name;
  }
}
