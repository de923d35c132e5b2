package app.classroom.model;

import app.model2.BaseMessage;

import com.google.gson.annotations.SerializedName;

/**
 * One submission to an answer sheet.
 */
public class AnswerSubmitMessage extends BaseMessage {
    @SerializedName("answer_id")
    public Integer answerId;
}
