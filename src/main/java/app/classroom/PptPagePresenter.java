/*
 * Links a document and whiteboard view to the room. It forwards page-list, page-step and
 * page-count changes from the ClassroomPresenter to the view listener on the main thread, and
 * turns view actions (add, delete or change a page, change the document) into room-server
 * requests. start subscribes the three manager streams, and release, which stop also calls,
 * disposes them and sets the listener and manager to null. Methods that use pptManager therefore
 * must not run after release.
 */
package app.classroom;

import logging.LogReporter;

import android.text.TextUtils;

import app.room.LiveConstants;
import app.room.RoomSession;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import app.classroom.model.MediaModel;

import app.model2.DocPageMessage;
import app.model2.DocPlayMode;
import app.model2.PageStepMessage;

import app.contract.ClassroomPresenter;

import app.util.ViewUtils;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

/**
 * ppt页面相关逻辑
 */
public class PptPagePresenter extends BasePresenter implements PptPresenter {
    private ClassroomPresenter pptManager;
    private PptPresenter.PptViewListener pageCallback;

    private Disposable pageSubscription;
    private Disposable triggerSubscription;
    private Disposable modeSubscription;

    private final int defaultPageStep = 1;
    /**
     * isReady refuses to add a page when exactly this many items have docId "0".
     */
    private final int pageLimitCount = 10;
    /**
     * Stays 0 until getPageCount is called for a teacher or assistant.
     */
    private int maxPage = 0;

    public PptPagePresenter(PptPresenter.PptViewListener callback, RoomSession repository, ClassroomPresenter pptManager) {
        super(repository);
        this.pptManager = pptManager;
        this.pageCallback = callback;
    }

    /**
     * Users who are not assistants may always change pages; an assistant may do so when there are
     * no assistant switches or docControlEnabled is set.
     */
    private boolean canChangePage() {
        return !isAssistant() || getRoomSession().getRtcManager().getAssistantSwitches() == null ||
                getRoomSession().getRtcManager().getAssistantSwitches().docControlEnabled;
    }

    /**
     * Counts the manager's items whose docId is "0"; isReady and isStepAvailable use this count
     * for their limits.
     */
    private int countActiveItems() {
        List<DocumentPresenter.DocumentItem> events = pptManager.getEvents();
        int count = 0;
        for (int i = 0; i < events.size(); i++) {
            if ("0".equals(events.get(i).docId)) {
                count++;
            }
        }
        return count;
    }

    private void onPageListChanged(List events) throws Exception {
        if (pageCallback != null) {
            pageCallback.onPageListUpdated(events);
        }
    }

    private void onPageChanged(PageStepMessage message) throws Exception {
        if (pageCallback != null) {
            pageCallback.onDocChanged(message, false);
        }
    }

    /**
     * Only users who are not staff, or a missing user, get count as their page limit. Every
     * listener gets the step change.
     */
    private void onPageNumber(Integer count) throws Exception {
        if (pageCallback != null) {
            if (getRoomSession().getCurrentUser() == null || !getRoomSession().isTeacherOrAssistant())
                pageCallback.setMaxPage(count);
            pageCallback.onStepChanged(count, false, true);
        }
    }

    @Override
    public boolean isPlaying() {
        return getRoomSession().isLiveRunning();
    }

    @Override
    public Flowable<DocPageMessage> getPageStream() {
        return getRoomSession().getRoomServer().getFlowableOfPageAdd();
    }

    @Override
    public boolean isReady() {
        // Example: 10 matching items return false and send nothing; 9 send a page-add request and
        // return true.
        if (countActiveItems() == pageLimitCount) return false;

        getRoomSession().getRoomServer().requestPageAdd();
        return true;
    }

    @Override
    public Observable<DocPlayMode> getDocStream() {
        return getRoomSession().getRoomServer().getDocPlayModeSubject();
    }

    @Override
    public Observable<Boolean> getLoadingStream() {
        return getRoomSession().getRtcManager().getObservableOfPptChangeAllowed();
    }

    @Override
    public void setDocPage(String docId, int page) {
        // Ignored until the manager is ready, or when an assistant has document control turned
        // off.
        if (!pptManager.isReady() || !canChangePage()) {
            return;
        }
        // Page changes made by students are also logged.
        if (getRoomSession().getCurrentUser().getType() == LiveConstants.UserRole.Student) {
            LogReporter.getInstance().info("学生发送page_change_trigger");
        }
        getRoomSession().getRoomServer().requestPageChange(docId, page);
    }

    @Override
    public Flowable<PageStepMessage> getPageChangeStream() {
        return getRoomSession().getRoomServer().getFlowableOfPageChange();
    }

    @Override
    public void release() {
        super.release();
        ViewUtils.disposeIfActive(pageSubscription);
        ViewUtils.disposeIfActive(triggerSubscription);
        ViewUtils.disposeIfActive(modeSubscription);
        pageCallback = null;
        pptManager = null;
    }

    @Override
    public boolean isStepAvailable(int step) {
        // With only one matching item left, nothing is deleted; otherwise a delete of step is
        // requested.
        if (countActiveItems() == 1) return false;

        getRoomSession().getRoomServer().requestPageDelete(step);
        return true;
    }

    @Override
    public boolean hasNextPage() {
        return getRoomSession().getRtcManager().isPptChangeAllowed();
    }

    // 最大页面限制逻辑
    @Override
    public int getPageCount() {
        // Teachers and assistants get an unlimited page count; for other users the last stored
        // value is returned.
        if (getRoomSession().getCurrentUser() != null && getRoomSession().isTeacherOrAssistant()) {
            maxPage = Integer.MAX_VALUE;
        }
        return maxPage;
    }

    @Override
    public void setDocId(String id) {
        // An empty or null id is not sent.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        getRoomSession().getRoomServer().requestDocChange(id);
    }

    // 监听白板动作
    @Override
    public void setWhiteboardListener(WhiteboardView.d_2 onWhiteboardActionListener) {
        pptManager.setWhiteboardConfig(onWhiteboardActionListener);
    }

    public boolean isAssistant() {
        return getRoomSession().getCurrentUser().getType() == LiveConstants.UserRole.Assistant;
    }

    /**
     * distinctUntilChanged stops an unchanged count from notifying the listener twice. The request
     * on the last line asks for the cached h5_doc_play_mode broadcast.
     */
    @Override
    public void start() {
        pageSubscription = pptManager.observeEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageList -> onPageListChanged(pageList));
        triggerSubscription = pptManager.observeSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> onPageChanged(message));
        modeSubscription = pptManager.loadClassCount()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> onPageNumber(count));
        getRoomSession().getRoomServer().requestBroadcastCache("h5_doc_play_mode");
    }

    @Override
    public void stop() {
        // Stopping is the same as release.
        release();
    }

}
