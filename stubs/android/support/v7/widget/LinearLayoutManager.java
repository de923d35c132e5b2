// Stand-in for the old support library's LinearLayoutManager, which material-dialogs 0.9 creates for list
// dialogs: a vertical layout manager on androidx's RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
