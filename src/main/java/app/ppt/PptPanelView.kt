/*
 * Hosts a document-selection panel inside a live-room activity and links its file callbacks to the
 * room's document list and page controls. initPresenters takes the activity's controller and a
 * page-state view model, and onCreateView then hands the controller's room controller to the
 * inherited presenter. Each file action from the list either acts at once or opens a confirmation
 * dialog whose confirm button makes the room call. Opening a document goes through seekToDocPage,
 * which reads the document's first page position from a cache that it fills from the room's
 * document entries when needed. onDestroy drops both room references.
 */
package app.ppt

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.classroom.model.FileInfo
import app.classroom.model.PersonProfile
import app.doc.FileManagerPresenter
import app.doc.FileManagerView
import app.doc.FileListeners
import app.doc.FileSelectFragment
import app.classroom.DocumentPresenter as DocumentProtocolHandler
import app.mvp.Constants
import app.model2.AllowState
import app.netdisk.model.FileItem
import app.room.RoomController
import app.ui.AppResources
import app.ui2.PageStateViewModel
import app.upload.VideoMedia
import app.upload2.UploadItem
import app.util.ToastUtils
import com.baijiayun.live.ui.activity.LiveRoomBaseActivity
import dialog.CommonDialog
import room.control.RoomController as ControlRoomController

class PptPanelView : FileSelectFragment() {
    private var pptPresenter: ControlRoomController? = null
    private var roomViewModel: PageStateViewModel? = null
    /**
     * Maps a document id to the position of its first entry in the room's document list; created
     * in initPresenters and filled by findFirstPageIndex.
     */
    private var pageIndexCache: MutableMap<String, Int>? = null

    /**
     * The panel's context (FileSelectFragment.context), set in onCreateView.
     */
    private val mContext: Context
        get() = context

    /**
     * Returns true on both paths, so callers that treat the result as permission never get a
     * refusal; with no controller it does nothing else.
     */
    private fun seekToDocPage(docId: String): Boolean {
        val controller = pptPresenter ?: return true
        // A cache miss records every document's first entry before the lookup, and the resulting
        // index is what setVolume receives.
        val index = pageIndexCache!![docId] ?: findFirstPageIndex(docId)
        controller.setVolume(index)
        return true
    }

    /**
     * Walks the list as runs of pages, recording each run's first entry, and returns the requested
     * document's position, or 0 when the id never appears.
     */
    private fun findFirstPageIndex(docId: String): Int {
        val doList = pptPresenter!!.roomController.docListVM.events
        var index = 0
        // Cache the page index of each document's first entry, then skip over the rest of its pages.
        while (index < doList.size) {
            val doc = doList[index]
            val pageCount = doc.pageCount
            pageIndexCache!![doc.docId] = doc.pageIndex
            // For example, runs with pageCount 3 then 1 are visited at positions 0 and 3; maxOf
            // keeps the step at least 1, so a pageCount of 0 cannot stall the loop.
            index += maxOf(1, pageCount)
        }
        return pageIndexCache!![docId] ?: 0
    }

    /**
     * Both room references stay null unless the context is a LiveRoomBaseActivity; the view model
     * comes from a ViewModelProvider scoped to that activity, so other owners of the same activity
     * get the same instance.
     */
    override fun initPresenters() {
        pageIndexCache = HashMap()
        val activity = mContext
        if (activity is LiveRoomBaseActivity) {
            pptPresenter = activity.getController()
            roomViewModel = ViewModelProvider(activity).get(PageStateViewModel::class.java)
        }
    }

    /**
     * Answers the file list's actions: downloads are ignored, videos only produce a long
     * unsupported toast, and the download check instead jumps the room to that document's page.
     */
    override fun createFilePresenter(): FileListeners.FileActionListener {
        return object : FileManagerPresenter(this@PptPanelView) {
            override fun onDownload(bdsModel: DocumentProtocolHandler.DocumentItem) {
            }

            override fun onVideo(videoMedia: VideoMedia?) {
                ToastUtils.showToast(
                    mContext,
                    mContext.getString(AppResources.Strings.VIDEO_UNSUPPORTED_TOAST),
                    Toast.LENGTH_LONG
                )
            }

            override fun canDownload(docModel: DocumentProtocolHandler.DocumentItem): Boolean {
                return seekToDocPage(docModel.docId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Needs pptPresenter set by initPresenters; if it is still null here, the !! throws a
        // NullPointerException.
        presenter.onTaskCreated(pptPresenter!!.roomController)
        return view
    }

    /**
     * From here on, seekToDocPage does nothing and every callback that reaches roomViewModel!!
     * would throw.
     */
    override fun onDestroy() {
        super.onDestroy()
        roomViewModel = null
        pptPresenter = null
    }

    /**
     * Null when the context was not a LiveRoomBaseActivity or after onDestroy.
     */
    override fun getRoomController(): RoomController? {
        return if (roomViewModel == null) {
            null
        } else roomViewModel!!.roomController
    }

    /**
     * Each callback that reaches roomViewModel!! needs the view model to be set, meaning the
     * context is a LiveRoomBaseActivity and onDestroy has not run yet.
     */
    override fun createHomeworkPresenter(): FileManagerView {
        return object : FileManagerView {
            override fun showToast(keyword: String) {
                // The keyword is passed straight to deleteNote; no toast is shown.
                roomViewModel!!.roomController.docListVM.deleteNote(keyword)
            }

            override fun refresh() {
                // Only the negative choice changes state, setting remindState to DoNotRemind;
                // confirming or cancelling leaves it as it was.
                CommonDialog(mContext)
                    .setTitle(AppResources.Strings.REMIND_TITLE)
                    .setMessage(AppResources.Strings.REMIND_MESSAGE)
                    .setPositiveText(AppResources.Strings.REMIND_CONFIRM_TEXT)
                    .setOnNegative { _, _ ->
                        remindState = FileSelectFragment.RemindState.DoNotRemind
                    }
                    .setCancelable(true)
                    .build()
                    .show()
            }

            /**
             * When skipConfirm is true the note is created at once; otherwise the same createNote
             * runs only if the dialog is confirmed.
             */
            override fun enqueueFile(fid: String, skipConfirm: Boolean) {
                if (skipConfirm) {
                    roomViewModel!!.roomController.docListVM.createNote(fid)
                } else {
                    CommonDialog(mContext)
                        .setTitle(AppResources.Strings.DOC_CONFIRM_TITLE)
                        .setMessage(AppResources.Strings.CONFIRM_MESSAGE)
                        .setPositiveColor(ContextCompat.getColor(mContext, AppResources.Colors.ACCENT))
                        .setOnConfirm { _, _ ->
                            roomViewModel!!.roomController.docListVM.createNote(fid)
                        }
                        .setPositiveText(AppResources.Strings.CONFIRM_TEXT)
                        .setCancelable(true)
                        .build()
                        .show()
                }
            }

            /**
             * On confirm, selectPage receives the chosen item's MIME type.
             */
            override fun onFileSelected(cloudFileModel: FileItem) {
                CommonDialog(mContext)
                    .setTitle(AppResources.Strings.DOC_CONFIRM_TITLE)
                    .setMessage(AppResources.Strings.CONFIRM_MESSAGE)
                    .setPositiveColor(ContextCompat.getColor(mContext, AppResources.Colors.ACCENT))
                    .setOnConfirm { _, _ ->
                        roomViewModel!!.roomController.getPPTVM().selectPage(cloudFileModel.getMimeType())
                    }
                    .setPositiveText(AppResources.Strings.CONFIRM_TEXT)
                    .setCancelable(true)
                    .build()
                    .show()
            }

            override fun onSort(uploadType: Constants.DocType) {
                roomViewModel!!.uploadType.value = uploadType
            }

            override fun release() {
                roomViewModel!!.loadingState.value = false
            }

            /**
             * Unlike release, which clears loadingState, this wraps the flag in an AllowState and
             * applies it to the document list.
             */
            override fun setLoading(loading: Boolean) {
                roomViewModel!!.roomController.docListVM.applyConfig(AllowState(loading))
            }

            override fun showMessage(msg: String) {
                ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT)
            }

            /**
             * The upload starts only after confirmation, through the inherited presenter.
             */
            override fun onTask(uploadDocModel: UploadItem) {
                CommonDialog(mContext)
                    .setTitle(AppResources.Strings.UPLOAD_TITLE)
                    .setMessage(AppResources.Strings.CONFIRM_MESSAGE)
                    .setPositiveColor(ContextCompat.getColor(mContext, AppResources.Colors.ACCENT))
                    .setOnConfirm { _, _ ->
                        presenter.onUpload(uploadDocModel)
                    }
                    .setPositiveText(AppResources.Strings.CONFIRM_TEXT)
                    .setCancelable(true)
                    .build()
                    .show()
            }

            override fun onDeleted(fileId: String?) {}

            /**
             * The fileId in string form is the cache key; if no entry carries that id,
             * findFirstPageIndex yields 0 and the room jumps to position 0.
             */
            override fun onFileCreated(uploadDocModel: FileInfo) {
                seekToDocPage(uploadDocModel.fileId.toString())
            }

            /**
             * On confirm, presenter.onError gets the id and a profile built from the room's
             * current user.
             */
            override fun onRenamed(homeworkId: String) {
                CommonDialog(mContext)
                    .setTitle(AppResources.Strings.HOMEWORK_TITLE)
                    .setMessage(AppResources.Strings.CONFIRM_MESSAGE)
                    .setPositiveColor(ContextCompat.getColor(mContext, AppResources.Colors.ACCENT))
                    .setOnConfirm { _, _ ->
                        presenter.onError(
                            homeworkId,
                            PersonProfile.fromMember(roomViewModel!!.roomController.currentUser)
                        )
                    }
                    .setPositiveText(AppResources.Strings.CONFIRM_TEXT)
                    .setCancelable(true)
                    .build()
                    .show()
            }
        }
    }
}
