/*
 * Progress report for a PPT transcode keyed by fid: page counts, a progress value, timing strings,
 * a status code and error details.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class PptTranscodeStatus {

    @SerializedName("fid")
    public String fid;

    @SerializedName("total")
    public int total;

    @SerializedName("current")
    public int current;

    //进度条
    @SerializedName("progress")
    public int progress;

    @SerializedName("start_transcode_time")
    public String startTranscodeTime;

    @SerializedName("first_recv_time")
    public String firstRecvTime;

    @SerializedName("last_recv_time")
    public String lastRecvTime;

    @SerializedName("ppt_status")
    public int pptStatus;

    @SerializedName("error_type")
    public int errorType;

    @SerializedName("error_msg")
    public String errorMsg;

    public PptTranscodeStatus() {
    }

    /**
     * Builds an error-only status; counts, progress and times keep their defaults of 0 or null.
     */
    public PptTranscodeStatus(int errorType, String errorMsg) {
        this.errorType = errorType;
        this.errorMsg = errorMsg;
    }
}
