/*
 * Lists the room's cloud-drive files page by page, keeps a folder trail, and sends search, delete
 * and upload requests. Most listings go through requestFiles. It builds a FileListQuery from the
 * repository's room and user and writes the parsed items into cloudFiles. Each caller can pass a
 * LoadCallback that runs on success to update searchResults, which holds the folder trail or a
 * single search entry. addPage opens a folder, movePage goes back along the trail, findPage
 * appends the next page and showPages reloads the current view, all sharing pageIndex, pageSize
 * and hasMore.
 */
package app.classroom;

import logging.LogReporter;

import android.text.TextUtils;

import app.room.LiveError;
import app.room.RoomSession;

import app.util.GsonUtils;
import app.util.ObservableValue;

import net.garrobex.DocListCallback;
import net.garrobex.ProgressListener;
import net.garrobex.ResponseWrapper;

import app.contract.PageControl;

import com.baijiahulian.common.networkv2.HttpException;

import okhttp3.ResponseBody;

import app.classroom.model.ApiResponse;
import app.classroom.model.CallState;

import com.google.gson.JsonObject;

import app.netdisk.model.ExtendedRoomSession;
import app.netdisk.model.FileItem;
import app.netdisk.model.FileListQuery;
import app.netdisk.model.FileListResult;

import io.reactivex.Flowable;

import app.R;

import java.util.ArrayList;
import java.util.List;

public class CloudFilePresenter extends BasePresenter implements PageControl {
    private static final String TAG = "jb";
    private String keyword;
    /**
     * One-based; a non-append request resets it to 1, and an append request advances it before the
     * query is sent.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Current listing; observePages hands out copies, while getPages returns this live list.
     */
    private final ObservableValue<List<FileItem>> cloudFiles = new ObservableValue<>(new ArrayList<>());
    /**
     * Set after each successful listing; findPage refuses to load more once the listing holds as
     * many items as the server total.
     */
    private boolean hasMore = true;
    /**
     * Folder trail: each opened folder is appended, so the last entry is the folder being shown.
     */
    private final ObservableValue<List<FileItem>> searchResults = new ObservableValue<>(new ArrayList<>());

    /**
     * Sets the page size used by later queries, not the page index; zero or negative sizes are
     * ignored and the previous value (20 by default) stays.
     */
    @Override
    public void setPageIndex(int size) {
        if (size <= 0)
            return;

        pageSize = size;
    }

    /**
     * Logs with the TAG prefix at warn level.
     */
    private void logDebug(String msg) {
        LogReporter.getInstance().warn(TAG + " : " + msg);
    }

    public CloudFilePresenter(RoomSession session) {
        super(session);
        initFields();
    }

    @Override
    public void setPageLocked(String keyword, boolean b) {
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            clearPages();
            return;
        }

        LoadRequest request = new LoadRequest(keyword);
        requestFiles(request, () -> showSearchKeyword(keyword));
    }

    /**
     * The trail entry carries the quoted keyword in its thumbnail URL and has no finderId, which
     * checkNewFile relies on for folders found by a search.
     */
    private void showSearchKeyword(String keyword) {
        List<FileItem> newList = new ArrayList<>();
        FileItem file = new FileItem();
        file.setThumbnailUrl("搜索\"" + keyword + "\"");
        newList.add(file);
        searchResults.setValue(newList);
    }

    /**
     * Only addPage and search build fresh requests; reloading or appendMode lets a request skip
     * the trail check in requestFiles.
     */
    public static class LoadRequest {

        private FileItem file;
        private boolean reloading;

        private boolean appendMode = false;
        private String keyword;

        public LoadRequest(FileItem file, boolean reloading) {
            this.file = file;
            this.reloading = reloading;
        }

        public LoadRequest(String keyword) {
            this.keyword = keyword;
        }

        public boolean isFresh() {
            return !reloading && !appendMode;
        }

    }

    public interface LoadCallback {
        void onLoaded();
    }

    /**
     * Does nothing when the room has the net disk disabled; the callback runs only after a
     * successful response that is still current.
     */
    private void requestFiles(LoadRequest request, LoadCallback callback) {
        if (!getRepository().getRoomFeatures().enableNetDisk)
            return;

        // A fresh request for a plain file, or for a folder that does not continue the trail, is
        // dropped before any network call.
        if (checkNewFile(request.file) && request.isFresh())
            return;

        FileListQuery query = new FileListQuery(
                getRepository().getRoomCode(),
                String.valueOf(getRepository().getCurrentRoom().roomId),
                getRepository().getCurrentUser().getNumber());

        // The folder's finderId scopes the listing and an empty key asks for the root; the
        // keyword, if any, goes in as the page token.
        query.setSortKey(request.file == null ? "" : request.file.getFinderId());
        query.setPageToken(request.keyword);

        // Example: after pages 1 and 2 have loaded, an append asks for page 3, while any other
        // request starts over at 1.
        pageIndex = request.appendMode ? pageIndex + 1 : 1;

        query.setPageNo(pageIndex);
        query.setPageSize(pageSize);

        getRepository().getStreamClient().getCloudFileList(query, this, new DocListCallback() {
            @Override
            public void onFailure(HttpException e) {
                logDebug("requestCloudFileAll onFailure, msg = " + e.getMessage());
                // A load-more that never arrived gives its page back, so the next one asks for it
                // again; not when a later request has moved the page on since.
                if (request.appendMode && pageIndex == query.getPageNo())
                    pageIndex--;
            }

            @Override
            public void onSuccess(ResponseWrapper response) {
                try {
                    ResponseBody body = response.getResponse().body();
                    if (body == null) {
                        logDebug("requestCloudFileAll response body = null !!");
                        return;
                    }

                    ApiResponse apiResponse = GsonUtils.fromJson(body.string(), ApiResponse.class);

                    // A non-zero code drops the response without running the callback or touching
                    // the listing.
                    if (apiResponse.code != 0)
                        return;

                    FileListResult result = GsonUtils.fromJsonElement((JsonObject) apiResponse.data, FileListResult.class);

                    // Checked again because the trail may have changed while the request was in
                    // flight; a fresh request that no longer fits is discarded.
                    if (checkNewFile(request.file) && request.isFresh())
                        return;

                    // The callback runs before cloudFiles is updated, so trail observers see the
                    // new trail before the new listing.
                    if (callback != null)
                        callback.onLoaded();

                    if (result == null || result.getItems() == null) {
                        cloudFiles.setValue(new ArrayList<>());
                    } else {
                        List<FileItem> list = result.getItems();
                        for (int i = 0; i < list.size(); i++) {
                            FileItem item = list.get(i);
                            // Folders inside a listed folder take that folder's finderId as their
                            // localPath, so opening one later passes checkNewFile against the
                            // trail's last entry; root listings leave localPath as received.
                            if (item.isDirectory() && request.file != null)
                                item.setLocalPath(request.file.getFinderId());
                        }

                        // Appending changes the list already held by cloudFiles and publishes it
                        // again; subscribers receive copies from observePages.
                        if (request.appendMode) {
                            List<FileItem> old = cloudFiles.getValue();
                            old.addAll(list);
                            cloudFiles.setValue(old);
                        } else {
                            cloudFiles.setValue(list);
                        }
                    }

                    // Example: 40 items loaded out of a total of 45 leaves hasMore true; reaching
                    // 45 sets it false.
                    hasMore = cloudFiles.getValue().size() < result.getTotal();

                } catch (Exception e) {
                    e.printStackTrace();
                    logDebug("requestCloudFileAll exception, msg = " + e.getMessage());
                }
            }
        });
    }

    /**
     * searchResults serves as the folder trail. False means the folder continues the trail: its
     * localPath equals the finderId of the last trail entry (both null for a folder found by a
     * search, whose trail entry has no id), or the trail is empty and the path is null. A null
     * file (root listing) always passes.
     */
    private synchronized boolean checkNewFile(FileItem file) {
        if (file == null)
            return false;

        // A non-directory always counts as new, so fresh requests for plain files never reach the
        // server.
        if (!file.isDirectory())
            return true;

        String path = file.getLocalPath();

        List<FileItem> oldList = new ArrayList<>(searchResults.getValue());
        boolean emptyCheck1 = oldList.size() == 0 && path == null;
        boolean emptyCheck2 = oldList.size() > 0 && TextUtils.equals(oldList.get(oldList.size() - 1).getFinderId(), file.getLocalPath());
        boolean b = emptyCheck1 || emptyCheck2;
        return !b;
    }

    @Override
    public void showPages() {
        List<FileItem> oldList = new ArrayList<>(searchResults.getValue());
        if (!TextUtils.isEmpty(keyword)) {
            setPageLocked(keyword, true);
            return;
        }

        LoadRequest request = oldList.size() == 0 ?
                new LoadRequest((FileItem) null, true) :
                new LoadRequest(oldList.get(oldList.size() - 1), true);

        requestFiles(request, null);
    }

    @Override
    public void clearPages() {
        addPage(null);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void selectPage(String itemId) {
        if (!getRepository().getRoomFeatures().enableNetDisk)
            return;

        getRepository().getStreamClient().deleteCloudFile(
                new ExtendedRoomSession(itemId,
                        getRepository().getRoomCode(),
                        getRepository().getCurrentUser().getNumber(),
                        String.valueOf(getRepository().getCurrentRoom().roomId)),
                this, new DocListCallback() {
                    @Override
                    public void onFailure(HttpException exception) {
                        logDebug("deleteCloudFile onFailure, msg = " + exception.getMessage());
                        getRepository().getErrorListener().onError(
                                new LiveError(-64,
                                        getRepository().getContext().getString(R.string.DELETE_FAILED) + exception.getMessage()));
                    }

                    @Override
                    public void onSuccess(ResponseWrapper response) {
                        try {
                            ResponseBody body = response.getResponse().body();
                            if (body == null) {
                                logDebug("deleteCloudFile response body = null !!");
                                getRepository().getErrorListener().onError(
                                        new LiveError(-64,
                                                getRepository().getContext().getString(R.string.DELETE_ERROR) + "response body is null"));
                                return;
                            }

                            ApiResponse apiResponse = GsonUtils.fromJson(body.string(), ApiResponse.class);
                            if (apiResponse.code == 0) {
                                List<FileItem> files = cloudFiles.getValue();
                                for (FileItem file : files) {
                                    if (file.getMimeType().equals(itemId)) {
                                        // The break right after removal ends the loop, so the
                                        // for-each never goes on over the changed list.
                                        files.remove(file);
                                        cloudFiles.setValue(files);
                                        break;
                                    }
                                }

                            } else {
                                getRepository().getErrorListener().onError(
                                        new LiveError(-64,
                                                getRepository().getContext().getString(R.string.DELETE_ERROR) + apiResponse.message));
                            }

                        } catch (Exception e) {
                            logDebug("deleteCloudFile exception, msg = " + e.getMessage());
                            getRepository().getErrorListener().onError(
                                    new LiveError(-64,
                                            getRepository().getContext().getString(R.string.DELETE_ERROR) + e.getMessage())
                            );
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public LiveError findPage(String itemId) {
        if (!hasMore)
            return new LiveError(-63, "cloud file no more");

        List<FileItem> oldList = searchResults.getValue();

        FileItem lastFile = oldList.size() == 0 ? null : oldList.get(oldList.size() - 1);
        LoadRequest request = new LoadRequest(lastFile, true);
        request.appendMode = true;
        request.keyword = itemId;
        requestFiles(request, null);
        return null;
    }

    @Override
    public void movePage(int position) {
        keyword = null;
        if (position < 0 || position >= searchResults.getValue().size() - 1)
            return;

        FileItem item = searchResults.getValue().get(position);
        LoadRequest request = new LoadRequest(item, true);
        requestFiles(request, () -> trimResultsAfter(item));
    }

    @Override
    public Flowable<List<FileItem>> observePageList() {
        return searchResults.asObservable().map(ArrayList::new);
    }

    @Override
    public void sendPageEvent(CallState callState, ProgressListener listener) {
        if (!getRepository().getRoomFeatures().enableNetDisk)
            return;

        getRepository().getStreamClient().uploadCloudFile(
                getRepository().getRoomCode(),
                String.valueOf(getRepository().getCurrentRoom().roomId),
                callState,
                listener);
    }

    @Override
    public Flowable<List<FileItem>> observePages() {
        return cloudFiles.asObservable().map(ArrayList::new);
    }

    @Override
    public List<FileItem> getPages() {
        return cloudFiles.getValue();
    }


    @Override
    public void addPage(FileItem file) {
        keyword = null;
        requestFiles(new LoadRequest(file, false), () -> appendResult(file));
    }

    /**
     * Walks back from the end and removes entries until one with the same finderId is found; index
     * 0 is never removed, even when nothing matches.
     */
    private void trimResultsAfter(FileItem item) {
        List<FileItem> oldList = new ArrayList<>(searchResults.getValue());
        if (oldList.size() == 0)
            return;

        for (int i = oldList.size() - 1; i > 0; i--) {
            FileItem old = oldList.get(i);
            if (old.getFinderId().equals(item.getFinderId()))
                break;

            oldList.remove(i);
        }

        searchResults.setValue(oldList);
    }

    private void appendResult(FileItem file) {
        if (file == null) {
            searchResults.setValue(new ArrayList<>());
            return;
        }

        List<FileItem> oldList = new ArrayList<>(searchResults.getValue());
        oldList.add(file);

        searchResults.setValue(oldList);
    }

    @Override
    public void removePage(FileItem currentItem) {
        if (!getRepository().getRoomFeatures().enableNetDisk)
            return;

        List<FileItem> files = this.cloudFiles.getValue();
        for (FileItem file : files) {
            if (currentItem.getMimeType().equals(file.getMimeType())) {
                return;
            }
        }

        files.add(currentItem);
        cloudFiles.setValue(files);
    }

    private void initFields() {

    }
}
