package app.publish;

import app.room.LiveConstants;

public class PublishSession {

    /**
     * Starting value of code. Still -2 means no other code was stored.
     */
    public static final int NO_CODE = -2;

    public String streamId;
    public String ownerId;
    public String token;
    public LiveConstants.TransportProtocol config;
    public LiveConstants.MediaKind stream;
    public int retries = 0;
    public int code = NO_CODE;

    public int width = 0;
    public int height = 0;
    public int bitrate = 0;
    public int frameRate = 0;

    public boolean muted;
    public boolean subscribed;

    public int sequence = 0;
}
