/*
 * Chooses the main signal file and the chat segments for one PlayInfo and hands both to the
 * PlayerController through prepare. load stores the info and returns an Observable whose
 * subscription runs dispatchDownloads, then emits that same info and completes. When loader is
 * set, each chat segment is downloaded synchronously before prepare is called.
 */
package playback.loader;

import android.text.TextUtils;

import app.media.player.PlayerController;
import app.signal.SignalSegment;

import app.download.DownloadItem;

import io.reactivex.Emitter;
import io.reactivex.Observable;

import playinfo.PlayInfo;
import playinfo.PlayInfo.PlayFile;
import playinfo.PlayInfo.PlayFiles;

public class PlayerDataDispatcher {

    public PlayInfo videoInfo;

    public PlayerController listener;

    // Set for an online playback: it downloads the chat segments before the player is prepared.
    public PlayerLoader loader;

    public PlayerDataDispatcher(PlayerController listener) {
        this.listener = listener;
    }

    private void loadData(Emitter<PlayInfo> subscriber) throws Exception {
        dispatchDownloads();
        subscriber.onNext(videoInfo);
        subscriber.onComplete();
    }

    /**
     * Only stores info here; dispatchDownloads runs on each subscription, on the subscribing
     * thread. The same PlayInfo is emitted only after listener.prepare has returned.
     */
    public Observable<PlayInfo> load(PlayInfo info) {
        this.videoInfo = info;
        return Observable.create(this::loadData);
    }

    public final void dispatchDownloads() {
        PlayFiles playFiles = videoInfo.playFiles;
        PlayFile dataFile = playFiles.all;
        DownloadItem downloadItem = videoInfo.downloadItem;
        // True only when a download item exists, its mode is positive or -1, and its version is at
        // most the fixed threshold. In that case both command.json and the separate chat files are
        // skipped, leaving all.json and the placeholder segment.
        boolean startCommandOptEnable = downloadItem != null && (downloadItem.mode > 0 || downloadItem.mode == -1)
                && downloadItem.version <= 67240300L;
        // 满足上述条件时不使用command.json
        if (!startCommandOptEnable && playFiles.command != null && playFiles.command.file != null) {
            dataFile = playFiles.command;
        }
        SignalSegment[] segments;

        String chatUrl = videoInfo.meta.chatUrl;
        // A non-empty chatUrl without "chat" in it gives the player null segments. Otherwise, with
        // chats listed and the flag off, one segment is built per chat file; failing that, the
        // single placeholder below is used.
        if (!TextUtils.isEmpty(chatUrl) && !chatUrl.contains("chat")) {
            segments = null;
        } else if (videoInfo.playFiles.chats != null && !startCommandOptEnable) {
            //有多个聊天文件
            segments = new SignalSegment[videoInfo.playFiles.chats.length];
            for (int i = 0; i < videoInfo.playFiles.chats.length; i++) {
                // Timestamps start at Integer.MIN_VALUE. The label carries the URL that the
                // loader's downloadChat fetches into this file.
                SignalSegment segment = new SignalSegment(Integer.MIN_VALUE, Integer.MIN_VALUE, videoInfo.playFiles.chats[i].file);
                segment.label = videoInfo.playFiles.chats[i].url;
                // Without a loader the chat file is expected to be on disk already; with one, this
                // blocks until downloadChat emits its first segment.
                segments[i] = loader == null ? segment : loader.downloadChat(segment).blockingFirst();
            }
        } else {
            //传入一个空的seg
            segments = new SignalSegment[1];
            SignalSegment segment = new SignalSegment();
            // The placeholder always points at all.json, even when dataFile is command.json.
            segment.file = videoInfo.playFiles.all.file;
            segment.firstTimestamp = -1;//标记表示为空的segment
            segments[0] = segment;
        }

        listener.prepare(dataFile.file, segments);
    }

}
