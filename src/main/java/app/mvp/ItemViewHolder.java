/*
 * Inflates a list-item layout once, keeps the holder as the root view's tag, and caches child
 * views by id so repeated lookups skip findViewById; from() reuses the holder of a recycled
 * convertView.
 */
package app.mvp;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

public class ItemViewHolder {
    private View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    private ItemViewHolder(Context context, ViewGroup parent, int layoutResId) {
        defaultIfNullConver(context, parent, layoutResId);
    }

    private void defaultIfNullConver(Context context, ViewGroup parent, int layoutResId) {
        itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        // from() reads this tag back, so a convertView passed there must have been inflated by
        // this class.
        itemView.setTag(this);
    }

    public static ItemViewHolder from(Context context, View convertView,
                                      ViewGroup parent, int layoutResId) {
        if (null == convertView) {
            return new ItemViewHolder(context, parent, layoutResId);
        } else {
            return (ItemViewHolder) convertView.getTag();
        }
    }

    public View getItemView() {
        return this.itemView;
    }

    /**
     * A missing id is cached as null, and since a null hit counts as a miss, that id is searched
     * again on the next call.
     */
    public <T extends View> T findView(int viewId) {
        View view = this.views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(@IdRes int viewId, String text) {
        TextView textView = this.findView(viewId);
        textView.setText(text);
    }
}
