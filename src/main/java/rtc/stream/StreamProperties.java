/*
 * Mutable description of one stream: its local and remote uid and unum, its media server, how many
 * layers it has, and whether it carries audio and video. Identity strings start empty and
 * layerCount starts at 1. The local flag is fixed at construction and only chooses which identity
 * toString prints.
 */
package rtc.stream;

public class StreamProperties {
    private String localUid = "";
    private String localUnum = "";
    private String mediaServer = "";
    private String remoteUid = "";
    private String remoteUnum = "";

    private int layerCount = 1;

    private boolean video = true;
    private boolean audio = true;

    private boolean local = false;

    public StreamProperties(boolean audio, boolean video, boolean local) {
        this.audio = audio;
        this.video = video;
        this.local = local;
    }



    public String getLocalUid() {
        return localUid;
    }

    public String getLocalUnum() {
        return localUnum;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public String getRemoteUid() {
        return remoteUid;
    }

    public String getRemoteUnum() {
        return remoteUnum;
    }

    public int getLayerCount() { return layerCount; }

    /**
     * False for the default layerCount of 1, true from 2 upward.
     */
    public boolean hasMultipleLayers() { return layerCount > 1; }

    public boolean isVideo() {
        return video;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }


    public void setLocalUid(String localUid) {
        this.localUid = localUid;
    }

    public void setLocalUnum(String localUnum) {
        this.localUnum = localUnum;
    }

    public void setMediaServer(String mediaServer) {
        this.mediaServer = mediaServer;
    }

    public void setRemoteUid(String remoteUid) {
        this.remoteUid = remoteUid;
    }

    public void setRemoteUnum(String remoteUnum) {
        this.remoteUnum = remoteUnum;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setLayerCount(int layerCount) {
        this.layerCount = layerCount;
    }

    @Override
    public String toString() {
        String header = "Stream properties: ";
        // Example: a local stream with uid u1, unum n1 and server s prints "Stream properties:
        // local(uid=u1, unum=n1), mediaServer:s".
        String body = local ?
                "local(uid=" + localUid + ", unum=" + localUnum + ")" :
                "remote(uid=" + remoteUid + ", unum=" + remoteUnum + ")";
        return header + body + (", mediaServer:" + mediaServer);
    }
}
