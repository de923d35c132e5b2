/*
 * Handles the reply to a speaker task. After the base class parses it as a cloud file item, its id
 * becomes the call id and the view shows the task. A two-second timer, stored in requestMap by
 * that id, later hands the item to handleFileResult, which removes the page for recording tasks
 * and polls transcoding otherwise. The next upload starts once handling ends, including when
 * parsing throws.
 */
package app.doc;

import app.classroom.model.CallState;
import com.google.gson.JsonObject;
import app.netdisk.model.FileItem;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import net.garrobex.ResponseWrapper;

import java.util.concurrent.TimeUnit;

public class OpenCallback extends FileManagerPresenter.FileTaskCallback {
    public final FileManagerPresenter presenter;

    public OpenCallback(FileManagerPresenter presenter, CallState task) {
        presenter.super(task);
        this.presenter = presenter;
    }

    private void scheduleDownload(FileItem item, Long value) throws Exception {
        presenter.handleFileResult(item, this.task);
    }

    @Override
    public void onSuccess(ResponseWrapper k) {
        super.onSuccess(k);
        if (response == null) return;
        try {
            FileItem item = GsonUtils.fromJsonElement((JsonObject) response.data, FileItem.class);
            task.setCallId(item.getFileId());
            presenter.view.onAdded(task);
            Disposable disposable = Observable.timer(2, TimeUnit.SECONDS)
                    .subscribe(value -> scheduleDownload(item, value));
            presenter.requestMap.put(item.getFileId(), disposable);
        } catch (Exception e) {
            LivePlayerLog.logMessageWithTag(presenter.TAG, e.getMessage());
        }
        presenter.startNextUpload();
    }
}
