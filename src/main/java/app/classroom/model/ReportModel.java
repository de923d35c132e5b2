/*
 * Describes one report for a room and user: the partner, the user's name, avatar and number, a
 * date, a report number, a status code with its message, and a report url. The date stays a string
 * as received.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class ReportModel {
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("partner_id")
    public String partnerId;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_avatar")
    public String userAvatar;
    @SerializedName("date")
    public String date;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("report_no")
    public String reportNo;
    @SerializedName("report_status_msg")
    public String reportStatusMsg;
    @SerializedName("report_status")
    public int reportStatus;
    @SerializedName("report_url")
    public String reportUrl;
}
