package com.baijiayun.live.ui.toolbox.questionanswer;

import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.AppResources;
import live.question.QADetailFragment;

/** R4: the room screen's Q&A action opens the questions window with its tabs of questions. */
@RunWith(RobolectricTestRunner.class)
public class QAInteractiveWindowTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void questionsOpenOverTheRoom() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9301", "Zoe", RoomStand.TEACHER);
        teacher.showQuestionAnswer();
        assertTrue(RoomStand.await(() -> teacher.findViewById(AppResources.id.qa_viewpager) != null
                && teacher.findViewById(AppResources.id.qa_viewpager).isShown()
                && teacher.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof QADetailFragment)));
    }
}
