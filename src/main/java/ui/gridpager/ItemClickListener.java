/*
 * Receives the item whose thumbnail was tapped in the grid pager.
 */
package ui.gridpager;

import model2.Labeled;

public interface ItemClickListener {
    void onItemClick(Labeled item);
}
