/*
 * Declares RxJava Flowables for AnimChangeModel status and answers, plus snapshot getters, an
 * enabled flag and release.
 */
package live.contract;

import anim.AnimChangeModel;
import app.model.DocumentInfo;

import java.util.List;

import io.reactivex.Flowable;

public interface AnswerView {
    Flowable<AnimChangeModel> observeStatus();

    void release();

    List<DocumentInfo> getItems();

    boolean isEnabled();

    Flowable<List<AnimChangeModel>> observeAnswers();

    List<AnimChangeModel> getAnswers();
}
