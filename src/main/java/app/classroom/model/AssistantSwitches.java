/*
 * Holds the assistant permission switches that Gson parses, where each flag accepts either a short
 * key or a longer enable_assistant_ key. All nine permission flags start true, so a key missing
 * from the JSON leaves that permission granted. equals and hashCode compare only those nine flags
 * and ignore enabled.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class AssistantSwitches {

    /**
     * Not part of equals or hashCode, so two objects that differ only here are equal.
     */
    public boolean enabled;

    // 是否开启助教麦克风权限
    @SerializedName(value = "speak", alternate = "enable_assistant_mic")
    public boolean micEnabled = true;

    // 是否开启助教画笔权限
    @SerializedName(value = "painter", alternate = "enable_assistant_brush")
    public boolean brushEnabled = true;

    // 是否开启助教公告权限
    @SerializedName(value = "notice", alternate = "enable_assistant_notice")
    public boolean noticeEnabled = true;

    // 是否开启助教课件控制权限
    @SerializedName(value = "document_control", alternate = "enable_assistant_doc_control")
    public boolean docControlEnabled = true;

    // 是否开启助教上传课件权限
    @SerializedName(value = "document_upload", alternate = "enable_assistant_doc_upload")
    public boolean docUploadEnabled = true;

    // 是否开启助教禁言及踢人功能
    @SerializedName(value = "forbid_and_kick", alternate = "enable_assistant_forbidden_op")
    public boolean forbidEnabled = true;

    // 是否开启助教上下课功能
    @SerializedName(value = "class_start_end", alternate = "enable_assistant_class_on_off")
    public boolean classOnOffEnabled = true;

    // 助教云录制权限
    @SerializedName(value = "cloud_record", alternate = "enable_assistant_cloud_record")
    public boolean cloudRecordEnabled = true;

    // 助教答题权限
    @SerializedName(value = "answer", alternate = "enable_assistant_answer_machine")
    public boolean answerEnabled = true;

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // AssistantSwitches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AssistantSwitches that = (AssistantSwitches) o;
        return that.micEnabled == micEnabled
                && that.brushEnabled == brushEnabled
                && that.noticeEnabled == noticeEnabled
                && that.docControlEnabled == docControlEnabled
                && that.docUploadEnabled == docUploadEnabled
                && that.forbidEnabled == forbidEnabled
                && that.classOnOffEnabled == classOnOffEnabled
                && that.cloudRecordEnabled == cloudRecordEnabled
                && that.answerEnabled == answerEnabled;
    }

    @Override
    public int hashCode() {
        // Folds the same nine flags in a fixed order with multiplier 31, so the order matters:
        // with only answerEnabled true the hash is 1, and with only cloudRecordEnabled true it is
        // 31.
        int result = micEnabled ? 1 : 0;
        result = 31 * result + (brushEnabled ? 1 : 0);
        result = 31 * result + (noticeEnabled ? 1 : 0);
        result = 31 * result + (docControlEnabled ? 1 : 0);
        result = 31 * result + (docUploadEnabled ? 1 : 0);
        result = 31 * result + (forbidEnabled ? 1 : 0);
        result = 31 * result + (classOnOffEnabled ? 1 : 0);
        result = 31 * result + (cloudRecordEnabled ? 1 : 0);
        result = 31 * result + (answerEnabled ? 1 : 0);
        return result;
    }
}
