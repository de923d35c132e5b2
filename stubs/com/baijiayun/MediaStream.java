// Stand-in for the maker's WebRTC fork (com.baijiayun): a media stream, a its audio and b its video
// tracks.
package com.baijiayun;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {

    public final List<AudioTrack> a = new ArrayList<>();
    public final List<VideoTrack> b = new ArrayList<>();
    private final String id;

    public MediaStream(String id) {
        this.id = id;
    }

    /** Adds an audio track. */
    public boolean d(AudioTrack track) {
        return !a.contains(track) && a.add(track);
    }

    /** Adds a video track. */
    public boolean e(VideoTrack track) {
        return !b.contains(track) && b.add(track);
    }

    /** Disposes the stream and its tracks. */
    public void g() {
        for (AudioTrack track : a) {
            track.c();
        }
        for (VideoTrack track : b) {
            track.c();
        }
        a.clear();
        b.clear();
    }

    /** The stream id. */
    public String h() {
        return id;
    }

    @Override
    public String toString() {
        return "[" + id + ":A=" + a.size() + ":V=" + b.size() + "]";
    }
}
