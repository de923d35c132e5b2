package types;

/**
 * State of a download or of one of its files.
 */
public enum DownloadState {
    New,
    Downloading,
    Pause,
    Error,
    Finish,
    Cancel
}
