/*
 * A titled group with an order number and a list of options.
 */
package model2;

import java.util.List;

public interface Group
{
     List<Option> getItems();

     String getTitle();

     int getOrder();
}
