package app.classroom.model;

import app.model2.BaseMessage;

/**
 * attention_detection_end: the teacher ended the attention check.
 */
public class AttentionEndMessage extends BaseMessage {
}
