package live.question;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\0\n\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2={"GENERATE_QUESTION", "", "QUESTION_ID", "QUESTION_TAB_STATUS", "QUOTE_CONTENT", "liveplayer-sdk-ui_release"}, k=2, mv={1, 5, 1}, xi=48)
public final class QuestionKeys {
    public static final @NotNull String QUESTION_ID = "questionId";
    public static final @NotNull String QUOTE_CONTENT = "quoteContent";
    public static final @NotNull String GENERATE_QUESTION = "generateQuestion";
    public static final @NotNull String QUESTION_TAB_STATUS = "tabStatus";

}
