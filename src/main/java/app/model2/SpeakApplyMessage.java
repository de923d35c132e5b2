package app.model2;

/**
 * speak_apply_req and speak_apply_deny: a request to speak and its refusal, from the user in the
 * from field.
 */
public class SpeakApplyMessage extends FromUserMessage {
}
