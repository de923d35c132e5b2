package app.publish;

import app.classroom.model.ChatServer;
import app.classroom.model.RoomConfig;
import app.room.LiveConstants;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class MediaServerInfo {

    public Map<String, Object> webrtcInfo;
    public String webrtcSignalUri;
    public LiveConstants.TransportProtocol publisher;
    public LiveConstants.TransportProtocol subscriber;
    public ArrayList<ChatServer> uplinkServers;
    public int webrtcType;
    public long roomId;
    /**
     * The TreeMap iterates the domains in ascending key order, lowest first, whatever the insertion
     * order.
     */
    public TreeMap<Integer, RoomConfig.CdnDomain> cdnDomains;
}
