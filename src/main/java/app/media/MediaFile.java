package app.media;

/**
 * 一个媒体文件的相关抽象接口，提供最基本的媒体对象定义
 */
public interface MediaFile {
    String getMimeType();

    /**
     * Returned as a long so sizes beyond the int range fit.
     */
    long getSize();

    String getFilePath();

    String getFileName();

    /**
     * The file's id, which getMimeType holds.
     */
    default String getFileId() {
        return getMimeType();
    }
}
