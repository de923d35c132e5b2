package app.rtc.message;

import app.classroom.model.ChatServer;

/**
 * One uplink or downlink of this client, as the link_info_res debug reply reports it. The uplink
 * fields are set for the published stream and the downlink fields for each pulled one.
 */
public class LinkInfo {
    public String linkType;
    public boolean audioOn;
    public boolean videoOn;
    public String tag;
    public long timestamp;
    public ChatServer uplinkServer;
    public int uplinkIndex;
    public String uplinkStreamName;
    public String uplinkConnectStatus;
    public ChatServer downlinkServer;
    public AudioVideoStats downlinkStream;
    public String downlinkStreamName;
    public String downlinkConnectStatus;
    public int blockCount;
}
