package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Item clicks for a RecyclerView: bindClicks attaches one ItemClicks to the list, which sets a
 * click listener on each row as it is attached and reports the row's adapter position; release
 * takes it off again.
 */
public class RecyclerUtils {

    private static final Map<RecyclerView, WeakReference<ItemClicks>> BOUND = new WeakHashMap<>();

    private RecyclerUtils() {
    }

    /**
     * The list's ItemClicks, made on the first call; later calls return the same one.
     */
    public static ItemClicks bindClicks(RecyclerView recyclerView) {
        WeakReference<ItemClicks> ref = BOUND.get(recyclerView);
        ItemClicks clicks = ref == null ? null : ref.get();
        if (clicks == null) {
            clicks = new ItemClicks(recyclerView);
            BOUND.put(recyclerView, new WeakReference<>(clicks));
        }
        return clicks;
    }

    /**
     * Stops reporting clicks of the list; rows already attached lose their click listener.
     */
    public static void release(RecyclerView recyclerView) {
        WeakReference<ItemClicks> ref = BOUND.remove(recyclerView);
        ItemClicks clicks = ref == null ? null : ref.get();
        if (clicks != null) {
            clicks.detach();
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public static class ItemClicks {
        private final RecyclerView recyclerView;
        private OnItemClickListener listener;

        private final View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // A row being removed has no adapter position and is not reported.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(recyclerView, position, v);
                }
            }
        };

        private final RecyclerView.OnChildAttachStateChangeListener attachListener =
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        if (listener != null) {
                            view.setOnClickListener(onClick);
                        }
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                        view.setOnClickListener(null);
                    }
                };

        private ItemClicks(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            recyclerView.addOnChildAttachStateChangeListener(attachListener);
        }

        /**
         * Rows attached from now on report to listener, and so do the rows already shown.
         */
        public ItemClicks setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                recyclerView.getChildAt(i).setOnClickListener(onClick);
            }
            return this;
        }

        private void detach() {
            listener = null;
            recyclerView.removeOnChildAttachStateChangeListener(attachListener);
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                recyclerView.getChildAt(i).setOnClickListener(null);
            }
        }
    }
}
