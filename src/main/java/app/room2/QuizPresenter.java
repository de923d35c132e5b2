/*
 * Turns quiz and answer messages from the room loader into subjects that the LiveRoomView observe
 * methods expose. It also keeps a list of answer groups sorted by numeric id and republishes it on
 * answerOptionsSubject. The constructor calls start, which creates every subject and the
 * CompositeDisposable anew, so callers must take the observables from an instance that has already
 * started. Every handler runs on the main thread, and room settings gate each stream before the
 * handler sees it. A page event clears the list.
 */
package app.room2;

import app.client.RoomClient;
import app.core.RoomContext;
import app.event.RoomEvent;
import app.model.CategoryPage;
import app.model.ItemGroup;
import app.model.ItemPage;
import app.model.ItemRecord;
import app.model.MessageEndInfo;
import app.model.QuestionInfo;
import app.model.SubmitInfo;
import app.model.UserHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.SingleCache;
import app.util2.SingleUtils;
import app.util2.ViewUtils;

import live.contract.LiveRoomView;

import io.reactivex.Observable;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.BackpressureStrategy;

public class QuizPresenter extends BasePresenter implements LiveRoomView {

    public PublishSubject<UserHolder> quizStarts;
    public PublishSubject<UserHolder> quizEnds;
    public PublishSubject<QuestionInfo> answerStarts;
    public PublishSubject<MessageEndInfo> answerEnds;
    public BehaviorSubject<List<ItemGroup>> answerOptionsSubject;
    /**
     * This is the list instance that answerOptionsSubject emits, so subscribers and the
     * BehaviorSubject's replayed value share it, and later additions, removals and clears change
     * what they see.
     */
    public List<ItemGroup> answerOptions = new ArrayList<>();

    public CompositeDisposable subscriptions;

    private void onQuizStart(UserHolder it) throws Exception {
        quizStarts.onNext(it);
    }

    /**
     * Wraps one submitted answer in a group holding a single record, appends it, then re-sorts and
     * republishes the whole list. Duplicates by id are not checked.
     */
    private void addAnswer(SubmitInfo result) throws Exception {

        ItemGroup group = new ItemGroup();
        group.id = result.submitId;
        group.index = result.index;

        ItemRecord item = new ItemRecord();
        item.title = result.title;
        item.sender = result.creator;
        item.itemId = result.submitTime;

        List<ItemRecord> items = new ArrayList<>();
        items.add(item);

        group.items = items;
        answerOptions.add(group);

        // The comparator parses ids as ints, so ids "12" and "3" sort as 3 then 12 rather than as
        // text. A non-numeric id makes parseInt throw.
        Collections.sort(answerOptions, (lhs, rhs) -> Integer.parseInt(lhs.id) - Integer.parseInt(rhs.id));
        answerOptionsSubject.onNext(answerOptions);
    }

    /**
     * Ignores the page and uses only the mode flag, so every answer page is merged or skipped as a
     * whole.
     */
    private boolean isAnswerAllowed(CategoryPage it) throws Exception {
        return getContext().getSettings().isModeEnabled();
    }

    private void onQuizEnd(UserHolder it) throws Exception {
        quizEnds.onNext(it);
    }

    /**
     * Replaces the group whose id equals the update's cursor. The loop stops at the first match,
     * so only one existing group is removed, and the break also ends the iteration right after the
     * list is changed.
     */
    private void updateAnswer(ItemPage answer) throws Exception {
        ItemGroup last = null;
        for (ItemGroup answerOption : answerOptions) {
            if (answer.cursor.equals(answerOption.id)) {
                last = answerOption;
                this.answerOptions.remove(answerOption);
                break;
            }
        }

        ItemGroup currentGroup = new ItemGroup();
        currentGroup.id = answer.cursor;
        currentGroup.index = answer.total;


        // An update with no items keeps the removed group's items, or starts from an empty list
        // when no group had that id.
        if (answer.items == null
                || answer.items.isEmpty()) {

            currentGroup.items = last != null ?
                    last.items : new ArrayList<>();
        } else {
            currentGroup.items = answer.items;
        }

        // Only an odd total puts the group back. For example, total 3 gives 3 & 1 = 1, so the
        // group is re-added, sorted and emitted. Total 4 gives 0, so the group stays removed and
        // nothing is emitted.
        if ((currentGroup.index & 1) > 0) {
            this.answerOptions.add(currentGroup);
            Collections.sort(this.answerOptions, (lhs, rhs) -> Integer.parseInt(lhs.id) - Integer.parseInt(rhs.id));
            answerOptionsSubject.onNext(answerOptions);
        }

    }

    /**
     * Appends only the odd-index groups of a non-empty page without checking their ids against
     * existing entries, then sorts and emits once. An empty or null page leaves the list untouched
     * and emits nothing.
     */
    private void mergeAnswers(CategoryPage it) throws Exception {
        if (it.groups != null
                && !it.groups.isEmpty()) {

            for (ItemGroup answer : it.groups) {

                if ((answer.index & 1) > 0) {
                    this.answerOptions.add(answer);
                }

            }
            Collections.sort(this.answerOptions, (lhs, rhs) -> Integer.parseInt(lhs.id) - Integer.parseInt(rhs.id));
            answerOptionsSubject.onNext(answerOptions);
        }

    }

    /**
     * Empties the shared list without emitting, so subscribers see the change only through the
     * instance they already hold or on the next emission.
     */
    private void clearAnswers(RoomEvent it) throws Exception {
        answerOptions.clear();
    }

    private boolean isAnswerEndAllowed(MessageEndInfo it) throws Exception {
        return getContext().getSettings().isFeatureOn();
    }

    private boolean isAnswerStartAllowed(QuestionInfo it) throws Exception {
        return getContext().getSettings().isFeatureOn();
    }

    /**
     * Like the other settings gates it ignores its argument. It also filters quiz-end events
     * through quizIdPredicate.
     */
    private boolean isQuizStartAllowed(UserHolder it) throws Exception {
        return getContext().getSettings().isFeatureOn();
    }

    private void onAnswerEnd(MessageEndInfo it) throws Exception {
        answerEnds.onNext(it);
    }

    private void onAnswerStart(QuestionInfo it) throws Exception {
        answerStarts.onNext(it);
    }

    @Override
    public void release() {
        answerStarts.onComplete();
        ViewUtils.disposeQuietly(subscriptions);
    }

    @Override
    public Observable<UserHolder> observeCurrent() {
        return quizStarts;
    }

    @Override
    public Observable<List<ItemGroup>> observeList() {
        return answerOptionsSubject;
    }

    @Override
    public Observable<MessageEndInfo> observeState() {
        return answerEnds;
    }

    @Override
    public Observable<QuestionInfo> observeInfo() {
        return answerStarts;
    }

    @Override
    public Observable<UserHolder> observeUser() {
        return quizEnds;
    }

    public QuizPresenter(RoomContext data) {
        super(data);

        // start runs here, so every subject is non-null once the constructor returns.
        start();
    }

    @Override
    public void start() {

        // Each subject is created fresh on every start, so observers of an earlier instance
        // receive nothing further.
        subscriptions = new CompositeDisposable();
        answerStarts = PublishSubject.create();
        answerEnds = PublishSubject.create();
        quizStarts = PublishSubject.create();
        quizEnds = PublishSubject.create();

        answerOptionsSubject = BehaviorSubject.create();
        // Each pair of a message type and a key becomes its own Observable through SingleCache and
        // SingleUtils.toSingle.
        Observable<QuestionInfo> answerStartSource = SingleUtils.toSingle(new SingleCache<>((RoomClient) getContext().getLoader(),
                QuestionInfo.class,
                "answer_start"));

        Observable<MessageEndInfo> answerEndSource = SingleUtils.toSingle(new SingleCache<>((RoomClient) getContext().getLoader(),
                MessageEndInfo.class,
                "answer_end"));

        Observable<UserHolder> quizStartSource = SingleUtils.toSingle(new SingleCache<>((RoomClient) getContext().getLoader(),
                UserHolder.class,
                "quiz_start"));

        Observable<UserHolder> quizEndSource = SingleUtils.toSingle(new SingleCache<>((RoomClient) getContext().getLoader(),
                UserHolder.class,
                "quiz_end"));

        //答题开始数据
        subscriptions.add(answerStartSource.observeOn(AndroidSchedulers.mainThread())
                .filter(this::isAnswerStartAllowed)
                .subscribe(this::onAnswerStart));

        //答题结束数据
        subscriptions.add(answerEndSource.observeOn(AndroidSchedulers.mainThread())
                .filter(this::isAnswerEndAllowed)
                .subscribe(this::onAnswerEnd));

        // A single predicate instance gates both the quiz-start and the quiz-end streams.
        Predicate<UserHolder> quizIdPredicate = this::isQuizStartAllowed;
        subscriptions.add(quizStartSource.observeOn(AndroidSchedulers.mainThread())
                .filter(quizIdPredicate)
                .subscribe(this::onQuizStart));

        subscriptions.add(quizEndSource.observeOn(AndroidSchedulers.mainThread())
                .filter(quizIdPredicate)
                .subscribe(this::onQuizEnd));

        // Converting to a Flowable with LATEST keeps only the newest page event when the main
        // thread falls behind. That is enough, because clearing twice has the same effect as
        // clearing once.
        subscriptions.add(getContext().getPresenter().getPageEvents().toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::clearAnswers));

        subscriptions.add(getContext().getLoader().getAnswerPages()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isAnswerAllowed)
                .subscribe(this::mergeAnswers));

        subscriptions.add(getContext().getLoader().getAnswerUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateAnswer));

        // Submissions with an even index are dropped here, matching the odd-index rule in
        // updateAnswer and mergeAnswers.
        subscriptions.add(getContext().getLoader().getAnswerSubmits()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(it -> (it.index & 1) > 0)
                .subscribe(this::addAnswer));

    }

}
