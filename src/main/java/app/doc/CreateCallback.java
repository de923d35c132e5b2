/*
 * Handles the reply to a queued share task. After the base class parses the reply, the file id
 * becomes the task's call id, and a two-second timer then follows the file's transcode-status
 * stream. The timer and the stream are kept in the presenter's requestMap and subscriptionMap by
 * file id, so other presenter methods can cancel them.
 */
package app.doc;

import app.classroom.model.CallState;
import app.classroom.model.FileInfo;
import app.classroom.model.PptTranscodeStatus;
import com.google.gson.JsonObject;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import app.rx.schedule.AppSchedulers;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.ViewUtils;
import net.garrobex.ResponseWrapper;

import java.util.concurrent.TimeUnit;

public class CreateCallback extends FileManagerPresenter.FileTaskCallback {
    public final FileManagerPresenter presenter;

    public CreateCallback(FileManagerPresenter presenter, CallState task) {
        presenter.super(task);
        this.presenter = presenter;
    }

    /**
     * Negative progress ends the task as failed. Otherwise progress is shown first, so a final 100
     * reaches the view before onRemoved, and both map entries for the status fid are then
     * disposed.
     */
    private void onUploadProgress(FileInfo session, PptTranscodeStatus value) throws Exception {
        if (value.progress < 0) {
            presenter.view.onFailed(task, value);
            ViewUtils.disposeIfActive(presenter.requestMap.remove(value.fid));
            ViewUtils.disposeIfActive(presenter.subscriptionMap.remove(value.fid));
            return;
        }
        presenter.view.onStatus(task.getToken(), value.progress);
        if (value.progress >= 100) {
            presenter.view.onRemoved(task.getToken());
            ViewUtils.disposeIfActive(presenter.requestMap.remove(value.fid));
            ViewUtils.disposeIfActive(presenter.subscriptionMap.remove(value.fid));
            presenter.host.getDocListVM().createSettingsView(session);
        }
    }

    private void scheduleUpload(String key, FileInfo session, Long time) throws Exception {
        Disposable subscriber = presenter.host.getDocListVM().loadTranscodeStatus(key)
                .subscribeOn(AppSchedulers.io())
                .subscribe(value -> onUploadProgress(session, value));
        presenter.subscriptionMap.put(key, subscriber);
    }

    @Override
    public void onSuccess(ResponseWrapper k) {
        super.onSuccess(k);
        // A null response means the base class already reported the error and started the next
        // task, so returning here avoids starting a second one.
        if (response == null) return;
        try {
            FileInfo session = GsonUtils.fromJsonElement((JsonObject) response.data, FileInfo.class);
            String key = String.valueOf(session.fileId);
            task.setCallId(key);
            presenter.view.onAdded(task);
            // The timer emits once after two seconds, and the status subscription it creates runs
            // on the io scheduler.
            Disposable disposable = Observable.timer(2, TimeUnit.SECONDS)
                    .subscribe(value -> scheduleUpload(key, session, value));
            presenter.requestMap.put(key, disposable);
        } catch (Exception e) {
            LivePlayerLog.logMessageWithTag(presenter.TAG, e.getMessage());
        }
        presenter.startNextUpload();
    }
}
