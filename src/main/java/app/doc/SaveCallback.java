/*
 * Handles replies to download-queue tasks. On success it builds a Document from the returned file
 * info and the current user's name, path and type, hands it to the document list, and starts the
 * next download. Paused tasks, which onDelete creates, have the file named by their token deleted
 * when the request fails or the list returns null for the new document.
 */
package app.doc;

import app.classroom.model.CallState;
import app.classroom.model.Document;
import app.classroom.model.FileInfo;
import app.image.FileUtils;
import com.google.gson.JsonObject;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import com.baijiahulian.common.networkv2.HttpException;
import model2.Attachment;
import net.garrobex.ResponseWrapper;

public class SaveCallback extends FileManagerPresenter.FileTaskCallback {
    public final FileManagerPresenter presenter;

    public SaveCallback(FileManagerPresenter presenter, CallState task) {
        presenter.super(task);
        this.presenter = presenter;
    }

    @Override
    public void onFailure(HttpException e) {
        super.onFailure(e);
        if (task.isPaused()) {
            FileUtils.deleteFile(task.getToken());
        }
    }

    @Override
    public void onSuccess(ResponseWrapper k) {
        super.onSuccess(k);
        try {
            // Returning here skips startNextDownload. With a null response, the base class has
            // already advanced the queue, and a missing view also leaves response null.
            if (response == null || presenter.view == null) return;
            FileInfo session = GsonUtils.fromJsonElement((JsonObject) response.data, FileInfo.class);
            Attachment user = presenter.host.getCurrentUser();
            Document data = Document.createDocumentWithUser(String.valueOf(session.fileId), session.extension, session.name, session.width, session.height, session.url, user.getName(), user.getPath(), user.getType());
            data.size = session.size;
            presenter.view.onRemoved(task.getToken());
            if (presenter.host.getDocListVM().createTaskView(data) == null) if (task.isPaused()) {
                FileUtils.deleteFile(task.getToken());
            }
        } catch (Exception e) {
            LivePlayerLog.logMessageWithTag(presenter.TAG, e.getMessage());
        }
        presenter.startNextDownload();
    }
}
