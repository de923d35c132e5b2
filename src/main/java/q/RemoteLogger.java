package q;

import java.util.HashMap;
import java.util.Map;

import logging.LogReporter;

/**
 * The playback room's remote log: lines go to the SDK's log uploader, tagged with the class being
 * played and the scene ("回放" for playback). The upload address and the lowest level uploaded
 * come from the class's room config.
 */
public class RemoteLogger {
    private static volatile RemoteLogger instance;

    private final Map<String, String> tags = new HashMap<>();

    private RemoteLogger() {
    }

    public static RemoteLogger getInstance() {
        if (instance == null) {
            synchronized (RemoteLogger.class) {
                if (instance == null) {
                    instance = new RemoteLogger();
                }
            }
        }
        return instance;
    }

    /**
     * Tags later lines with an online class; version -1 means the latest.
     */
    public synchronized RemoteLogger setRoomInfo(String classId, String roomKey, String sessionId, int version) {
        tags.clear();
        tags.put("class_id", classId);
        tags.put("room_key", roomKey);
        tags.put("session_id", sessionId);
        tags.put("version", String.valueOf(version));
        tags.put("offline", "0");
        applyTags();
        return this;
    }

    /**
     * Tags later lines with a downloaded class.
     */
    public synchronized RemoteLogger setOfflineRoomInfo(String classId, String roomKey, String sessionId) {
        tags.clear();
        tags.put("class_id", classId);
        tags.put("room_key", roomKey);
        tags.put("session_id", sessionId);
        tags.put("offline", "1");
        applyTags();
        return this;
    }

    public synchronized RemoteLogger setScene(String scene) {
        tags.put("scene", scene);
        applyTags();
        return this;
    }

    /**
     * Uploads to url (an http(s) address, otherwise uploading stops) the lines of at least
     * minLevel: 0 debug, 1 info, 2 warn, 3 error.
     */
    public void updateConfig(String url, int minLevel) {
        LogReporter.getInstance().configure(url, minLevel, false);
    }

    public void info(String message) {
        LogReporter.getInstance().info(message);
    }

    public void error(String message) {
        LogReporter.getInstance().error(message);
    }

    private void applyTags() {
        LogReporter.getInstance().setTags(new HashMap<>(tags)).setSource("playback");
    }
}
