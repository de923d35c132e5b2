/*
 * Live room state parsed from JSON and read through the live room contract: the speaker, the audio
 * and video switches, link type, stream definitions, publish server and index, and video size.
 * Getters fill gaps with defaults, so an absent definitions list or resolution yields an empty
 * list or a size of 0.
 */
package app.model;

import app.base.BaseLoginMessage;
import app.room.LiveConstants;
import app.contract.LiveRoom;
import app.base.MemberInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomInfo extends BaseLoginMessage implements LiveRoom {
    public Member speaker;

    @SerializedName(value = "skip_release")
    public int skipRelease;

    @SerializedName(value = "audio_on")
    public boolean audioOn;

    @SerializedName(value = "video_on")
    public boolean videoOn;

    @SerializedName(value = "link_type")
    public LiveConstants.TransportProtocol linkType;

    /**
     * Starts at 1 and keeps that value when the response has no support_mute_stream key.
     */
    @SerializedName(value = "support_mute_stream")
    public int supportMuteStream = 1;

    @SerializedName(value = "definitions")
    public ArrayList<LiveConstants.Definition> definitions;

    @SerializedName(value = "publish_server")
    public PublishServer publishServer;

    @SerializedName(value = "publish_index")
    public int publishIndex;

    @SerializedName(value = "video_resolution")
    public VideoResolution videoResolution;

    @Override
    public MemberInfo getSpeaker() {
        return speaker;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public int getSkipRelease() {
        return skipRelease;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    /**
     * The empty list is created per call and not stored, so adding to it does not change this
     * room.
     */
    @Override
    public List<LiveConstants.Definition> getDefinitions() {
        return definitions == null ? new ArrayList<>() : definitions;
    }

    public void setVideoResolution(VideoResolution videoResolution) {
        this.videoResolution = videoResolution;
    }

    @Override
    public int getVideoWidth() {
        return videoResolution == null ? 0 : videoResolution.width;
    }

    @Override
    public int getVideoHeight() {
        return videoResolution == null ? 0 : videoResolution.height;
    }
}
