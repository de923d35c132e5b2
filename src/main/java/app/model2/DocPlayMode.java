package app.model2;

/**
 * The h5_doc_play_mode broadcast, read as a whole message: key and the documents with their mode.
 */
public class DocPlayMode extends MessageRecord {
}
