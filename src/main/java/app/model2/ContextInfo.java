/*
 * Plain holder of a count, label, index and a min and max range, with no Gson names.
 */
package app.model2;

public class ContextInfo {
  public int count;
  public String label;
  public RangeInfo range;
  public int index;

  public static class RangeInfo {
    public int min;
    public int max;
  }
}
