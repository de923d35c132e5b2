/*
 * Treats a linked chain of DownloadItems, joined through next, as one download and runs at most
 * one DownloadTask at a time on the injected executor. start() launches the first unfinished item,
 * and onFinish hands the next item to a new DownloadTask until the chain ends. The
 * DownloadObserver callbacks from each task update the shared state and running fields, which
 * pause(), start() and getState() read. The size, progress and path getters walk the chain each
 * time they are called. setExecutor must be called before start(), and setCallback before reset(),
 * onReady or onRemove.
 */
package download;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.HttpException;

import java.io.File;
import java.util.concurrent.ExecutorService;

import player.log.PlayerLog;
import video.StreamInfo;
import model.DownloadItem;
import model.Downloadable;
import model.TaskListener;
import app.util2.PlayerUtils;
import types.DownloadState;
import types.ItemKind;
import types.MediaType;
import app.util2.FileUtils;

public class ChainDownloadTask implements Downloadable, DownloadObserver {
    public ExecutorService executor;
    public TaskListener listener;

    /**
     * Task-level state, seeded from the head item's status; getState only derives a state from the
     * chain while this still equals the head's status.
     */
    public DownloadState state;
    public DownloadItem item;
    public DownloadTask task;
    public TaskCallback callback;
    /**
     * Set in start() and pause(), cleared by onStart, onResume, onError and at the end of the
     * chain; start() does nothing while it is true.
     */
    public boolean running;

    public ChainDownloadTask(DownloadItem item) {
        this.item = item;
        running = false;
        state = item.status;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public long getSize() {
        // Returns the size of the first Video or Audio item, not a sum over the chain; 0 when the
        // chain has no such item.
        DownloadItem item = this.item;
        while (item != null) {
            if (isPlayable(item)) {
                break;
            }
            item = item.next;
        }
        return item == null ? 0 : item.size;
    }

    @Override
    public MediaType getType() {
        // A single-item chain is Video; any chain with a second item is Playback.
        return item.next == null ? MediaType.Video : MediaType.Playback;
    }

    @Override
    public void restart() {
        // reset cancels the task, deletes the files and marks the head New, so start then begins
        // at the first item not marked Finish.
        reset();
        start();
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.setCancelRequested(true);
            task.cancel(true);
        }
    }

    @Override
    public void pause() {
        // State and listener are updated even when nothing is running, so a later onStart sees
        // Pause and pauses again.
        state = DownloadState.Pause;
        if (listener != null)
            listener.onPause(this);

        DownloadItem item = this.item;
        while (item != null) {
            if (item.status == DownloadState.Downloading || item.status == DownloadState.New) {
                break;
            }
            item = item.next;
        }

        if (item == null) {
            // 没有正在运行或者准备下载状态的Item, 即所有Item都暂停了
            return;
        }

        if (running) {
            // 还在运行, 直接返回
            return;
        }

        // running is set before the task is cancelled; onResume or onStart clear it again.
        running = true;
        // 线程还在运行, 这时候需要暂停线程
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public DownloadItem getCurrentItem() {
        // Falls back to the head item when no Video or Audio item exists.
        DownloadItem item = this.item;
        while (item != null) {
            if (isPlayable(item)) {
                return item;
            }
            item = item.next;
        }
        return this.item;
    }

    @Override
    public String getSignalName() {
        // Returns an empty string when the chain has no Signal item.
        DownloadItem item = this.item;
        while (item != null) {
            if (item.kind == ItemKind.Signal) {
                return item.fileName;
            }
            item = item.next;
        }
        return "";
    }

    @Override
    public void onError(DownloadItem item, HttpException e) {
        running = false;

        //下载出错一个子链接, 无限次数的重试
        if (e.getCode() != -1 && e.getCode() != 403 && item.group != null && item.backupUrls.size() > 0) {
            // The backup URL is only read here. DownloadTask removes it from the list once it has
            // been tried, so each retry uses the next entry.
            item.currentUrl = item.backupUrls.getFirst();

            PlayerLog.error("onError " + item.backupUrls.size() + ", " + item.currentUrl);

            start();
            return;
        }

        PlayerLog.error("onError2 " + item.backupUrls.size() + ", " + item.currentUrl);

        // On a final failure the backup list is refilled: Signal and Audio items get their current
        // URL back, and other grouped items get the decoded URL of every stream in their group.
        state = DownloadState.Error;
        if (listener != null)
            listener.onError(this, e);

        if (item.kind == ItemKind.Signal || item.kind == ItemKind.Audio) {
            item.backupUrls.add(item.currentUrl);
        } else if (item.group != null) {
            for (StreamInfo i : item.group.streams) {
                item.backupUrls.add(PlayerUtils.decodeVideoUrl(i.encodedUrl));
            }
        }

        // The current URL goes back to the group's first stream: the plain url for audio, the
        // decoded encodedUrl otherwise.
        if (item.group != null) {
            if (item.kind == ItemKind.Audio) {
                item.currentUrl = item.group.streams[0].url;
            } else {
                item.currentUrl = PlayerUtils.decodeVideoUrl(item.group.streams[0].encodedUrl);
            }
        }
    }

    @Override
    public float getProgress() {
        // Percentage from 0 to 100 by float division: 1023 of 2048 bytes gives about 49.95. A
        // total of 0 gives 0.
        long total = getTotalBytes();
        if (total == 0) {
            return 0;
        }
        return (getDownloadedBytes() * 100f) / total;
    }

    @Override
    public void reset() {
        // The subtitle file is named after the head item and deleted before the chain's own files.
        File subtitle = new File(item.dir, "/subtitle/" + item.name);
        FileUtils.deleteByRename(subtitle);

        DownloadItem item = this.item;
        while (item != null) {
            //如果正在下载的话, 需要先取消下载
            if (item.status == DownloadState.Downloading || item.status == DownloadState.New) {
                cancel();
            }

            // Items without a dir or a fileName have no file to delete.
            if (!(TextUtils.isEmpty(item.dir) || TextUtils.isEmpty(item.fileName))) {
                File dest = new File(item.dir, item.fileName);

                FileUtils.deleteByRename(dest);
            }

            item = item.next;
        }

        // Only the head item's length and status are reset; later items keep their values, and
        // callback must be set here.
        this.item.downloadedLength = 0;
        this.item.status = DownloadState.New;
        callback.onRemove(this.item);
        if (listener != null)
            listener.onReset(this);
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public String getSignalPath() {
        String name = getSignalName();
        if (TextUtils.isEmpty(name)) {
            // dir and name are joined as they are, with no separator added.
            throw new NullPointerException("点播下载没有信令文件");
        }

        return item.dir + name;
    }

    @Override
    public DownloadItem getSignalItem() {
        DownloadItem item = this.item;
        while (item != null) {
            if (item.kind == ItemKind.Signal) {
                break;
            }
            item = item.next;
        }

        // Falls back to the head item when no Signal item exists.
        return item == null ? this.item : item;
    }

    @Override
    public void onReady(DownloadItem item) {
        // Always forwards the head item, not the item passed in.
        callback.onReady(this.item);
    }

    @Override
    public long getDurationHint() {
        // Takes the first nonzero hint along the chain; 0 when every hint is 0.
        DownloadItem item = this.item;
        long hint = 0;
        while (item != null) {
            if (item.durationHint != 0) {
                hint = item.durationHint;
                break;
            }
            item = item.next;
        }
        return hint;
    }

    @Override
    public void onResume(DownloadItem item) {
        running = false;
        // 如果当前状态是正在下载时, 那么继续下载, 否则标记为暂停
        if (state == DownloadState.Downloading) {
            start();
        } else {
            state = DownloadState.Pause;
        }
    }

    @Override
    public DownloadState getState() {
        DownloadState ret = state;

        // Example: state and head are both Finish and the second item is Downloading, so
        // Downloading is returned; if state differs from the head's status, state is returned
        // unchanged.
        if (state == item.status) {
            DownloadItem item = this.item;

            while (item != null) {
                if (item.status != DownloadState.Finish) {
                    ret = item.status;
                    break;
                }
                item = item.next;
            }

            // The loop only ends with a null item when every item is Finish.
            if (item == null) {
                ret = DownloadState.Finish;
            }
        }

        return ret;
    }

    @Override
    public String getSignalFileName() {
        // Returns the fileName of the first Video or Audio item, or an empty string.
        DownloadItem item = this.item;
        while (item != null) {
            if (isPlayable(item)) {
                break;
            }
            item = item.next;
        }
        return item == null ? "" : item.fileName;
    }

    @Override
    public void onRemove(DownloadItem item) {
        callback.onRemove(item);
    }

    @Override
    public String getSignalFullPath() {
        // With no playable item this is just the head's dir.
        return item.dir + getSignalFileName();
    }

    @Override
    public long getDownloadedBytes() {
        // Sums downloadedLength over every item in the chain.
        long bytes = 0;
        DownloadItem item = this.item;
        while (item != null) {
            bytes += item.downloadedLength;
            item = item.next;
        }
        return bytes;
    }

    @Override
    public void onStart(DownloadItem item) {
        if (listener != null)
            listener.onRunning(this);

        running = false;
        // 如果已经要求暂停, 那么暂停下载
        if (state == DownloadState.Pause) {
            pause();
        } else {
            state = DownloadState.Downloading;
        }
    }

    @Override
    public void start() {
        // 找到第一条没有下载完的子链接
        DownloadItem next = item;
        while (next != null) {
            if (next.status != DownloadState.Finish) {
                break;
            }
            next = next.next;
        }
        if (next == null)
            return;

        // State and listener are updated even if one of the checks below then returns early.
        state = DownloadState.Downloading;
        if (listener != null)
            listener.onStart(this);

        // 如果当前的状态已经是下载中, 那么不需要新建线程处理
        if (next.status == DownloadState.Downloading)
            return;

        if (running)
            return;

        running = true;

        // Marking the item Downloading makes a repeated start() return at the status check above.
        next.status = DownloadState.Downloading;
        task = new DownloadTask(next, this);
        task.executeOnExecutor(executor);
    }

    @Override
    public long getTotalBytes() {
        // Sums totalLength over every item; getProgress divides by this.
        long bytes = 0;
        DownloadItem item = this.item;
        while (item != null) {
            bytes += item.totalLength;
            item = item.next;
        }
        return bytes;
    }

    @Override
    public void onFinish(DownloadItem item) {
        // The next item is launched directly, whatever its status, so running stays true across
        // the whole chain.
        DownloadItem next = item.next;
        if (next != null) {
            task = new DownloadTask(next, this);
            task.executeOnExecutor(executor);
        } else {
            // Reached only after the last item of the chain finishes.
            state = DownloadState.Finish;
            if (listener != null)
                listener.onFinish(this);
            running = false;
        }
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public final boolean isPlayable(DownloadItem item) {
        // Video and Audio items count as playable; Signal items do not.
        return item.kind == ItemKind.Video || item.kind == ItemKind.Audio;
    }
}
