package app.classroom.model;

import app.model2.BaseMessage;

/**
 * A question_pub_trigger request; the client fills in the message type when it sends it.
 */
public class QuestionPubRequest extends BaseMessage {
}
