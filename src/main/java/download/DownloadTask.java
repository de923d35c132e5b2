/*
 * Downloads one DownloadItem on an AsyncTask background thread, resuming from its downloadedLength
 * with an HTTP Range request and writing into the local file at that offset. doInBackground first
 * fetches subtitle files, then requests the current URL, checks the status code and lengths, and
 * copies the body through ProgressFile. ProgressFile updates downloadedLength and speed on every
 * write and publishes progress at most every 200 ms. Outcomes are recorded in task.status and, for
 * failures, in the shared error field. onProgressUpdate and onPostExecute turn these into
 * DownloadObserver callbacks, and cancelRequested separates a user cancel, which silences
 * callbacks, from a pause.
 */
package download;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import net.garrobex.HttpCall;
import net.garrobex.ResponseWrapper;

import com.baijiahulian.common.networkv2.HttpException;

import model.DownloadItem;

import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import player.log.PlayerLog;

import types.DownloadState;

import subtitle.SubtitleItem;

import app.util2.PlayerUtils;

import okio.Okio;
import okio.BufferedSink;
import okhttp3.internal.Util;

public class DownloadTask extends AsyncTask<Void, DownloadItem, DownloadItem> {
    public DownloadItem task;
    public DownloadObserver listener;
    /**
     * Last failure of this run, passed to onError when an Error status is published.
     */
    public HttpException error;
    public long startTime;
    /**
     * Set through setCancelRequested before cancelling, so that the cancel counts as a user cancel
     * rather than a pause.
     */
    public boolean cancelRequested = false;

    public DownloadTask(DownloadItem item, DownloadObserver listener) {
        this.task = item;
        this.listener = listener;
    }

    @Override
    public DownloadItem doInBackground(Void... voids) {
        // Resets error to a generic placeholder; each failure path below replaces it before
        // publishing Error.
        error = new HttpException(new Exception("未知错误"));

        // Handles a task cancelled before it started. A user cancel becomes Cancel, a New task
        // becomes Pause so it can resume later, and any other status is kept.
        if (isCancelled()) {
            if (cancelRequested) {
                task.status = DownloadState.Cancel;
            } else {
                if (task.status == DownloadState.New) {
                    task.status = DownloadState.Pause;
                }
            }
            publishProgress(task);
            return task;
        }

        // startTime anchors the speed computed in ProgressFile.write, and from is the resume
        // offset used for both the Range header and the file seek.
        startTime = System.currentTimeMillis();
        long from = task.downloadedLength;
        task.speed = 0;

        downloadSubtitles();

        Response response;
        try {
            Request request = new Request.Builder()
                    .url(task.currentUrl)
                    .header("RANGE", "bytes=" + from + "-")
                    .build();

            response = DownloadHelper.getClient().newCall(request).execute();

            // Only a fresh download takes totalLength from the response, because on resume the
            // body length covers just the remaining bytes, so the stored total is kept.
            if (from == 0 && response.body() != null) {
                task.totalLength = response.body().contentLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
            task.status = DownloadState.Error;
            error = new HttpException(1000, e.getMessage());
            publishProgress(task);
            return task;
        } finally {
            // currentUrl leaves backupUrls whether or not the request succeeded. copyStream
            // re-appends it at the back once the body has been read, while a URL whose request
            // threw stays removed.
            task.backupUrls.remove(task.currentUrl);
        }

        // 403, 404 and every 5xx end the run as Error carrying the response code. Any other code,
        // including other 4xx, goes on to write the body.
        if (response.code() == 403 || response.code() == 404 || response.code() >= 500) {
            Util.closeQuietly(response.body());
            task.status = DownloadState.Error;
            error = new HttpException(response.code(), "服务器内部错误");
            publishProgress(task);
            return task;
        }

        if (!TextUtils.isEmpty(task.dir)) {
            File dir = new File(task.dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A resume offset beyond the known total cannot belong to this resource, so the run
            // fails instead of requesting a range past the end.
            if (from > task.totalLength) {
                Util.closeQuietly(response.body());
                task.status = DownloadState.Error;
                error = new HttpException(new Exception("断点文件异常，需要删除后重新下载"));
                publishProgress(task);
                return task;
            } else if (from == task.totalLength && from > 0) {
                Util.closeQuietly(response.body());
                task.status = DownloadState.Finish;
                return task;
            } else {
                File file = new File(task.dir, task.fileName);
                RandomAccessFile rFile;
                try {
                    // Opening in "rw" mode creates the file if it is absent, and seeking to from
                    // writes after the existing bytes instead of overwriting them.
                    rFile = new ProgressFile(file, "rw", from);
                    rFile.seek(from);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    task.status = DownloadState.Error;
                    error = new HttpException(ex);
                    Util.closeQuietly(response.body());
                    publishProgress(task);
                    return task;
                }
                InputStream inputStream = response.body().byteStream();
                try {
                    // Downloading is set before the copy so the completion check below can require
                    // it. onReady here runs on the background thread.
                    task.status = DownloadState.Downloading;
                    listener.onReady(task);
                    copyStream(inputStream, rFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    task.speed = 0;
                    task.status = DownloadState.Error;
                    error = new HttpException(1001, ex.getMessage());
                    publishProgress(task);
                    return task;
                }

                // copyStream returns early on cancel, so a cancelled copy becomes Pause and keeps
                // its downloadedLength for resuming.
                if (isCancelled()) {
                    task.speed = 0;
                    task.status = DownloadState.Pause;
                } else {
                    if (file.length() == task.totalLength && task.status == DownloadState.Downloading) {
                        //这里只表示下载完成，不是成功
                        task.speed = 0;
                        task.status = DownloadState.Finish;
                    } else {
                        // A disk size different from the tracked downloadedLength means the file
                        // and the counter disagree, so the run fails. If they match but fall short
                        // of the total, the status stays Downloading.
                        if (file.length() != task.downloadedLength) {
                            task.speed = 0;
                            task.status = DownloadState.Error;
                            Log.e("由于不明原因，文件保存有误", task.fileName);
                            error = new HttpException(new Exception("由于不明原因，文件保存有误"));
                        }
                    }
                }

                publishProgress(task);
                return task;
            }
        } else {
            task.status = DownloadState.Error;
            error = new HttpException(new Exception("文件路径异常"));
            Util.closeQuietly(response.body());
            publishProgress(task);
            return task;
        }
    }

    /**
     * Fetches each subtitle track whose URL starts with "http" into dir/subtitle/name/. A
     * successful download rewrites track.url to the local absolute path, while a failed one leaves
     * the remote URL. An IOException skips only that track. A null response or body returns at
     * once, leaving later tracks unfetched and the final onReady uncalled.
     */
    public final void downloadSubtitles() {
        // 下载字幕
        if (PlayerUtils.isEmpty(task.subtitles)) {
            return;
        }
        File subtitleDir = new File(task.dir + "/subtitle/" + task.name);
        subtitleDir.mkdirs();
        for (SubtitleItem track : task.subtitles) {
            if (!track.url.startsWith("http")) {
                continue;
            }
            File subtitle = new File(subtitleDir, DownloadHelper.getFileName(track.url));
            DownloadHelper.getDownloadClient().download(track.url, subtitle, null);
            HttpCall call = DownloadHelper.getDownloadClient().download(track.url, subtitle, null);
            BufferedSink sink = null;
            ResponseWrapper res = null;
            try {
                res = call.execute(this);
                if (res == null
                        || res.getResponse() == null
                        || res.getResponse().body() == null) {
                    return;
                }
                if (res.isSuccessful()) {
                    sink = Okio.buffer(Okio.sink(subtitle));
                    sink.writeAll(res.getResponse().body().source());
                    sink.flush();
                    track.url = subtitle.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return, so the sink and the response
                // body are always closed.
                Util.closeQuietly(sink);
                if (res != null && res.getResponse() != null) {
                    Util.closeQuietly(res.getResponse().body());
                }
            }

        }
        // Notifies the observer from the background thread once every track has been handled.
        listener.onReady(task);
    }

    @Override
    public void onCancelled(DownloadItem downloadItem) {
        super.onCancelled(downloadItem);
        if (downloadItem != null) {
            downloadItem.status = DownloadState.Pause;
            onProgressUpdate(downloadItem);
        }
    }

    /**
     * Copies in 8 KB chunks and checks cancellation before each write, so a cancel takes effect
     * within one chunk. It does nothing if either stream is null. The finally block closes the
     * file and both streams, then moves currentUrl to the back of backupUrls when the last read
     * returned data or reached end of stream.
     */
    public final void copyStream(InputStream in, RandomAccessFile out) throws Exception {
        if (in == null || out == null) {
            return;
        }
        BufferedInputStream input = null;
        byte[] tmp = new byte[8192];
        int count = 0;
        try {
            input = new BufferedInputStream(in, 8192);
            // read returns -1 at end of stream, which ends the loop normally.
            while ((count = input.read(tmp, 0, tmp.length)) != -1) {
                if (isCancelled()) {
                    return;
                }
                out.write(tmp, 0, count);
            }
        } finally {
            out.close();
            input.close();
            in.close();
            if (count > 0 || count == -1) {
                PlayerLog.error("download addLast " + task.backupUrls.size() + ", "
                        + task.currentUrl);
                task.backupUrls.addLast(task.currentUrl);
            }
        }
    }

    /**
     * Must be called before cancel so that doInBackground's early check and onProgressUpdate both
     * see a user cancel.
     */
    public void setCancelRequested(boolean cancelRequested) {
        this.cancelRequested = cancelRequested;
    }

    @Override
    public void onProgressUpdate(DownloadItem... values) {
        // A user cancel suppresses every progress callback.
        if (isCancelled() && cancelRequested) {
            return;
        }
        super.onProgressUpdate(values);
        if (listener == null) {
            return;
        }
        // Only values[0] is read, since publishProgress is always called with the single task.
        // Finish and Cancel fall to default, and Finish is reported by onPostExecute.
        switch (values[0].status) {
            case New:
                listener.onReady(values[0]);
                listener.onStart(values[0]);
                break;
            case Downloading:
                listener.onStart(values[0]);
                break;
            case Pause:
                listener.onReady(values[0]);
                listener.onResume(values[0]);
                break;
            case Error:
                listener.onReady(values[0]);
                listener.onError(values[0], error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostExecute(DownloadItem downloadItem) {
        super.onPostExecute(downloadItem);
        if (listener == null) {
            return;
        }
        // Reads task.status rather than the argument; they are the same object because
        // doInBackground always returns task. Only Finish triggers callbacks here, since failures
        // were already published before returning.
        switch (task.status) {
            case Finish:
                listener.onReady(task);
                listener.onFinish(downloadItem);
                break;
            default:
                break;
        }
    }

    /**
     * RandomAccessFile that counts every write. offset tracks the absolute position written so far
     * and is mirrored into task.downloadedLength, while bytesWritten counts only this run's bytes,
     * for speed. As an inner class it reads the enclosing task and startTime.
     */
    public final class ProgressFile extends RandomAccessFile {
        public long offset = 0;
        public long bytesWritten = 0;
        public long lastUpdateTime;

        public ProgressFile(File file, String mode, long offset) throws FileNotFoundException {
            super(file, mode);
            this.offset = offset;
            lastUpdateTime = System.currentTimeMillis();
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            // 写缓冲之后再写增量统计
            offset += byteCount;
            bytesWritten += byteCount;
            task.downloadedLength = offset;
            // Speed is this run's bytes divided by whole seconds since startTime, with 0 s raised
            // to 1 to avoid dividing by zero. For example, 3,000,000 bytes after 2.7 s gives an
            // interval of 2 and a speed of 1,500,000 B/s.
            long interval = (System.currentTimeMillis() - startTime) / 1000;
            if (interval == 0) {
                interval += 1;
            }
            task.speed = bytesWritten / interval;
            //每200毫秒更新一次
            if (System.currentTimeMillis() - lastUpdateTime >= 200) {
                // Each throttled publish forces Downloading, so the observer receives onStart with
                // the current length and speed.
                task.status = DownloadState.Downloading;
                publishProgress(task);
                lastUpdateTime = System.currentTimeMillis();
            }
        }
    }
}
