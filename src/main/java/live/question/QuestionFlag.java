package live.question;

/**
 * Status bits of a question, as the Q&A requests and answers carry them: a question is published
 * or not and replied or not; a request asks for the questions having any of the given bits (15
 * asks for all).
 */
public enum QuestionFlag {
    QuestionPublished(1),
    QuestionUnPublished(2),
    QuestionReplied(4),
    QuestionUnReplied(8);

    public final int value;

    QuestionFlag(int value) {
        this.value = value;
    }
}
