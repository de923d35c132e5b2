/*
 * Integer counts keyed by string, plus an order value.
 */
package model2;

import java.util.Map;

public interface Tally {
    Map<String, Integer> getCounts();

    int getOrder();
}
