package app.classroom.model;

/**
 * One page of the question_pull_req query. isSelf is sent only when it is 0 or 1.
 */
public class QuestionPullRequest {
    public int page;
    public int countPerPage;
    public int status;
    public String number;
    public int isSelf = -1;
}
