/*
 * Holds the state of one publish link: server and CDN addresses, URL, transport, media kind, retry
 * and loss counters, indexes and media flags.
 */
package app.publish;

import app.room.LiveConstants;

public class PublishSession {

    /**
     * Starting value of streamId. Still -2 means no other code was stored.
     */
    public static final int NO_CODE = -2;

    public String ipAddr;
    public String cdnAddr;
    public String url;
    public LiveConstants.TransportProtocol linkType;
    public LiveConstants.MediaKind mediaType;
    public int retryCount = 0;
    /**
     * Left at NO_CODE until some other code is stored.
     */
    public int streamId = NO_CODE;

    public int port = 0;
    public int lossRate = 0;
    public int publishIndex = 0;
    public int videoOffset = 0;

    public boolean videoOn;
    public boolean audioOn;

    public int sequence = 0;
}
