/*
 * Declares RxJava Observables for the current user, item groups, end state, question info and
 * users, along with start and release calls.
 */
package live.contract;

import app.model.ItemGroup;
import app.model.MessageEndInfo;
import app.model.QuestionInfo;
import app.model.UserHolder;

import java.util.List;

import io.reactivex.Observable;

public interface LiveRoomView {
    void release();

    Observable<UserHolder> observeCurrent();

    Observable<List<ItemGroup>> observeList();

    Observable<MessageEndInfo> observeState();

    Observable<QuestionInfo> observeInfo();

    Observable<UserHolder> observeUser();

    void start();
}
