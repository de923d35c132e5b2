/*
 * Declares the operations a file-manager screen implements for loading state, refresh, messages,
 * item and file events, sorting and release.
 */
package app.doc;

import app.classroom.model.FileInfo;
import app.mvp.Constants;
import app.netdisk.model.FileItem;
import app.upload2.UploadItem;

public interface FileManagerView {

    void setLoading(boolean show);

    void refresh();

    void showToast(String message);

    void showMessage(String message);

    void onTask(UploadItem item);
    void onDeleted(String path);
    void onFileSelected(FileItem file);
    void onRenamed(String file);
    void onFileCreated(FileInfo file);
    void enqueueFile(String file, boolean async);
    void onSort(Constants.DocType type);

    void release();
}
