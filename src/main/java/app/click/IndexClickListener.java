/*
 * Click listener that keeps a fixed index and, on each click, passes that index and the clicked
 * view to its ItemClickCallback.
 */
package app.click;

import android.view.View;


public final class IndexClickListener implements View.OnClickListener {

    public final int index;
    public final ItemClickCallback listener;

    public IndexClickListener(ItemClickCallback listener, int index) {
        this.listener = listener;
        this.index = index;
    }


    @Override
    public void onClick(View v) {
        listener.onItemClick(index, v);
    }

    public interface ItemClickCallback {
        void onItemClick(int index, View view);
    }

}
