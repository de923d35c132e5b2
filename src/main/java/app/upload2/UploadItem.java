package app.upload2;

import app.classroom.model.PptTranscodeStatus;
import app.doc.FileItemViewHolder;
import app.mvp.Constants;

/**
 * A local file on its way up: uploaded, then transcoded. filePath is the local path (the upload
 * task's token) and keys the row. A temporary item is a homework upload and lists on the homework
 * tab, a public one is a cloud-disk upload and lists on the cloud tab, any other lists on the
 * document tab. encrypted marks an animated (PPT) upload. Once the upload answers, name holds the
 * file id and url the homework id.
 */
public class UploadItem {
    private final String filePath;
    private final boolean temporary;
    private final boolean encrypted;
    private final boolean isPublic;
    private String name;
    private String url;
    private Constants.TranslateState state = Constants.TranslateState.Uploading;
    private PptTranscodeStatus result;
    private FileItemViewHolder callback;

    /**
     * A document upload.
     */
    public UploadItem(String filePath, boolean encrypted) {
        this(filePath, false, encrypted, false);
    }

    /**
     * A homework (temporary true) or document upload.
     */
    public UploadItem(String filePath, boolean temporary, boolean encrypted) {
        this(filePath, temporary, encrypted, false);
    }

    public UploadItem(String filePath, boolean temporary, boolean encrypted, boolean isPublic) {
        this.filePath = filePath;
        this.temporary = temporary;
        this.encrypted = encrypted;
        this.isPublic = isPublic;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Constants.TranslateState getState() {
        return state;
    }

    public void setState(Constants.TranslateState state) {
        this.state = state;
    }

    public PptTranscodeStatus getResult() {
        return result;
    }

    public void setResult(PptTranscodeStatus result) {
        this.result = result;
    }

    /**
     * The row showing this item, or null when it is not on screen.
     */
    public FileItemViewHolder getCallback() {
        return callback;
    }

    public void setCallback(FileItemViewHolder callback) {
        this.callback = callback;
    }
}
