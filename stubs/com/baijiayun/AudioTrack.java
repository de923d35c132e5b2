// Stand-in for the maker's WebRTC fork (com.baijiayun): an audio track.
package com.baijiayun;

public class AudioTrack extends MediaStreamTrack {

    public AudioTrack(String id) {
        super(id, "audio");
    }
}
