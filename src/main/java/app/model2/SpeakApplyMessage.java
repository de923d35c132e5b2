package app.model2;

/**
 * speak_apply_req and speak_apply_deny: a request to speak and its refusal.
 */
public class SpeakApplyMessage extends BaseMessage {
}
