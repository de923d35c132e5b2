/*
 * Runs a file panel with three tabs (local documents, cloud files and homework), where the field
 * fileType picks the tab and one RecyclerView with a FileListAdapter shows its rows. User actions
 * go out to the subclass's presenter, the homework FileManagerView or the room controller's view
 * models: tab clicks, debounced search typing, add, pick, download and refresh buttons. Results
 * come back through the FileDataListener callbacks. Each callback updates the adapter and then
 * calls updateListState, which shows exactly one of the loading spinner, the empty message or the
 * list. Several callbacks post their work to rootView, so the adapter and views are changed on the
 * UI thread. onCreateView fixes the setup order: presenters, views, the homework presenter, the
 * adapter, and last the tab mode.
 */
package app.doc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.classroom.model.CallState;
import app.classroom.model.PptTranscodeStatus;
import app.classroom.DocumentPresenter;
import app.image.FileCheck;
import app.image.FileUtils;
import app.image.ThemeColors;
import app.image.ToastBuilder;
import app.mvp.Constants;
import app.netdisk.model.FileItem;
import app.R;
import app.room.LiveConstants;
import app.room.RoomController;
import app.ui.drawable.DrawableBuilder;
import app.ui.drawable.StateListDrawableBuilder;
import app.upload.VideoMedia;
import app.upload2.FileType;
import app.util.DensityUtil;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.liveuibase.widgets.common.DirRecordTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import download.DownloadManager;

import homework.data.HomeworkListResponse;

import model3.Range;

import net.garrobex.DocListCallback;
import net.garrobex.ResponseWrapper;

import picker.FilePicker;
import picker.PickerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Abstract: subclasses supply the room controller and both presenters, and the fragment itself is
 * the data listener and the root touch listener.
 */
public abstract class FileSelectFragment extends Fragment implements FileListeners.FileDataListener, View.OnTouchListener {
    /**
     * Request code that onRequestPermissionsResult matches to tell the storage request apart from
     * others.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 1;
    /**
     * Last value passed to onSyncing; switchFileType reads it to decide whether entering the
     * homework tab waits for a reset.
     */
    private boolean remindEnabled = true;
    /**
     * Current tab; it starts as DocFile to match docTab.setSelected(true) in onCreateView, and
     * every mode check in this class reads it.
     */
    public FileType fileType = FileType.DocFile;
    /**
     * Last list from onCloudList; updateEmptyView uses its size, and onDirItemClick uses it to
     * bound breadcrumb clicks.
     */
    private List<FileItem> fileList = new ArrayList<>();

    /**
     * Transitions in this class: switchFileType moves to WaitingForRst when reminders are on, and
     * onSyncing(false) while waiting refreshes homework and moves to HasShowRst.
     */
    public enum RemindState {
        DoNotRemind, WaitingForRst, HasShowRst
    }

    /**
     * Starting at HasShowRst means that entering the homework tab with reminders off refreshes
     * homework directly.
     */
    public RemindState remindState = RemindState.HasShowRst;
    public View rootView;
    public View docTab;
    public View cloudTab;
    public View homeworkTab;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public CheckBox selectAllCheckBox;
    public EditText searchInput;
    /**
     * Built in initRecyclerView, which runs after the homework presenter exists, so the adapter
     * receives a non-null presenter when the subclass returns one.
     */
    public FileListAdapter adapter;
    private FileManagerView homeworkPresenter;
    public FileListeners.FileActionListener presenter;
    public Context context;
    /**
     * Set by the search text watcher; it picks the empty message in updateListState and whether
     * onRefresh sends the query.
     */
    public boolean hasSearchText = false;
    public DirRecordTextView dirRecordView;
    /**
     * Kept as fields so that the same Runnable instance can be removed with removeCallbacks before
     * it is posted again, which gives a 500 ms debounce while typing.
     */
    public Runnable delayedDocSearch = () -> searchDoc();
    public Runnable delayedCloudSearch = () -> searchCloud();
    public Runnable delayedFilter = () -> filterList();
    /**
     * Created lazily once in showLoadingDialog and reused on later add clicks.
     */
    public ActionDialog loadingDialog;
    /**
     * May return null; the helpers below that read partner config or flags check for null first.
     */
    public abstract RoomController getRoomController();

    public abstract void initPresenters();

    public abstract FileManagerView createHomeworkPresenter();

    public abstract FileListeners.FileActionListener createFilePresenter();

    /**
     * Lets a tap anywhere on the select-all row toggle the checkbox; performClick also runs the
     * checkbox's click listener, onSelectAllChecked.
     */
    private void onSelectAllClick(View v) {
        selectAllCheckBox.performClick();
    }

    private void onSelectAllChecked(View v) {
        // Passes the checkbox state after the click to the homework presenter.
        homeworkPresenter.setLoading(selectAllCheckBox.isChecked());
    }

    /**
     * Returning true consumes the IME action; the search itself already runs from the text
     * watcher's debounced Runnables.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        hideKeyboard(searchInput);
        return true;
    }

    /**
     * Setting empty text fires the text watcher, which cancels pending searches and recomputes the
     * list state.
     */
    private void onClearSearchClick(View v) {
        hideKeyboard(searchInput);
        searchInput.setText("");
    }

    /**
     * Only an assistant is ever blocked. The homework tab goes straight to onSort with HomeWork,
     * and the other tabs open the ActionDialog, whose two buttons choose the animated or the
     * static document type.
     */
    private void onAddClick(View v) {
        // Assistants may only add files when the room grants them permission
        if (getRoomController().getCurrentUser().getType() == LiveConstants.UserRole.Assistant && !getRoomController().getAdminAuth().docUploadEnabled) {
            showToast(getString(R.string.file_upload_no_permission));
            return;
        }
        if (fileType == FileType.HomeworkFile) {
            if (homeworkPresenter != null) {
                homeworkPresenter.onSort(Constants.DocType.HomeWork);
            }
            return;
        }
        showLoadingDialog();
    }

    private void onDownloadClick(View v) {
        checkStoragePermission();
    }

    private void onRefreshClick(View v) {
        refreshFiles();
    }

    /**
     * Clears the cloud pages and shows the spinner before clearing the text; in the cloud tab the
     * watcher then calls setPageLocked with the empty string, provided the field held text.
     */
    private void onCloudRefreshClick(View v) {
        getRoomController().getPPTVM().clearPages();
        updateListState(Constants.LoadState.Requesting);
        hideKeyboard(searchInput);
        searchInput.setText("");
    }

    /**
     * Called from onProgress on the UI thread; progress runs from 0 to 1.
     */
    private void showDownloading(String id, float progress) {
        adapter.updateProgress(id, Constants.DownloadState.Downloading, progress);
    }

    private void showTranslating(CallState state) {
        adapter.updateState(state, Constants.TranslateState.Translating, null);
    }

    /**
     * Three outcomes. A message containing "cancel" in any letter case, for example "Download
     * Cancelled", shows the canceled toast and removes the row. Any other message is shown and the
     * row is marked failed at progress 0. A null message shows only the generic failure toast and
     * leaves the row as it is.
     */
    private void showDownloadError(String message, String id) {
        if (message != null && message.toLowerCase().contains("cancel")) {
            showToast(context.getResources().getString(R.string.download_canceled));
            adapter.removeTransfer(id);
        } else if (message != null) {
            showToast(message);
            adapter.updateProgress(id, Constants.DownloadState.DownloadFailed, 0);
        } else {
            showToast(context.getResources().getString(R.string.download_failed));
        }
    }

    private void showTranslateFailed(CallState state, PptTranscodeStatus message) {
        adapter.updateState(state, Constants.TranslateState.TranslateFailed, message);
    }

    /**
     * Code -1 is also what canOpen uses for its size failure, so the adapter gets both kinds of
     * upload failure in the same shape.
     */
    private void showUploadFailed(String message, CallState state) {
        PptTranscodeStatus transcodeStatus = new PptTranscodeStatus(-1, message);
        adapter.updateState(state, Constants.TranslateState.UploadFailed, transcodeStatus);
    }

    /**
     * The string is passed to removeTransfer as the row id.
     */
    private void showTip(String msg) {
        adapter.removeTransfer(msg);
    }

    /**
     * Progress 1f together with HasDownload marks the row complete.
     */
    private void showDownloadDone(String id) {
        adapter.updateProgress(id, Constants.DownloadState.HasDownload, 1f);
    }

    /**
     * When the permission is already granted, the picker opens at once and true is returned.
     * Otherwise the fragment requests it, and the picker opens later from
     * onRequestPermissionsResult if the user grants it.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission((Activity) rootView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            pickFiles();
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked; an empty result
        // array, as from an interrupted request, falls into the denied branch.
        if (requestCode == STORAGE_PERMISSION_REQUEST && (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            showToast(getString(R.string.storage_permission_granted));
            pickFiles();
        } else if (requestCode == STORAGE_PERMISSION_REQUEST) {
            showToast(getString(R.string.storage_permission_denied));
        }
    }

    /**
     * Integer division truncates the size to whole megabytes: with a 10 MB limit, a 10.9 MB file
     * gives 10 and passes, while an 11 MB file fails. With no controller the limit is 0, so only
     * files under 1 MB pass. A missing file always fails.
     */
    private boolean isFileValid(String path) {
        File file = new File(path);
        return file.exists() && file.length() / 1024 / 1024 <= getMaxFileSizeMb();
    }

    /**
     * Focus is cleared for any view, but the soft keyboard is hidden only for an EditText, using
     * its window token.
     */
    private void hideKeyboard(View v) {
        v.clearFocus();
        if (v instanceof EditText) {
            ((InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Allows up to 20 picks in the theme color. The callback reads fileType when the pick returns,
     * so the label of each range goes to the presenter method that matches the tab current at that
     * moment.
     */
    public void pickFiles() {
        PickerConfig.Builder configBuilder = new PickerConfig.Builder();
        configBuilder.setColor(ContextCompat.getColor(context, R.color.picker_theme));
        PickerConfig config = configBuilder.build();
        int maxCount = 20; // 最多选择数据量
        FilePicker.pick(context, maxCount, config, new FilePicker.PickCallback() {
            @Override
            public void onPicked(List<Range> ranges) {
                switch (fileType) {
                    case DocFile:
                        for (Range range : ranges) {
                            presenter.onSelect(range.getLabel(), false);
                        }
                        break;
                    case CloudFile:
                        for (Range range : ranges) {
                            presenter.onDownloadChanged(range.getLabel(), false, true);
                        }
                        break;
                    case HomeworkFile:
                        for (Range range : ranges) {
                            presenter.onStateChanged(range.getLabel(), true);
                        }
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Returns 0 when there is no room controller, which makes isFileValid accept only files under
     * 1 MB.
     */
    private int getMaxFileSizeMb() {
        return getRoomController() == null ? 0 : getRoomController().getPartnerConfig().liveDocumentMaxSize;
    }

    /**
     * The header button releases the homework presenter when there is one.
     */
    private void onNewFileClick(View v) {
        if (homeworkPresenter != null) {
            homeworkPresenter.release();
        }
    }

    /**
     * 下载进度（0-1）
     */
    @Override
    public void onProgress(final String id, final float progress) {
        // Posted so the adapter is updated on the UI thread.
        rootView.post(() -> {
            showDownloading(id, progress);
        });
    }

    @Override
    public void onProgressInt(String id, int percent) {
    }

    /**
     * Replaces the cloud items, recomputes empty or not-empty from the adapter count and closes
     * any running pull refresh.
     */
    @Override
    public void onLocalList(List<FileItem> objects) {
        adapter.setCloudItems(objects);
        updateListState(getListEmptyState());
        refreshLayout.finishRefresh();
    }

    @Override
    public void onRenamed(CallState state, String message) {
        // Posted to the UI thread; the message is shown on the row as an upload failure.
        rootView.post(() -> showUploadFailed(message, state));
    }

    @Override
    public void onDeleted(String id) {
        // Posted to the UI thread; the id's row is marked as downloaded.
        rootView.post(() -> showDownloadDone(id));
    }

    @Override
    public void onMoved(String id, String message) {
        // Posted to the UI thread; showDownloadError decides between canceled, failed and the
        // generic toast.
        rootView.post(() -> showDownloadError(message, id));
    }

    @Override
    public void onAdded(CallState state) {
        rootView.post(() -> showTranslating(state));
    }


    @Override
    public void onRemoved(String id) {

        rootView.post(() -> showTip(id));

    }

    /**
     * Stores the list and updates the upload and breadcrumb visibility. It returns before setDirs
     * on an empty list, so the breadcrumb keeps its old entries. Otherwise it adds each item's
     * getFileName2 until the first item with a thumbnail URL, whose URL is added last. For
     * example, items a and b without thumbnails and c with thumbnail u give [a, b, u].
     */
    @Override
    public void onCloudList(List<FileItem> objects) {
        fileList = objects;
        updateEmptyView();
        if (objects.size() == 0) return;
        List<String> dirs = new ArrayList<>();
        for (FileItem item : objects) {
            if(!TextUtils.isEmpty(item.getThumbnailUrl())){
                dirs.add(item.getThumbnailUrl());
                break;
            }else {
                dirs.add(item.getFileName2());
            }
        }
        dirRecordView.setDirs(dirs);
    }

    @Override
    public void onFailed(CallState state, PptTranscodeStatus message) {
        // Posted to the UI thread; the status object is passed to the adapter unchanged.
        rootView.post(() -> showTranslateFailed(state, message));
    }

    /**
     * The row is added before validation, so a rejected file still appears with its error. The
     * token is checked as a local path against the size limit. On failure the row gets
     * UploadFailed with the formatted limit message and false is returned.
     */
    @Override
    public boolean canOpen(CallState info) {
        adapter.onFileAdded(info);
        updateListState(getListEmptyState());
        if (!isFileValid(info.getToken())) {
            String msg = String.format(context.getResources().getString(R.string.file_size_exceeds_limit), getMaxFileSizeMb());
            PptTranscodeStatus transcodeStatus = new PptTranscodeStatus(-1, msg);
            adapter.updateState(info, Constants.TranslateState.UploadFailed, transcodeStatus);
            return false;
        }
        return true;
    }

    @Override
    public void onStatus(String key, int status) {
    }

    @Override
    public void onUploads(List<VideoMedia> mediaList) {
        // Replaces the adapter's extra items and then recomputes the empty state from the new
        // count.
        adapter.setExtraItems(mediaList);
        updateListState(getListEmptyState());
    }

    @Override
    public void onHomework(@NotNull List<DocumentPresenter.DocumentItem> documentItems) {
        // Replaces the remote items and then recomputes the empty state.
        adapter.setRemoteItems(documentItems);
        updateListState(getListEmptyState());
    }

    @Override
    public void onSyncing(boolean enabled) {
        // A reset that was waiting completes only when syncing turns off; turning it on just
        // records the flag.
        remindEnabled = enabled;
        if (remindState == RemindState.WaitingForRst && !enabled) {
            homeworkPresenter.refresh();
            remindState = RemindState.HasShowRst;
        }
    }

    /**
     * Keys are checked at runtime. A key that is not a DocType, or any path ending in ".bds",
     * stops processing of all remaining entries. An unsupported format for a key only shows a
     * toast and moves on to the next entry.
     */
    public void handleResults(@NotNull Map<Constants.DocType, String> results) {
        for (Object k : results.keySet()) {
            if (!(k instanceof Constants.DocType)) {
                return;
            }
            Constants.DocType docType = (Constants.DocType) k;
            String path = results.get(k);
            if (path.endsWith(".bds")) {
                showToast(context.getString(R.string.file_format_unsupported));
                return;
            }
            // Each case first checks the format with FileCheck and then picks the presenter call
            // and its flags, usually passing whether the path is a GIF.
            switch (docType) {
                case HomeWork:
                    if (FileCheck.isStaticFile(path)) {
                        presenter.onStateChanged(path, FileUtils.isGif(path));
                    } else {
                        showToast(context.getString(R.string.file_format_unsupported));
                    }
                    break;
                case AnimCloudFile:
                    if (FileCheck.isAnimFile(path)) {
                        presenter.onDownloadChanged(path, true, false);
                    }else {
                        showToast(context.getString(R.string.animated_file_format_unsupported));
                    }
                    break;
                case AnimDoc:
                    if (FileCheck.isAnimFile(path)) {
                        presenter.onShare(path, true);
                    }else {
                        showToast(context.getString(R.string.animated_file_format_unsupported));
                    }
                    break;
                case StaticDoc:
                    if (FileCheck.isStaticFile(path)) {
                        // A static document that is a GIF goes to onSelect, and any other static
                        // file goes to onShare with false.
                        if (FileUtils.isGif(path)) {
                            //动图
                            presenter.onSelect(path, false);
                        } else {
                            presenter.onShare(path, false);
                        }
                    }else {
                        showToast(context.getString(R.string.file_format_unsupported));
                    }
                    break;
                case StaticCloudFile:
                    // For static cloud files the GIF flag goes to onDownloadChanged as its third
                    // argument.
                    if (FileCheck.isStaticFile(path)) {
                        presenter.onDownloadChanged(path, false, FileUtils.isGif(path));
                    }else {
                        showToast(context.getString(R.string.file_format_unsupported));
                    }
                    break;
                case TransferFromChatImg:
                    if (FileCheck.isStaticFile(path)) {
                        presenter.onDelete(path);
                    } else {
                        showToast(context.getString(R.string.file_format_unsupported));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a new toast for each call using the stored context.
     */
    public void showToast(String message) {
        new ToastBuilder(context).setMessage(message).build().show();
    }

    private boolean isHomeworkAvailable() {
        if (getRoomController() == null) return false;
        // Only the exact value 1 enables the homework tab.
        return getRoomController().getPartnerConfig().enableUseHomework == 1;
    }

    private boolean isCloudReady() {
        if (getRoomController() == null) return false;
        return getRoomController().isCloudReady();
    }

    /**
     * Returns false when there is no controller; otherwise it returns whether the room reports a
     * teacher or assistant. This decides the homework-only layout and the adapter's flag.
     */
    private boolean isLoggedIn() {
        if (getRoomController() == null) return false;
        return getRoomController().isTeacherOrAssistant();
    }

    /**
     * The callbacks read fileType when a button is pressed, so the reused dialog follows the
     * current tab. Confirm chooses the animated type and cancel the static type, each for cloud or
     * local. show is skipped if the dialog is already open.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ActionDialog(context, new ActionDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    if (homeworkPresenter != null) {
                        homeworkPresenter.onSort(fileType == FileType.CloudFile
                                ? Constants.DocType.AnimCloudFile : Constants.DocType.AnimDoc);
                    }
                }

                @Override
                public void onCancel() {
                    if (homeworkPresenter != null) {
                        homeworkPresenter.onSort(fileType == FileType.CloudFile
                                ? Constants.DocType.StaticCloudFile : Constants.DocType.StaticDoc);
                    }
                }
            });
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The order matters. The presenter exists before initViews, and the homework presenter exists
     * before initRecyclerView hands it to the adapter. initFileTabs runs last because
     * switchFileType needs the adapter and all views.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_file_select, container, false);
        presenter = createFilePresenter();
        initPresenters();
        initViews();
        homeworkPresenter = createHomeworkPresenter();
        rootView.setOnTouchListener(this);
        rootView.findViewById(R.id.file_panel_background).setBackground(ThemeColors.buildIconDrawable(context));
        rootView.findViewById(R.id.file_header_button).setOnClickListener(this::onNewFileClick);
        initTab(docTab, FileType.DocFile);
        initTab(cloudTab, FileType.CloudFile);
        initRecyclerView();
        // This runs after initTab, so a hidden homework tab still has its click listener and
        // background.
        if (isHomeworkAvailable()) {
            initTab(homeworkTab, FileType.HomeworkFile);
        } else {
            homeworkTab.setVisibility(View.GONE);
        }
        // Sets the checkbox checked and, when the user is not a teacher or assistant, shows the
        // upload and pick buttons.
        onLoading(true);
        rootView.findViewById(R.id.file_select_all_container).setOnClickListener(this::onSelectAllClick);
        selectAllCheckBox.setOnClickListener(this::onSelectAllChecked);
        docTab.setSelected(true);
        searchInput.setOnEditorActionListener(this::onSearchAction);
        rootView.findViewById(R.id.file_search_clear).setOnClickListener(this::onClearSearchClick);
        rootView.findViewById(R.id.file_upload_button).setOnClickListener(this::onAddClick);
        rootView.findViewById(R.id.file_pick_button).setOnClickListener(this::onDownloadClick);
        rootView.findViewById(R.id.file_refresh_button).setOnClickListener(this::onRefreshClick);
        rootView.findViewById(R.id.file_cloud_root).setOnClickListener(this::onCloudRefreshClick);
        initFileTabs();
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        // On each ACTION_DOWN the keyboard is hidden; returning false lets the list keep handling
        // its own scrolling and clicks.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(searchInput);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FileListAdapter(homeworkPresenter, isLoggedIn(), context);
        adapter.setActionListener(presenter);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        ClassicsFooter footer = rootView.findViewById(R.id.file_list_footer);
        footer.setAccentColor(ThemeColors.getColor(context, R.attr.file_accent_color));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Load-more is allowed only when the content is taller than the view and the scroll has
        // reached the end. For example, a range of 2000 with offset 1200 and extent 800 gives 2000
        // <= 2000, so it returns true.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canLoadMore(View target) {
                if (recyclerView == null) return false;
                int visibleHeight = recyclerView.getHeight();
                int contentHeight = recyclerView.computeVerticalScrollRange();
                int offset = recyclerView.computeVerticalScrollOffset();
                int extent = recyclerView.computeVerticalScrollExtent();
                //列表可视高度 大于 内容高度
                if (recyclerView.getHeight() > contentHeight) {
                    return false;
                }
                //内容高度 不大于当前位置 已经滑到底部
                if (contentHeight <= offset + extent) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean canRefresh(View target) {
                return true;
            }
        });
    }

    private void initViews() {
        selectAllCheckBox = rootView.findViewById(R.id.file_select_all_checkbox);
        docTab = rootView.findViewById(R.id.file_tab_doc);
        cloudTab = rootView.findViewById(R.id.file_tab_cloud);
        homeworkTab = rootView.findViewById(R.id.file_tab_homework);
        recyclerView = rootView.findViewById(R.id.file_list_recycler);
        refreshLayout = rootView.findViewById(R.id.file_list_refresh_layout);
        searchInput = rootView.findViewById(R.id.file_search_input);
        dirRecordView = rootView.findViewById(R.id.file_dir_record);
        dirRecordView.setOnItemClickListener(this::onDirItemClick);
        // The watcher's hadText is true when an edit replaces or inserts at least one character.
        // Clearing an already empty field gives 0 + 0 and stays false.
        searchInput.addTextChangedListener(new TextWatcher() {
            private boolean hadText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hadText = count + after > 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three pending searches are cancelled first. The spinner shows while text is
                // present; otherwise the state comes from the adapter count. Each tab then
                // schedules its own 500 ms search, and the cloud tab unlocks at once, with the
                // empty query, when text is cleared.
                hasSearchText = !TextUtils.isEmpty(s);
                adapter.setSearching(hasSearchText);
                searchInput.removeCallbacks(delayedDocSearch);
                searchInput.removeCallbacks(delayedCloudSearch);
                searchInput.removeCallbacks(delayedFilter);
                if (hasSearchText) {
                    updateListState(Constants.LoadState.Requesting);
                } else {
                    updateListState(getListEmptyState());
                }
                if (fileType == FileType.HomeworkFile) {
                    adapter.setHomeworkResults(null);
                    if (hasSearchText) {
                        searchInput.postDelayed(delayedDocSearch, 500);
                    }
                } else if (fileType == FileType.CloudFile) {
                    if (hadText) {
                        if (hasSearchText) {
                            searchInput.postDelayed(delayedCloudSearch, 500);
                        } else {
                            getRoomController().getPPTVM().setPageLocked(searchInput.getText().toString(), true);
                        }
                    }
                } else {
                    if (hasSearchText) {
                        searchInput.postDelayed(delayedFilter, 500);
                    }
                }
                setVisibilityById(R.id.file_search_clear, hasSearchText);
            }
        });
    }

    /**
     * Users who are not teacher or assistant get a homework-only panel with no tab bar, select-all
     * or search bar. Teachers and assistants lose only the cloud tab when cloud is not ready.
     */
    private void initFileTabs() {
        if (!isLoggedIn()) {
            switchFileType(FileType.HomeworkFile);
            setVisibilityById(R.id.file_tab_bar, false);
            ((TextView) rootView.findViewById(R.id.file_title)).setText(R.string.homework_panel_title);
            selectAllCheckBox.setVisibility(View.GONE);
            setVisibilityById(R.id.file_select_all_container, false);
            setVisibilityById(R.id.file_search_bar, false);
        } else if (!isCloudReady()) {
            cloudTab.setVisibility(View.GONE);
        }
    }

    /**
     * Ids missing from the layout are ignored rather than throwing.
     */
    private void setVisibilityById(int resId, boolean visible) {
        View view = rootView.findViewById(resId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The selected look is filled with rounded top corners, and the normal look is a 0.5 dp stroke
     * with the same corners. setSelected in switchFileType switches between them. The click lambda
     * captures the parameter, which hides the field of the same name.
     */
    private void initTab(View tab, FileType fileType) {
        Drawable selected = new DrawableBuilder().setColor(ThemeColors.getColor(context, R.attr.file_tab_selected_color))
                .setCornerRadius(DensityUtil.dpToPx(context, 2), DensityUtil.dpToPx(context, 2), 0, 0)
                .build();
        Drawable normal = new DrawableBuilder()
                .setStrokeWidth(DensityUtil.dpToPx(context, 0.5f))
                .setStrokeColor(ContextCompat.getColor(context, R.color.file_tab_stroke))
                .setCornerRadius(DensityUtil.dpToPx(context, 2), DensityUtil.dpToPx(context, 2), 0, 0)
                .build();
        tab.setOnClickListener(v -> switchTab(fileType, v));
        StateListDrawableBuilder stateListDrawableBuilder = new StateListDrawableBuilder();
        Drawable stateListDrawable = stateListDrawableBuilder
                .setNormal(normal)
                .setSelected(selected)
                .build();
        tab.setBackground(stateListDrawable);
    }

    private void switchTab(FileType fileType, View view) {
        switchFileType(fileType);
    }

    /**
     * Homework reminder handling and the cloud reload happen only when the tab actually changes;
     * re-clicking the same tab still resets search and visibility. fileType is assigned before
     * setText, so the text watcher acts in the new mode. cloudReload keeps the spinner at the end
     * instead of computing an empty state.
     */
    private void switchFileType(FileType type) {
        boolean cloudReload = false;
        if (fileType != type) {
            if (type == FileType.HomeworkFile) {
                if (isLoggedIn()) {
                    if (remindEnabled && remindState != RemindState.DoNotRemind) {
                        remindState = RemindState.WaitingForRst;
                        presenter.onClear();
                    } else if (remindState == RemindState.HasShowRst) {
                        homeworkPresenter.refresh();
                    }
                }
            }
            if (type == FileType.CloudFile) {
                getRoomController().getPPTVM().showPages();
                updateListState(Constants.LoadState.Requesting);
                cloudReload = true;
            }
        }
        fileType = type;
        adapter.setMode(fileType);
        docTab.setSelected(fileType == FileType.DocFile);
        cloudTab.setSelected(fileType == FileType.CloudFile);
        homeworkTab.setSelected(fileType == FileType.HomeworkFile);
        searchInput.setText("");
        searchInput.setHint(fileType == FileType.HomeworkFile ? R.string.homework_search_hint : R.string.file_search_hint);
        ((TextView) rootView.findViewById(R.id.file_list_header_text)).setText(fileType == FileType.HomeworkFile
                ? R.string.homework_list_title : R.string.file_list_title);
        hideKeyboard(searchInput);
        setVisibilityById(R.id.file_homework_label, fileType == FileType.HomeworkFile);
        setVisibilityById(R.id.file_homework_hint, fileType == FileType.HomeworkFile);
        setVisibilityById(R.id.file_select_all_checkbox, fileType == FileType.HomeworkFile);
        setVisibilityById(R.id.file_select_all_container, fileType == FileType.HomeworkFile);
        updateEmptyView();
        updateListState(cloudReload ? Constants.LoadState.Requesting : getListEmptyState());
    }

    /**
     * Only indices below size minus one move the page, so the last entry and out-of-range values
     * do nothing. For example, with three files only 0 and 1 act.
     */
    private void onDirItemClick(int index) {
        if (index >= 0 && index < fileList.size() - 1) {
            getRoomController().getPPTVM().movePage(index);
        }
    }

    private void searchDoc() {
        // Runs from the debounce after 500 ms without typing in the homework tab, using the text
        // at that moment.
        presenter.onCancelById(searchInput.getText().toString());
    }

    private void searchCloud() {
        // Cloud search query, skipped when there is no controller.
        if (getRoomController() != null) {
            getRoomController().getPPTVM().setPageLocked(searchInput.getText().toString(), true);
        }
    }

    /**
     * Filters locally and recomputes the empty state, which also stops the spinner that the
     * watcher started.
     */
    private void filterList() {
        adapter.setQuery(searchInput.getText().toString());
        updateListState(getListEmptyState());
    }

    /**
     * The doc tab has nothing to reload, so the refresh ends at once. The other tabs send the
     * current query, or an empty one without search text, and close the header 2000 ms later
     * rather than waiting for a reply.
     */
    private void onRefresh(RefreshLayout refreshHandle) {
        if (fileType == FileType.DocFile) {
            refreshLayout.finishRefresh();
            return;
        }
        String query = "";
        if (hasSearchText) {
            query = searchInput.getText().toString();
        }
        if (fileType == FileType.HomeworkFile) {
            homeworkPresenter.showToast(query);
        } else {
            getRoomController().getPPTVM().findPage(query);
        }
        refreshLayout.finishRefresh(2000);
    }

    /**
     * The checkbox always mirrors the flag, but the upload and pick buttons change only for users
     * who are not teacher or assistant.
     */
    @Override
    public void onLoading(boolean refreshing) {
        selectAllCheckBox.setChecked(refreshing);
        if (!isLoggedIn()) {
            int visibility = refreshing ? View.VISIBLE : View.GONE;
            rootView.findViewById(R.id.file_upload_button).setVisibility(visibility);
            rootView.findViewById(R.id.file_pick_button).setVisibility(visibility);
        }
    }

    @Override
    public void onResult(HomeworkListResponse data) {
        adapter.setHomeworkResults(data);
        updateListState(getListEmptyState());
        refreshLayout.finishRefresh();
    }

    @Override
    public void onSearch(@NotNull HomeworkListResponse data) {
        adapter.setHomework(data);
        updateListState(getListEmptyState());
        refreshLayout.finishRefresh();
    }

    /**
     * Exactly one of the empty view, the spinner and the list is left visible. The empty text
     * depends on both the search state and the homework tab, which gives four messages.
     */
    private void updateListState(Constants.LoadState state) {
        switch (state) {
            case NotEmpty:
                setVisibilityById(R.id.file_empty_container, false);
                setVisibilityById(R.id.file_loading, false);
                setVisibilityById(R.id.file_list_refresh_layout, true);
                stopLoadingAnim();
                break;
            case Empty:
                setVisibilityById(R.id.file_empty_container, true);
                setVisibilityById(R.id.file_loading, false);
                String msg = hasSearchText
                        ? context.getString(fileType == FileType.HomeworkFile ? R.string.homework_search_empty : R.string.file_search_empty)
                        : context.getString(fileType == FileType.HomeworkFile ? R.string.homework_list_empty : R.string.file_list_empty);
                ((TextView) rootView.findViewById(R.id.file_empty_text)).setText(msg);
                setVisibilityById(R.id.file_list_refresh_layout, false);
                stopLoadingAnim();
                break;
            case Requesting:
                setVisibilityById(R.id.file_empty_container, false);
                setVisibilityById(R.id.file_loading, true);
                setVisibilityById(R.id.file_list_refresh_layout, false);
                startLoadingAnim();
                break;
            default:
                break;
        }
    }

    /**
     * The guard keeps a repeat call from restarting a spin that is already running. The image
     * turns once every 2000 ms around its own centre, at a linear rate and without end.
     */
    private void startLoadingAnim() {
        if (rootView.findViewById(R.id.file_loading).getAnimation() != null) return;
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(2000);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);//设置重复次数
        animation.setFillAfter(true);
        rootView.findViewById(R.id.file_loading).setAnimation(animation);
        animation.start();
    }

    private void stopLoadingAnim() {
        // Clearing the animation also lets the next startLoadingAnim pass its guard.
        rootView.findViewById(R.id.file_loading).clearAnimation();
    }

    /**
     * In the cloud tab with files, the root button and breadcrumb take the place of upload and
     * pick; every other tab shows upload and pick.
     */
    private void updateEmptyView() {
        // Upload buttons stay visible unless a non-empty cloud directory is shown
        boolean showUploadButtons = fileType != FileType.CloudFile || fileList.size() == 0;
        setVisibilityById(R.id.file_upload_button, showUploadButtons);
        setVisibilityById(R.id.file_pick_button, showUploadButtons);
        setVisibilityById(R.id.file_cloud_root, !showUploadButtons);
        setVisibilityById(R.id.file_dir_record, !showUploadButtons);
    }

    /**
     * Cancels all downloads, notifies the presenter and releases the adapter, so no callbacks keep
     * updating released rows.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance(context).cancelAll();
        presenter.onRefresh();
        adapter.release();
        stopLoadingAnim();
    }

    /**
     * Any touch down outside the search field hides the keyboard. Returning true consumes the
     * touches on the root view.
     */
    @Override
    public boolean onTouch(View v, @NotNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() != R.id.file_search_input) {
                hideKeyboard(searchInput);
            }
        }
        return true;
    }

    /**
     * The spinner is shown before each reload. For homework, the request's success and failure
     * both just recompute the empty state on the UI thread, which removes the spinner either way.
     */
    private void refreshFiles() {
        if (getRoomController() == null) return;
        updateListState(Constants.LoadState.Requesting);
        switch (fileType) {
            case DocFile:
                getRoomController().getDocListVM().refresh();
                break;
            case CloudFile:
                getRoomController().getPPTVM().showPages();
                break;
            case HomeworkFile:
                getRoomController().getDocListVM().sendRequest(FileSelectFragment.this, new DocListCallback() {
                    @Override
                    public void onSuccess(ResponseWrapper response) {
                        rootView.post(() -> {
                            updateListState(getListEmptyState());
                        });
                    }

                    @Override
                    public void onFailure(HttpException e) {
                        rootView.post(() -> {
                            updateListState(getListEmptyState());
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Depends only on the adapter's total row count, so whatever the adapter shows in its current
     * mode and filter decides it.
     */
    private Constants.LoadState getListEmptyState() {
        return adapter.getItemCount() == 0 ? Constants.LoadState.Empty : Constants.LoadState.NotEmpty;
    }
}
