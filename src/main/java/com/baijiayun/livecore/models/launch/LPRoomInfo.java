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
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("cover")
    public String cover;
    @SerializedName("max_users")
    public int maxUsers;
    @SerializedName("max_groups")
    public int maxGroups;
    /**
     * DEFAULT or ONEONONE; a one-on-one room with directEnd ends the class for any role.
     */
    @SerializedName("template")
    public LiveConstants.ClassMode template;
    @SerializedName("extension")
    public launch.ShareInfo extension;
    /**
     * 0/1 switches of the room, each read as off when the server omits it.
     */
    @SerializedName("enable_like")
    public int likeEnabled;
    @SerializedName("enable_question")
    public int questionEnabled;
    @SerializedName("student_auto_publish")
    public int studentAutoPublish;
    @SerializedName("teacher_auto_publish")
    public int teacherAutoPublish;
    /**
     * 2 is the sub-room mode, where switching class is offered only from a child room.
     */
    @SerializedName("sub_room_mode")
    public int subRoomMode;
    @SerializedName("auto_record")
    public boolean autoRecord;
    /**
     * Sent as direct_end with class_end.
     */
    @SerializedName("direct_end")
    public boolean directEnd;
    @SerializedName("disable_switch_class")
    public boolean switchDisabled;
    @SerializedName("doc_editable")
    public boolean docEditable;
    /**
     * 1 when the room runs in special (study room) mode.
     */
    @SerializedName("special_mode")
    public int specialMode;
    /**
     * Sent back with cloud-record requests.
     */
    @SerializedName("record_signal")
    public int recordSignal;
    /**
     * The assistant's permission switches the room starts from; null when the room sets none.
     */
    @SerializedName("assistant_switches")
    public app.classroom.model.AssistantSwitches assistantSwitches;
    /**
     * True when a smart pen may be paired in this room.
     */
    @SerializedName("enable_bluetooth_pen")
    public boolean bluetoothPenEnabled;
    /**
     * The like total the room starts from.
     */
    @SerializedName("like_total")
    public int taskTotal;
    /**
     * The number of seats of the speech layout.
     */
    @SerializedName("chat_size")
    public int chatSize;
    /**
     * Self-study room switches (0/1, read as off when omitted): the room is a self-study room, and
     * its tutoring and discussion modes are offered.
     */
    @SerializedName("enable_self_study")
    public int deviceEnabled;
    @SerializedName("enable_self_study_tutor")
    public int deviceReady;
    @SerializedName("enable_self_study_discuss")
    public int deviceConnected;
    /**
     * True when students may put questions to a coach in the self-study room.
     */
    @SerializedName("enable_self_study_coach")
    public boolean deviceAvailable;
    /**
     * True while the self-study room's tutors are all taken.
     */
    @SerializedName("self_study_tutor_busy")
    public boolean deviceBusy;
    /**
     * True once the class of this room is over.
     */
    @SerializedName("is_finished")
    public boolean finished;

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
