/*
 * Tests the Q&A window opened from the room screen: it shows its pager with a QADetailFragment, a
 * student's ask button adds QuestionSendFragment, and a question goes from student to teacher and
 * the answer comes back. The last test reaches each tab's QAViewModel through tab, which polls for
 * an attached fragment with a view and the wanted QATabStatus argument. It reads lists through
 * questions, which maps a null LiveData value to an empty list so the polls never throw.
 */
package com.baijiayun.live.ui.toolbox.questionanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.classroom.model.ListItemModel;
import app.ui.AppResources;
import live.question.QADetailFragment;
import live.question.QADetailFragment.QATabStatus;
import live.question.QAViewModel;
import live.question.QuestionKeys;
import live.question.QuestionSendFragment;

/** R4: the room screen's Q&A action opens the questions window with its tabs of questions. */
@RunWith(RobolectricTestRunner.class)
public class QAInteractiveWindowTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void questionsOpenOverTheRoom() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9301", "Zoe", RoomStand.TEACHER);
        teacher.showQuestionAnswer();
        // findViewById can return null until the window is inflated, so null is checked first on
        // every poll.
        assertTrue(RoomStand.await(() -> teacher.findViewById(AppResources.id.qa_viewpager) != null
                && teacher.findViewById(AppResources.id.qa_viewpager).isShown()
                && teacher.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof QADetailFragment)));
    }

    /** A student's first click on "ask a question" shows the send page. */
    @Test
    public void askOpensTheSendPageOnTheFirstClick() throws Exception {
        LiveRoomBaseActivity student = stand.enter("9302", "Sid", RoomStand.STUDENT);
        student.showQuestionAnswer();
        assertTrue(RoomStand.await(() -> student.findViewById(AppResources.id.qa_send_question_btn) != null));
        // performClick is called directly, not through a dispatched touch; the check is that the
        // send fragment is then added.
        student.findViewById(AppResources.id.qa_send_question_btn).performClick();
        assertTrue(RoomStand.await(() -> student.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof QuestionSendFragment && f.isAdded())));
    }

    /** A student's question gets its id and status; the teacher's window pulls it, and her answer reaches the student's. */
    @Test
    public void questionAndAnswerReachTheOtherWindow() throws Exception {
        // Set on the server before either screen enters, so both joins see it.
        stand.server.partnerSettings.addProperty("enable_live_question_answer", 1);
        LiveRoomBaseActivity teacher = stand.enter("9301", "Zoe", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("9302", "Sid", RoomStand.STUDENT);
        student.showQuestionAnswer();
        QAViewModel mine = tab(student, QATabStatus.AllStatus);
        // A null result means the question was accepted for sending.
        assertNull(mine.generateQuestion("Why is the sky blue?"));
        assertTrue(RoomStand.await(() -> questions(mine).size() == 1));
        ListItemModel asked = questions(mine).get(0);
        // Not published (2), not replied (8).
        assertEquals(2 | 8, asked.total);

        teacher.showQuestionAnswer();
        QAViewModel toAnswer = tab(teacher, QATabStatus.ToAnswer);
        assertTrue(RoomStand.await(() -> questions(toAnswer).size() == 1));
        // The teacher's ToAnswer tab must list the same question, matched by the id the student's
        // list received.
        assertEquals(asked.id, questions(toAnswer).get(0).id);
        toAnswer.publishAnswer(asked.id, "Scattering");
        QAViewModel published = tab(student, QATabStatus.Published);
        // The Published entry holds two items, the question and then the answer, so both counts
        // must be reached before the contents are compared.
        assertTrue(RoomStand.await(() -> questions(published).size() == 1 && questions(published).get(0).itemList.size() == 2));
        assertEquals("Why is the sky blue?", questions(published).get(0).itemList.get(0).content);
        assertEquals("Scattering", questions(published).get(0).itemList.get(1).content);
    }

    /** The list of the screen's Q&A tab of this status, once the tab is shown. */
    private static QAViewModel tab(LiveRoomBaseActivity screen, QATabStatus status) throws InterruptedException {
        QADetailFragment[] tab = new QADetailFragment[1];
        // The match is stored in the array from inside the lambda so it can be returned after
        // await. Only fragments whose view exists count, so the view model belongs to a tab that
        // has been shown.
        assertTrue(RoomStand.await(() -> (tab[0] = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QADetailFragment && f.getView() != null
                        && f.requireArguments().getSerializable(QuestionKeys.QUESTION_TAB_STATUS) == status)
                .map(f -> (QADetailFragment) f).findFirst().orElse(null)) != null));
        return tab[0].getQaViewModel();
    }

    private static List<ListItemModel> questions(QAViewModel list) {
        // Reads the value twice, giving List.of() when LiveData has none yet.
        return list.getQuestionList().getValue() == null ? List.of() : list.getQuestionList().getValue();
    }
}
