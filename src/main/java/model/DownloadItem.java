package model;

import java.util.LinkedList;
import java.util.List;

import media.MediaInfo;
import subtitle.SubtitleItem;
import types.DownloadState;
import types.ItemKind;

/**
 * One file of a download: where it comes from, where it goes and how far it has got. The files of
 * one download (video or audio, signal) are chained by next; the head item holds the directory and
 * the state that a reset returns to.
 */
public class DownloadItem {
    /**
     * Name of the download; its subtitles are kept under dir + "/subtitle/" + name.
     */
    public String name;
    public ItemKind kind;
    public DownloadState status = DownloadState.New;

    /**
     * The url the next request goes to.
     */
    public String currentUrl;
    /**
     * Other urls of the same file, tried in turn when a request fails.
     */
    public LinkedList<String> backupUrls = new LinkedList<>();
    /**
     * The definition group the urls were taken from; null for files without one.
     */
    public MediaInfo.StreamGroup group;

    /**
     * Directory of the file, ending with a separator.
     */
    public String dir;
    public String fileName;

    /**
     * Size the server announced before the download.
     */
    public long size;
    public long downloadedLength;
    public long totalLength;
    /**
     * Bytes per second of the running request.
     */
    public long speed;
    /**
     * Length of the media in seconds, when known before the download.
     */
    public long durationHint;

    public List<SubtitleItem> subtitles;

    public DownloadItem next;
}
