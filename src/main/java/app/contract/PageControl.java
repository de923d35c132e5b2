/*
 * Declares page operations over lists of FileItem, with add, remove, select, move and clear calls.
 * It offers two Flowable list streams and a send that reports through ProgressListener.
 */
package app.contract;

import app.classroom.model.CallState;
import app.netdisk.model.FileItem;

import app.room.LiveError;

import java.util.List;

import net.garrobex.ProgressListener;

import io.reactivex.Flowable;

public interface PageControl {

    List<FileItem> getPages();

    /**
     * Returns a LiveError rather than the FileItem that the name might suggest.
     */
    LiveError findPage(String roomId);

    void removePage(FileItem file);

    void selectPage(String roomId);

    void addPage(FileItem file);

    /**
     * movePage and setPageIndex both take a single int.
     */
    void movePage(int pdfPage);

    void clearPages();

    void setPageLocked(String userId, boolean allow);

    /**
     * observePageList and observePages both emit List<FileItem> through Flowable, so only the method
     * name tells them apart.
     */
    Flowable<List<FileItem>> observePageList();

    void showPages();

    Flowable<List<FileItem>> observePages();

    void sendPageEvent(CallState state, ProgressListener listener);

    void setPageIndex(int index);

    void release();
}
