/*
 * Holds one document position (page and step) together with the size and navigation flags that
 * arrive with it, read from and written to JSON by Gson. Snake_case keys map through
 * SerializedName, and the other fields use their Java names. Equality and hashing use only docId,
 * page and step.
 */
package anim;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class AnimChangeModel {

  @SerializedName("doc_id")
  public String docId;
  public int page;
  public int absoluteIndex;
  public int step;
  public int width;
  public int height;
  @SerializedName("has_prev_page")
  public boolean hasPrevPage;
  @SerializedName("has_next_page")
  public boolean hasNextPage;
  @SerializedName("has_prev_step")
  public boolean hasPrevStep;
  @SerializedName("has_next_step")
  public boolean hasNextStep;
  @SerializedName("is_step_change")
  public boolean isStepChange;
  @SerializedName("use_relative_page")
  public boolean useRelativePage;

  /**
   * Gson calls this no-arg constructor when deserializing, so every field keeps its Java default
   * until a matching JSON key fills it.
   */
  public AnimChangeModel() {
  }

  public AnimChangeModel(String docId, int page, int step) {
    this.docId = docId;
    this.page = page;
    this.step = step;
  }

  public AnimChangeModel(String docId, int page, int step, int absoluteIndex) {
    this.docId = docId;
    this.page = page;
    this.step = step;
    this.absoluteIndex = absoluteIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AnimChangeModel that = (AnimChangeModel) o;
    // absoluteIndex, the size and all flags are ignored here, so two models at the same doc, page
    // and step are equal even if their other fields differ.
    return page == that.page &&
      step == that.step &&
      Objects.equals(docId, that.docId);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields equals compares, so equal models always hash alike in sets and
    // maps.
    return Objects.hash(docId, page, step);
  }

  @Override
  public String toString() {
    return "LPAnimChangeModel{" +
        "docId='" + docId + '\'' +
        ", page=" + page +
        ", absoluteIndex=" + absoluteIndex +
        ", step=" + step +
        ", width=" + width +
        ", height=" + height +
        ", hasPrevPage=" + hasPrevPage +
        ", hasNextPage=" + hasNextPage +
        ", hasPrevStep=" + hasPrevStep +
        ", hasNextStep=" + hasNextStep +
        ", isStepChange=" + isStepChange +
        ", useRelativePage=" + useRelativePage +
        '}';
  }
}
