/*
 * Tally adapter returning its string-keyed counts and order straight from its fields.
 */
package app.classroom.model;

import model2.Tally;
import java.util.Map;

public class OrderedCounts implements Tally {
  public int order;
  public Map<String, Integer> counts;

  @Override public Map<String, Integer> getCounts() {
    return counts;
  }

  @Override public int getOrder() {
    return order;
  }
}
