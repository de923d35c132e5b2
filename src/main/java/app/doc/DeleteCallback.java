/*
 * Handles the reply to a video task by parsing it as an uploaded file and choosing one of two
 * outcomes. A previewable file on a non-recording task gets the task's room and call ids and is
 * shown as added, and after two seconds the presenter starts polling its transcode status. Any
 * other file has pending work for its id cancelled, is removed from the view and is opened as a
 * homework attachment dialog.
 */
package app.doc;

import app.classroom.model.CallState;
import com.google.gson.JsonObject;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.ViewUtils;
import homework.data.HomeworkAttachment;
import homework.data.UploadedFile;
import net.garrobex.ResponseWrapper;

import java.util.concurrent.TimeUnit;

public class DeleteCallback extends FileManagerPresenter.FileTaskCallback {
    public final FileManagerPresenter presenter;

    public DeleteCallback(FileManagerPresenter presenter, CallState task) {
        presenter.super(task);
        this.presenter = presenter;
    }

    private void deleteAfterDelay(UploadedFile file, Long value) throws Exception {
        presenter.handleFolderResult(file, this.task);
    }

    @Override
    public void onSuccess(ResponseWrapper k) {
        super.onSuccess(k);
        if (response == null) return;
        try {
            UploadedFile file = GsonUtils.fromJsonElement((JsonObject) response.data, UploadedFile.class);
            file.setUploadSource(0);
            // Only this branch keeps the task alive. Its timer entry in requestMap lets
            // handleFolderResult skip polling if the entry was removed during the delay.
            if (file.canPreview() && !task.isRecording()) {
                task.setRoomId(file.getHomeworkId());
                task.setCallId(file.getFileId());
                presenter.view.onAdded(task);
                Disposable disposable = Observable.timer(2, TimeUnit.SECONDS)
                        .subscribe(value -> deleteAfterDelay(file, value));
                presenter.requestMap.put(file.getFileId(), disposable);
            } else {
                ViewUtils.disposeIfActive(presenter.requestMap.remove(file.getFileId()));
                ViewUtils.disposeIfActive(presenter.subscriptionMap.remove(file.getFileId()));
                presenter.view.onRemoved(task.getToken());
                presenter.host.getDocListVM().createDialog(HomeworkAttachment.fromFile(file));
                // This branch starts the next upload before returning.
                presenter.startNextUpload();
                return;
            }
        } catch (Exception e) {
            LivePlayerLog.logMessageWithTag(presenter.TAG, e.getMessage());
        }
        presenter.startNextUpload();
    }
}
