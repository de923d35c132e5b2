/*
 * Holds one statistics report of a stream as plain mutable fields: bitrates, frame rate,
 * resolution, network counters, per-transport track statistics and packet counts.
 */
package media;

import app.model.VideoResolution;
import rtc.report.AudioTrackInfo;
import rtc.report.PacketStats;
import rtc.report.TrackStats;

/**
 * One statistics report of a Lorrazo stream, as the native client delivers it.
 */
public class StreamState {
    public AudioTrackInfo bitrates = new AudioTrackInfo();
    public int frameRate;
    /**
     * Starts as an empty 0x0 resolution, so readers find an object before any report fills it.
     */
    public VideoResolution resolution = new VideoResolution(0, 0);
    public Network network = new Network();
    /**
     * Unlike the other object fields, this array starts null.
     */
    public TrackStats[] transports;
    public PacketStats packets = new PacketStats();

    /**
     * Bytes moved and the round-trip time of the stream's connection.
     */
    public static class Network {
        public long audioBytesSent;
        public long videoBytesSent;
        public long audioBytesReceived;
        public long videoBytesReceived;
        public double rtt;

        /**
         * Each getter only returns its public field, which callers may also set directly.
         */
        public long getAudioBytesSent() {
            return audioBytesSent;
        }

        public long getVideoBytesSent() {
            return videoBytesSent;
        }

        public long getAudioBytesReceived() {
            return audioBytesReceived;
        }

        public long getVideoBytesReceived() {
            return videoBytesReceived;
        }

        public double getRtt() {
            return rtt;
        }
    }
}
