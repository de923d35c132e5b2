package app.model2;

/**
 * The h5_doc_play_mode broadcast, read as a whole message.
 */
public class DocPlayMode extends BaseMessage {
}
