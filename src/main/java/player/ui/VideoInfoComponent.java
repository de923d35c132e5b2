/*
 * Keeps a table of playback statistics that refreshes every 500 ms while attached to a player.
 * onAttach starts an interval on the main thread that calls refreshInfo, which reads the player's
 * debug info and passes one formatted string per row to setRowValue. A row is created the first
 * time its title resource is seen, and after that only its value text is updated. Each row's
 * TextViews are cached in a ViewHolder on the row's tag, and onRelease stops the interval and
 * clears the row map.
 */
package player.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import player.media.MediaPlayerDebugInfo;

import app.R;

import player.api.PlayerControl;

import app.util2.ViewUtils;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import player.util.FormatUtils;

/**
 * Displays debug information about video playback
 */
public class VideoInfoComponent extends BaseComponent {

    private TableLayout infoTable;
    /**
     * Maps a title string resource id to its row view, so each statistic gets exactly one row.
     */
    private SparseArray<View> rowViews = new SparseArray<>();
    private Disposable subscription;

    public VideoInfoComponent(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.component_video_info, null);
    }

    @Override
    public void bindViews() {
        infoTable = (TableLayout) findViewById(R.id.table_video_info);
    }

    @Override
    public void setComponentName() {
        this.componentName = "video_info_component";
    }

    /**
     * Caches the two TextViews of a row so updates can skip findViewById. Either view may be null
     * when the row layout lacks that id, and the matching setter then does nothing.
     */
    public static class ViewHolder {
        private TextView titleView;
        private TextView valueView;

        private ViewHolder() {
        }

        public void setTitle(String title) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        public void setValue(String value) {
            if (valueView != null) {
                valueView.setText(value);
            }
        }
    }

    private void updateRow(View view, String value) {
        ViewHolder holder = getRowHolder(view);
        holder.setValue(value);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        ViewUtils.disposeQuietly(subscription);
        rowViews.clear();
    }

    @Override
    public void onAttach(PlayerControl player) {
        super.onAttach(player);
        // The first tick fires at once, so the table fills as soon as the player is attached.
        // Ticks are delivered on the main thread because refreshInfo changes views.
        subscription = Observable
            .interval(0, 500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::refreshInfo);
    }

    private View addRow(String key, String value) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext())
            .inflate(R.layout.item_video_info_row, infoTable, false);
        bindRow(view, key, value);
        infoTable.addView(view);
        return view;
    }

    /**
     * The tick count is ignored; rows appear in the order of these calls the first time through.
     */
    private void refreshInfo(Long tick) throws Exception {
        MediaPlayerDebugInfo stats = getPlayer().getMediaPlayerDebugInfo();

        setRowValue(R.string.info_player_name, stats.playerName);
        setRowValue(
            R.string.info_position,
            String.format(
                Locale.US,
                "%.2f / %.2f",
                stats.position,
                stats.duration
            )
        );
        setRowValue(
            R.string.info_video_buffer,
            String.format(
                Locale.US,
                "%s, %s",
                FormatUtils.formatBuffer(stats.videoBufferedBytes),
                FormatUtils.formatBytes(stats.videoDroppedBytes)
            )
        );
        setRowValue(
            R.string.info_audio_buffer,
            String.format(
                Locale.US,
                "%s, %s",
                FormatUtils.formatBuffer(stats.audioBufferedBytes),
                FormatUtils.formatBytes(stats.audioDroppedBytes)
            )
        );
        setRowValue(
            R.string.info_stall_time,
            String.format(
                Locale.US,
                "%d ms",
                stats.stallTimeMs
            )
        );
        setRowValue(
            R.string.info_watch_time,
            String.format(
                Locale.US,
                "%s",
                FormatUtils.formatRate(stats.watchTimeMs, 1000L)
            )
        );
        // bitrateBps is divided by 1000, so 1250000 shows as "1250.00 kbs".
        setRowValue(
            R.string.info_bitrate,
            String.format(
                Locale.US,
                "%.2f kbs",
                stats.bitrateBps / 1000.0f
            )
        );
    }

    private ViewHolder getRowHolder(View view) {
        // The holder is built on first access and stored as the view's tag, so later calls reuse
        // it.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tv_row_title);
            holder.valueView = (TextView) view.findViewById(R.id.tv_row_value);
            view.setTag(holder);
        }
        return holder;
    }

    private void bindRow(View view, String key, String value) {
        ViewHolder holder = getRowHolder(view);
        holder.setTitle(key);
        holder.setValue(value);
    }

    private void setRowValue(int titleResId, String value) {
        View view = rowViews.get(titleResId);
        // The first time a title id is seen, a new row is inflated and appended with both title
        // and value; later calls replace only the value text.
        if (view == null) {
            String title = getContext().getString(titleResId);
            view = addRow(title, value);
            rowViews.put(titleResId, view);
        } else {
            updateRow(view, value);
        }
    }
}
