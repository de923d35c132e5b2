/*
 * Bean for a student question and the assistant's answer. Gson fills the private fields, and
 * callers read or change them through getters and setters. Times, the delete flag and the answer
 * type are kept as strings exactly as received; only studentStatus is numeric. getAnswerTypeText
 * turns studentStatus into a localized label through a Context, so it needs an Android context
 * while the rest is plain data.
 */
package app.classroom.model;

import android.content.Context;

import app.R;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionAnswer extends BaseModel {

    @SerializedName("id")
    private String id;

    @SerializedName("partner_id")
    private String partnerId;

    @SerializedName("student_number")
    private String studentNumber;

    @SerializedName("student_name")
    private String studentName;

    @SerializedName("room_id")
    private String roomId;

    @SerializedName("question_content")
    private String questionContent;

    @SerializedName("answer_content")
    private String answerContent;

    @SerializedName("answer_type")
    private String answerType;

    @SerializedName("answer_assistant_number")
    private String answerAssistantNumber;

    @SerializedName("answer_assistant_name")
    private String answerAssistantName;

    @SerializedName("create_time")
    private String createTime;

    @SerializedName("update_time")
    private String updateTime;

    @SerializedName("is_delete")
    private String isDelete;

    /**
     * The image lists stay null when their key is missing from the JSON, so callers should not
     * assume an empty list.
     */
    @SerializedName("question_pic")
    private List<String> questionPic;

    @SerializedName("answer_pic")
    private List<String> answerPic;

    @SerializedName("room_title")
    private String roomTitle;

    /**
     * Status code read by getAnswerTypeText; it is 0 when absent.
     */
    @SerializedName("student_status")
    private int studentStatus;

    public String getAnswerAssistantName() {
        return answerAssistantName;
    }

    public String getAnswerAssistantNumber() {
        return answerAssistantNumber;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public List<String> getAnswerPic() {
        return answerPic;
    }

    /**
     * Raw string value; it does not feed the label from getAnswerTypeText.
     */
    public String getAnswerType() {
        return answerType;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returned as the raw string from the server, so callers compare text rather than a boolean.
     */
    public String getIsDelete() {
        return isDelete;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public List<String> getQuestionPic() {
        return questionPic;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public int getStudentStatus() {
        return studentStatus;
    }

    /**
     * Chooses the label from studentStatus, not from answerType. Codes 1, 2 and 3 each map to
     * their own string. Any other value, including the default 0 or a negative code, yields
     * student_status_other. The empty starting value is always replaced, because every branch
     * assigns one.
     */
    public String getAnswerTypeText(Context context) {

        String type = "";
        switch (studentStatus) {
            case 1:
                type = context.getString(R.string.student_status_1);
                break;

            case 2:
                type = context.getString(R.string.student_status_2);
                break;

            case 3:
                type = context.getString(R.string.student_status_3);
                break;

            default:
                type = context.getString(R.string.student_status_other);
                break;
        }

        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Setters only change this object and validate nothing, so nulls are stored as given.
     */
    public void setAnswerAssistantName(String answerAssistantName) {
        this.answerAssistantName = answerAssistantName;
    }

    public void setAnswerAssistantNumber(String answerAssistantNumber) {
        this.answerAssistantNumber = answerAssistantNumber;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswerPic(List<String> answerPic) {
        this.answerPic = answerPic;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setQuestionPic(List<String> questionPic) {
        this.questionPic = questionPic;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public void setStudentStatus(int studentStatus) {
        this.studentStatus = studentStatus;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
