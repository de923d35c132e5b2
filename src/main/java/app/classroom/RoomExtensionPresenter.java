package app.classroom;

import app.room.RoomSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Hands the room's notice changes on as text once the user has logged in. ClassroomViewModel
 * creates it in onLoginSuccess and destroys it with itself.
 */
public class RoomExtensionPresenter extends BasePresenter {

    private final PublishSubject<String> noticeSubject = PublishSubject.create();

    public RoomExtensionPresenter(RoomSession session) {
        super(session);
        disposables.add(getRoom().getRoomServer().getObservableOfNoticeChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notice -> noticeSubject.onNext(notice.content == null ? "" : notice.content)));
    }

    public PublishSubject<String> getNoticeSubject() {
        return noticeSubject;
    }

    /**
     * Stops the notice subscription and completes the subject.
     */
    @Override
    public void destroy() {
        super.destroy();
        noticeSubject.onComplete();
    }
}
