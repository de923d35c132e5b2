package app.host;

import app.model.QuestionInfo;

/**
 * What the host of a question screen is asked to do: submit the chosen answer, or confirm the
 * result shown.
 */
public interface Request {

    void submit(QuestionInfo questionInfo);

    void confirm();

    /**
     * Enables the submit button while an answer is chosen.
     */
    void setSubmitEnabled(boolean enabled);
}
