/*
 * Adapts a list of items to an AdapterView. For each row, getView asks ItemViewHolder.from for a
 * holder built from layoutId and convertView. It then passes the holder, the item at that position
 * and the position to the subclass's bindView, and returns the holder's item view. getCount and
 * getItem read the shared items list. setItems replaces that list and addItems appends to it, and
 * both notify observers afterwards.
 */
package app.mvp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

  public List<T> items;

  public Context context;

  public int layoutId;

  public BaseListAdapter(Context context, int layoutId) {
    this(context, layoutId, null);
  }

  public BaseListAdapter(Context context, int layoutId, List<T> items) {
    this.context = context;
    this.layoutId = layoutId;
    // A null list becomes an empty ArrayList, so getCount returns 0 instead of failing. A given
    // list is kept by reference.
    this.items = null == items ? new ArrayList<>() : items;
  }

  public void addItems(List<T> items) {
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public void setItems(List<T> items) {
    // A null list is ignored, so the current items and the view stay as they are.
    if (null == items) {
      return;
    }
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public T getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  private ItemViewHolder createHolder(View convertView, ViewGroup parent) {
    return ItemViewHolder.from(context, convertView, parent, layoutId);
  }

  public abstract void bindView(ItemViewHolder holder, T t, int position);

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ItemViewHolder holder = createHolder(convertView, parent);
    bindView(holder, getItem(position), position);
    return holder.getItemView();
  }

}
