/*
 * Renders the model's ItemGroups as a RecyclerView list, one row per group: the group's first item
 * fills the row, and every later item is inflated as a nested reply inside it. The fragment acts
 * as the AnswerView: the model pushes changes back through notifyDataChanged and setEmptyState,
 * while the adapter reads counts and items straight from the model field on each call. bindModel
 * therefore has to run before the list lays out, and initViews before setEmptyState, which uses
 * rootView and recyclerView. The retry button only asks the model to load; new data arrives later
 * through the model's callbacks.
 */
package app.answer;

import app.model.ItemGroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager;

import androidx.annotation.NonNull;

import app.R;

import app.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util2.AppUtils;
import app.util.DensityUtil;

public class AnswerListFragment extends BaseFragment implements AnswerContract.AnswerView {

    /**
     * Formats times as 24-hour hours and minutes in the device's default time zone; it is used
     * from list binding on the main thread.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private AnswerContract.AnswerModel model;
    public RecyclerView recyclerView;
    private AnswerAdapter adapter;

    // The timestamp is given in seconds
    private String formatTime(long timestamp) {
        // The seconds are multiplied as a long, so large values don't overflow int: 90 becomes
        // 90000 ms, one minute thirty after the epoch, shown in local time.
        Date date = new Date(timestamp * 1000);
        return timeFormat.format(date);
    }

    private void onRetryClick(View view) {
        model.load();
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public int getLayoutId() {
        return R.layout.find_item_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // A clickable root consumes touches, so taps on empty areas don't reach views underneath
        // the fragment.
        rootView.setClickable(true);
        recyclerView = rootView.findViewById(R.id.list_view);
        adapter = new AnswerAdapter();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // Retry only triggers model.load(); the list refreshes when the model later calls back.
        rootView.findViewById(R.id.retry).setOnClickListener(view -> onRetryClick(view));
    }

    @Override
    public void showToast(String msg) {
        // Skips the toast once the fragment has no attached context, such as after detaching.
        if (getAttachedContext() == null) return;
        Toast.makeText(getAttachedContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutWrapManager(getContext());
    }

    @Override
    public void bindModel(AnswerContract.AnswerModel model) {
        // The model is kept both in the base class and in this field, which the adapter reads for
        // every count and item.
        super.setModel(model);
        this.model = model;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the adapter lets the RecyclerView drop its holders; once model is nulled, the
        // adapter must not be asked for items.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        model = null;
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // Shows either the list or the empty view, never both.
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.empty).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of one find_item_replay row; nested replies reuse the same layout.
     */
    public class AnswerHolder extends RecyclerView.ViewHolder {
        public TextView badgeView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public LinearLayout extraContainer;

        public AnswerHolder(View itemView) {
            super(itemView);
            badgeView = itemView.findViewById(R.id.badge);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);
            timeView = itemView.findViewById(R.id.time);
            extraContainer = (LinearLayout) itemView.findViewById(R.id.extra_container);
        }
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }

    /**
     * Row count and row type are read from the model on each call rather than cached, so a model
     * change reaches the list only through notifyDataChanged.
     */
    public class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_ANSWER = 1;
        private static final int VIEW_TYPE_LOADING = 2;

        private AnswerAdapter() {}

        @Override
        public int getItemCount() {
            return model.getCount();
        }


        @Override
        public int getItemViewType(int position) {
            // Any position for which the model returns null becomes a loading row with a progress
            // bar.
            return model.getAnswer(position) == null ?
                    VIEW_TYPE_LOADING : VIEW_TYPE_ANSWER;
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Fetched before the type check; for a progress row it is null and left unused.
            ItemGroup answer = model.getAnswer(position);
            if (viewHolder instanceof AnswerHolder) {
                AnswerHolder holder = (AnswerHolder) viewHolder;
                // An empty group returns before any view is set.
                if (answer.items.isEmpty()) {
                    return;
                }
                holder.badgeView.setText("问");
                holder.badgeView.setBackground(getContext().getResources().getDrawable(R.drawable.validation));
                holder.badgeView.setTextColor(getContext().getResources().getColor(R.color.green));
                // The first item supplies the sender name, passed through maskPhone, its itemId as
                // the seconds value for the time, and its title as the content.
                holder.nameView.setText(AppUtils.maskPhone(answer.items.get(0).sender.getName()));
                holder.timeView.setText(formatTime(answer.items.get(0).itemId));
                holder.contentView.setText(answer.items.get(0).title);
                // Every item after the first becomes a reply row: a group of three items yields
                // two replies, for i equal to 1 and 2.
                if (answer.items.size() > 1) {
                    holder.extraContainer.setVisibility(View.VISIBLE);
                    // Holders are recycled, so replies from the previous binding are removed
                    // before new ones are added.
                    holder.extraContainer.removeAllViews();
                    for (int i = 1; i < answer.items.size(); i++) {
                        // Inflated without a parent, so its layout params are supplied at addView
                        // below.
                        LinearLayout container = (LinearLayout) LayoutInflater.from(getContext())
                                .inflate(R.layout.find_item_replay, null, false);
                        // Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2), with a 10 dp
                        // bottom gap between replies converted to pixels.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                        params.bottomMargin = DensityUtil.dip2px(getContext(), 10.0F);
                        container.setBackground(getContext().getResources().getDrawable(R.drawable.find_item_replay_bg));
                        TextView tag = container.findViewById(R.id.badge);
                        tag.setText("答");
                        tag.setTextColor(getContext().getResources().getColor(R.color.find_item_view_orange));
                        tag.setBackground(getContext().getResources().getDrawable(R.drawable.find_item_view_replay_bg));
                        ((TextView) container.findViewById(R.id.name)).setText(AppUtils.maskPhone(answer.items.get(i).sender.getName()));
                        ((TextView) container.findViewById(R.id.time)).setText(formatTime(answer.items.get(i).itemId));
                        ((TextView) container.findViewById(R.id.content)).setText(answer.items.get(i).title);
                        holder.extraContainer.addView(container, params);
                    }
                } else {
                    // Single-item groups hide the container, so a recycled holder shows none of
                    // its earlier replies.
                    holder.extraContainer.setVisibility(View.GONE);
                }
            } else if (viewHolder instanceof ProgressHolder) {
                ((ProgressHolder) viewHolder).progressBar.setIndeterminate(true);
            }
        }


        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Answer rows and nested replies share the find_item_replay layout.
            if (viewType == VIEW_TYPE_ANSWER) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_item_replay, parent, false);
                return new AnswerHolder(itemView);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_item_community_progress_item, parent, false);
                return new ProgressHolder(itemView);
            }
            return null;
        }
    }
}
