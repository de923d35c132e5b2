/*
 * Dialog that lists share channels in a three-column grid anchored to the top-end corner of the
 * screen. newInstance stores the channel list in the arguments, onViewCreatedReady reads it back
 * and attaches the adapter and a click binding, and the adapter reads the same list through the
 * outer instance. A click reports a value from the chosen item to the registered ChannelListener
 * and then dismisses the dialog; onDestroy releases the list.
 */
package share.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.image.ScreenUtils;
import app.image.ThemeColors;
import app.media2.MediaItem;
import app.ui.AppResources;
import app.ui2.BaseDialogFragment;
import app.util.RecyclerUtils;

import java.util.ArrayList;

/**
 * 分享渠道选择对话框
 */
public class ShareChannelDialog extends BaseDialogFragment {
    /**
     * Bundle key under which newInstance stores the channel list and onViewCreatedReady reads it
     * back.
     */
    private static final String CHANNELS_KEY = "SHARE_CHANNELS";
    private RecyclerView recyclerView;
    private ChannelListener listener;
    /**
     * Filled from the arguments in onViewCreatedReady; the adapter and click handler both read it,
     * so it must be set before the list lays out.
     */
    private ArrayList<MediaItem> channels;

    /**
     * 获取分享列表
     */
    public static ArrayList getChannels(ShareChannelDialog dialog) {
        // Returns the raw list, which is null before the view has been set up.
        return dialog.channels;
    }

    /**
     * 处理分享点击事件
     */
    private void onChannelClicked(RecyclerView parent, int position, View clickView) {
        if (listener != null) {
            // The listener receives the clicked item's getSize() value; the dialog is dismissed
            // whether or not a listener is set.
            listener.onChannelSelected(channels.get(position).getSize());
        }
        dismiss();
    }

    /**
     * @param channels 分享列表
     */
    public static ShareChannelDialog newInstance(ArrayList<? extends MediaItem> channels) {
        ShareChannelDialog dialog = new ShareChannelDialog();
        Bundle bundle = new Bundle();
        // The list goes in as Serializable, so its elements must be serializable for the arguments
        // to be saved.
        bundle.putSerializable(CHANNELS_KEY, channels);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 设置窗口布局参数
     */
    @Override
    public void computeLayoutParams(WindowManager.LayoutParams params) {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(AppResources.DrawableRes.share_dialog_background);
        // With END gravity, x is an offset from the right edge, so the dialog sits 72dp in from
        // the right and 32dp down from the top.
        params.gravity = Gravity.TOP | Gravity.END;
        params.height = (int) getResources().getDimension(AppResources.DimenRes.share_dialog_height);
        params.width = (int) getResources().getDimension(AppResources.DimenRes.share_dialog_width);
        params.x = ScreenUtils.dpToPx(getContext(), 72);
        params.y = ScreenUtils.dpToPx(getContext(), 32);
        // Enter and exit animations come from the share dialog's own style.
        params.windowAnimations = AppResources.StyleRes.share_dialog_animation;
    }

    /**
     * @param listener 分享点击监听器
     */
    public void setChannelListener(ChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // Release happens only if the view was created, since recyclerView is assigned in
            // onViewCreatedReady.
            RecyclerUtils.release(recyclerView);
        }
    }

    @Override
    public int getLayoutResId() {
        return AppResources.LayoutRes.dialog_share_channel;
    }

    @Override
    public void onViewCreatedReady(Bundle savedState, Bundle arguments) {
        super.hideTitleBar().setStatusBarColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.share_dialog_status_bar));
        // 指定背景
        contentView.setBackground(ThemeColors.buildIconDrawable(getContext()));
        // Read before the adapter is attached so that getItemCount has a list to count.
        channels = (ArrayList<MediaItem>) arguments.getSerializable(CHANNELS_KEY);
        // 指定列表管理器
        recyclerView = contentView.findViewById(AppResources.IdRes.share_channel_list);
        // Three channels per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new ChannelAdapter());
        // 添加点击监听器
        RecyclerUtils.bindClicks(recyclerView)
                .setOnItemClickListener(this::onChannelClicked);
    }

    /**
     * 分享点击监听器
     */
    public interface ChannelListener {
        /**
         * The int passed is whatever onChannelClicked reads from the chosen item, not necessarily
         * its list index.
         */
        void onChannelSelected(int position);
    }

    /**
     * 分享Holder
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder so binding does no repeated findViewById calls.
         */
        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(AppResources.IdRes.share_channel_icon);
            titleView = itemView.findViewById(AppResources.IdRes.share_channel_title);
            subtitleView = itemView.findViewById(AppResources.IdRes.share_channel_subtitle);
        }

        /**
         * @return 获取图标控件
         */
        public static ImageView getIcon(ChannelViewHolder holder) {
            return holder.iconView;
        }

        /**
         * @return 获取标题控件
         */
        public static TextView getTitle(ChannelViewHolder holder) {
            return holder.titleView;
        }

        /**
         * @return 获取副标题控件
         */
        public static TextView getSubtitle(ChannelViewHolder holder) {
            return holder.subtitleView;
        }
    }

    /**
     * 分享适配器
     */
    public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
        /**
         * Private, and an inner class so it can read the dialog's channel list directly.
         */
        private ChannelAdapter() {}

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            // Each item's getIndex() is used as the icon resource and getUrl() as the title text.
            ChannelViewHolder.getIcon(holder).setImageResource(channels.get(position).getIndex());
            ChannelViewHolder.getTitle(holder).setText(channels.get(position).getUrl());
            // The subtitle is shown with getTitle() only for enabled items and removed from layout
            // otherwise, so recycled rows never keep a stale subtitle.
            if (channels.get(position).isEnabled()) {
                ChannelViewHolder.getSubtitle(holder).setVisibility(View.VISIBLE);
                ChannelViewHolder.getSubtitle(holder).setText(channels.get(position).getTitle());
            } else {
                ChannelViewHolder.getSubtitle(holder).setVisibility(View.GONE);
            }
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.item_share_channel, parent, false);
            return new ChannelViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Counts the dialog's channel list, which must be non-null by the time the grid asks.
            return channels.size();
        }
    }
}
