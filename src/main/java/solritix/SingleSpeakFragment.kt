/*
 * Keeps one speaker area in videoLayout, showing either a placeholder card or a student's stream.
 * When the controller's navigate-to-main action emits true, the placeholder is installed,
 * observers for speak status and the speak-list action are registered once, and a hand request is
 * sent. Each speakStatus pair drives the placeholder's label and name. Showing the speak list
 * starts the queue and may begin speaking, with continueSpeak following 500 ms later under
 * auto-publish. onDestroyView cancels that timer and removes the forever-observer.
 */
package solritix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.classroom.model.UserModel
import app.ppt.MyPadPPTView
import app.room.LiveConstants
import app.items.RoomUser
import app.items.StreamItem
import app.items.SwitchableStatus
import app.R
import app.ui2.BaseViewModelFactory
import app.util.ViewUtils
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import model2.Attachment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SingleSpeakFragment : SpeakFragment() {
    private var timeDisposable: Disposable? = null
    /**
     * Keeps the lifecycle-bound observers in setupObservers from being added again when
     * navigate-to-main fires more than once.
     */
    private var observersAdded = false
    private val speakViewModel: SpeakViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            SpeakViewModel(roomController)
        }).get(SpeakViewModel::class.java)
    }
    /**
     * Inflated once, with videoLayout as layout parent but not attached, then reused by every
     * update; first access must come after videoLayout exists.
     */
    private val placeholderItem by lazy {
         LayoutInflater.from(context).inflate(R.layout.media_view_placeholder, videoLayout, false) as ViewGroup
    }

    private val navigateToMainObserver by lazy {
        Observer<Boolean> { navigateToMain ->
            if (navigateToMain == true) {
                setupObservers()
                speakViewModel.requestHand()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_speak_rtc
    }

    override fun showClassEnd() {
        //do nothing
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ViewUtils.disposeIfActive(timeDisposable)
        // observeForever is not tied to the lifecycle, so it has to be removed here or it would
        // keep touching a destroyed view.
        roomController.actionNavigateToMain.removeObserver(navigateToMainObserver)
        (view as ViewGroup).removeAllViews()
    }

    override fun observeActions() {
        super.observeActions()
        roomController.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    // Initialize view
    override fun init(view: View) {
        initVideoClassRoomLayout(view as ViewGroup)
    }

    override fun forceKeepAlive(): Boolean = true

    // Replace the video layout's content with the given view
    override fun addView(child: View, index: Int, switchable: RoomUser) {
        // Non-stream items and student streams replace the content; streams of any other role are
        // ignored.
        if (switchable !is StreamItem || switchable.getUser().type == LiveConstants.UserRole.Student) {
            videoLayout.removeAllViews()
            videoLayout.addView(child)
        }
    }

    private fun scheduleAutoSpeak() {
        val roomController = roomController

        // Auto-speak applies only to students in single, small-group or one-on-one rooms while
        // speaker seats remain.
        if (!isSingleOrSmallGroup() || roomController.liveRoom.currentUser.type != LiveConstants.UserRole.Student ||
                roomController.liveRoom.isSpeakersFull) return

        roomController.liveRoom.speakQueueVM.start()
        if (roomController.liveRoom.isStudentAutoPublish) {
            if (hasSpeakPermission()) {
                if (!roomController.liveRoom.speakQueueVM.isSessionPaused) {
                    startSpeak()
                }
                if (roomController.liveRoom.isStudentAutoPublish) {
                    // Continue after a 500 ms delay
                    timeDisposable =
                            Observable.timer(
                                    500L,
                                    TimeUnit.MILLISECONDS
                            ).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { continueSpeak() }
                }
            }
        } else if (!roomController.liveRoom.speakQueueVM.isSessionPaused) {
            startSpeak()
        }
    }

    private fun isSingleOrSmallGroup(): Boolean {
        return roomController.liveRoom.roomType == LiveConstants.RoomLayout.Single
                || roomController.liveRoom.roomType == LiveConstants.RoomLayout.SmallGroup
                || roomController.liveRoom.roomType == LiveConstants.RoomLayout.OneOnOne
    }

    /**
     * isLeave only picks the label text, since both branches set the same icon; a null user gives
     * an empty name.
     */
    private fun updateSpeakerView(isLeave: Boolean, user: Attachment?) {
        if (isLeave) {
            placeholderItem.findViewById<ImageView>(R.id.itemVideoOff)
                .setImageResource(R.drawable.icon_none)
            placeholderItem.findViewById<TextView>(R.id.labelInactiveOther).text =  getString(
                    R.string.there_is_sb_speaking)
        } else {
            placeholderItem.findViewById<ImageView>(R.id.itemVideoOff)
                .setImageResource(R.drawable.icon_none)
            placeholderItem.findViewById<TextView>(R.id.labelInactiveOther).text =  getString(
                    R.string.there_are_no_one_speaking)
        }
        val name = user?.name ?: ""
        placeholderItem.findViewById<TextView>(R.id.userName).text = name
        placeholderItem.findViewById<TextView>(R.id.userName).visibility = View.VISIBLE
        placeholderItem.visibility = View.VISIBLE

        if (isLeave) {
            // The cast requires the PPT live data to hold a MyPadPPTView; when it sits in the
            // speak list it is sent back to main.
            val ppt = roomController.pptViewData.value as MyPadPPTView
            if (ppt.pptStatus == SwitchableStatus.SpeakList) {
                ppt.switchBackToMain(true)
            }
        }
        // Clearing first means the placeholder replaces whatever stream was showing.
        videoLayout.removeAllViews()
        videoLayout.addView(placeholderItem)
    }

    private fun setupObservers() {
        videoLayout.removeAllViews()
        videoLayout.addView(placeholderItem)
        // An empty UserModel resets the card to the no-speaker label with a blank name.
        updateSpeakerView(false, UserModel())
        // The observers below are bound to the fragment, so they are added only once.
        if (observersAdded) return
        observersAdded = true
        speakViewModel.speakStatus
                .observe(this) { status ->
                    if (status == null) {
                        return@observe
                    }
                    // first is the speaking flag and second the user, so not speaking is treated
                    // as leave.
                    updateSpeakerView(!status.first, status.second)
                }
        roomController.actionShowSpeakList.observe(this) { showSpeakList ->
            if (showSpeakList == true) {
                scheduleAutoSpeak()
            }
        }
    }

    override fun refreshSpeakerView() {
        super.refreshSpeakerView()

        // A missing status counts as leave: null becomes false, so isLeave is true.
        val isLeave = !(speakViewModel.speakStatus.value?.first ?: false)
        updateSpeakerView(isLeave, speakViewModel.speakStatus.value?.second)
    }

    companion object {
        fun newInstance() = SingleSpeakFragment()
    }
}
