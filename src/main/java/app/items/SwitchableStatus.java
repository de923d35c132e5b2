package app.items;

/**
 * Where a switchable view is shown: in the main area, in the speaker list, or fullscreen.
 */
public enum SwitchableStatus {
    MainVideo,
    SpeakList,
    MaxScreen
}
