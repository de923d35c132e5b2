package com.baijiayun.livecore.models.launch;

import app.room.LiveConstants;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The class_data object of the room enter reply: what the server says about the room itself.
 */
public class LPRoomInfo {
    @SerializedName("id")
    public long roomId;
    /**
     * Sent as class_name in the room server login.
     */
    @SerializedName("title")
    public String loginKey;
    @SerializedName("type")
    public LiveConstants.RoomLayout roomType;
    @SerializedName("sub_type")
    public int roomSubType;
    @SerializedName("source")
    public int roomSource;
    @SerializedName("webrtc_type")
    public int webrtcType;
    /**
     * End types that may not enter; Android is 4.
     */
    @SerializedName("forbidden_end_types")
    public List<Integer> forbiddenPlatforms;
    @SerializedName("is_audio_only")
    public boolean audioOnly;
    @SerializedName("is_large_room")
    public boolean largeRoom;
    @SerializedName("live_type")
    public int liveType;
    @SerializedName("mix_type")
    public int mixType;
    @SerializedName("shift_type")
    public int shiftType;
    @SerializedName("live_info")
    public LiveInfo liveInfo;

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    /**
     * The room's live stream, present for rooms pushed to a CDN.
     */
    public static class LiveInfo {
        @SerializedName("stream_id")
        public String streamId;

        public String getStreamId() {
            return streamId;
        }
    }
}
