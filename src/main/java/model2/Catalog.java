/*
 * Read-only list of groups with a count and an index.
 */
package model2;

import java.util.List;

public interface Catalog
{
     List<Group> getGroups();

     int getCount();

     int getIndex();
}
