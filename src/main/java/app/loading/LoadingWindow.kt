/*
 * Runs a pre-join device check and then shows room loading progress in one inflated view.
 * checkDevice fills deviceCheckList, paints the icons and either calls
 * EnterRoomListener.onEnterRoom at once or shows two buttons whose handlers recheck, exit, cancel
 * or continue. The enterRoom overloads and reconnect attach loadingListener to a RoomController
 * and store the DialogListener that receives its progress, errors and readiness. onProgress and
 * cancelTask share curProgress and valueAnimator, so each new progress report animates on from the
 * value last shown.
 */
package app.loading

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.classroom.model.MemberRecord
import app.classroom.model.SerializableModel
import app.callback.RoomCallback
import app.core2.RoomJoiner
import app.image.FeedState
import app.res2.AppResources
import app.room.LiveError
import app.room.RoomController
import com.tencent.mmkv.MMKV
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Each enterRoom or reconnect call replaces the stored DialogListener, so callbacks go only to the
 * most recent caller.
 */
class LoadingWindow(private val activity: Activity, private val checkUnique: Boolean) {

    /**
     * Called when the checks pass or the user taps continue; the window itself does not start
     * joining at that point.
     */
    interface EnterRoomListener {
        fun onEnterRoom()
    }

    companion object {
        /**
         * Length in milliseconds of each progress animation.
         */
        private const val DURATION = 300L
    }

    private var liveRoom: RoomController? = null
    private var onLoadingCompleteListener: DialogListener? = null
    private var valueAnimator: ValueAnimator? = null
    /**
     * Percent currently shown, and the start value of the next progress animation.
     */
    private var curProgress = 0
    private var disposableOfDeviceInfo: Disposable? = null
    /**
     * Holds exactly four results in a fixed order: device info, camera, speaker, mic. checkDevice
     * reads them by indexes 0 to 3.
     */
    private val deviceCheckList: MutableList<Boolean> = ArrayList()

    /**
     * Only read here: onRoomReady takes ip, os, client and three saved status flags from this
     * store.
     */
    private val mmkv by lazy {
        MMKV.mmkvWithID("device_testing")
    }

    /**
     * Inflated once, with no parent, on first access, so every findViewById in this class works on
     * the same tree.
     */
    val view by lazy {
        LayoutInflater.from(activity).inflate(AppResources.LayoutIds.loadingWindow, null)
    }

    /**
     * Puts the icons and result marks back in their unchecked state and hides the buttons and
     * progress text before a new check paints its results.
     */
    private fun resetStatusView() {
        view.findViewById<ImageView>(AppResources.ViewIds.ivDeviceInfo).isEnabled = false
        view.findViewById<ImageView>(AppResources.ViewIds.ivCamera).isEnabled = false
        view.findViewById<ImageView>(AppResources.ViewIds.ivSpeaker).isEnabled = false
        view.findViewById<ImageView>(AppResources.ViewIds.ivMic).isEnabled = false
        // 重置验证状态
        view.findViewById<ImageView>(AppResources.ViewIds.ivDeviceInfoResult).visibility = View.INVISIBLE
        view.findViewById<ImageView>(AppResources.ViewIds.ivCameraResult).visibility = View.INVISIBLE
        view.findViewById<ImageView>(AppResources.ViewIds.ivSpeakerResult).visibility = View.INVISIBLE
        view.findViewById<ImageView>(AppResources.ViewIds.ivMicResult).visibility = View.INVISIBLE
        // 重置状态文字
        val status = view.findViewById<TextView>(AppResources.ViewIds.tvStatus)
        status.text = activity.getString(AppResources.StringIds.deviceChecking)
        status.setTextColor(ContextCompat.getColor(activity, AppResources.DimenIds.statusNormal))
        // 状态栏按钮
        view.findViewById<LinearLayout>(AppResources.ViewIds.llStatusButtons).visibility = View.INVISIBLE
        // 进度
        view.findViewById<TextView>(AppResources.ViewIds.tvProgress).visibility = View.INVISIBLE
    }

    private val loadingListener = object : RoomCallback {

        @SuppressLint("ObjectAnimatorBinding")
        override fun onProgress(current: Int, total: Int) {
            // Read before cancelTask, which may reset curProgress to 0, so a running animation at
            // 40 still restarts from 40 rather than jumping to 0.
            val progress = curProgress
            // Integer percent, truncated: current 3 of total 4 gives 300 / 4 = 75, and 1 of 3
            // gives 33.
            val target = current * 100 / total
            cancelTask()
            valueAnimator = ValueAnimator.ofInt(progress, target)
            valueAnimator?.duration = DURATION
            // Each frame writes curProgress, so a later report continues from whatever value is on
            // screen.
            valueAnimator?.addUpdateListener { animator ->
                val v = animator.animatedValue as Int
                curProgress = v
                view.findViewById<TextView>(AppResources.ViewIds.tvProgress).text =
                    activity.getString(AppResources.StringIds.loadingProgress, curProgress)
            }
            valueAnimator?.start()

            // The listener gets the raw counts, not the percent.
            onLoadingCompleteListener?.onProgress(current, total)
        }

        override fun onError(liveError: LiveError) {
            onLoadingCompleteListener?.onError(liveError)
        }

        override fun onRoomReady(liveRoom: RoomController) {
            // 加载完成后上报上一次的设备状态
            if (!TextUtils.isEmpty(mmkv.decodeString("ip"))) {
                val deviceStatusRequest = LinkedHashMap<String, String>()
                deviceStatusRequest["camera_status"] = if (mmkv.decodeBool("camera_status", true)) {
                    "1"
                } else {
                    "0"
                }
                deviceStatusRequest["mic_status"] = if (mmkv.decodeBool("mic_status", true)) {
                    "1"
                } else {
                    "0"
                }
                deviceStatusRequest["speaker_status"] = if (mmkv.decodeBool("speaker_status", true)) {
                    "1"
                } else {
                    "0"
                }
                deviceStatusRequest["os"] = mmkv.decodeString("os")
                deviceStatusRequest["client"] = mmkv.decodeString("client")
                deviceStatusRequest["ip"] = mmkv.decodeString("ip")
                // Both handlers are empty, so a failed report has no effect, and onSuccess below
                // runs at once without waiting for the request.
                disposableOfDeviceInfo = liveRoom.requestReportUserInfo(deviceStatusRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
            }
            onLoadingCompleteListener?.onSuccess(liveRoom)
        }
    }

    /**
     * Attaches this window's callbacks to an existing room without storing it in liveRoom; with a
     * null room only the listener is replaced.
     */
    fun reconnect(room: RoomController?, onLoadingCompleteListener: DialogListener) {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        room?.setRoomStatusListener(loadingListener)
    }

    /**
     * Acts only while an animation is running; a finished animator stays in place and curProgress
     * keeps its value.
     */
    private fun cancelTask() {
        valueAnimator?.takeIf { animator ->
            animator.isRunning
        }?.let {
            valueAnimator?.cancel()
            curProgress = 0
        }
    }

    /**
     * Cancel and exit both end the whole activity.
     */
    private fun onCancelClick(view: View) {
        activity.finish()
    }

    /**
     * Lets the user enter even though a permission is missing: it clears the status, shows 0% and
     * hands over to the listener.
     */
    private fun onRetryClick(listener: EnterRoomListener, view: View) {
        this.view.findViewById<TextView>(AppResources.ViewIds.tvStatus).text = ""
        this.view.findViewById<LinearLayout>(AppResources.ViewIds.llStatusButtons).visibility = View.INVISIBLE
        this.view.findViewById<TextView>(AppResources.ViewIds.tvProgress).apply {
            visibility = View.VISIBLE
            text = activity.getString(AppResources.StringIds.loadingProgress, 0)
        }
        listener.onEnterRoom()
    }

    /**
     * Reruns the full check; checkDevice resets the view again itself, so the extra reset here is
     * harmless.
     */
    private fun onRecheckClick(enterRoomListener: EnterRoomListener, view: View) {
        resetStatusView()
        checkDevice(enterRoomListener)
    }

    private fun onExitClick(view: View) {
        activity.finish()
    }

    /**
     * With no room given, joins by URL; otherwise reuses the room and attaches loadingListener to
     * it. Either way the stored room is returned.
     */
    fun enterRoom(
        room: RoomController? = null,
        url: String?,
        onLoadingCompleteListener: DialogListener
    ): RoomController {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        if (room == null) {
            this.liveRoom = RoomJoiner.joinRoomByUrl(activity, url, loadingListener)
        } else {
            this.liveRoom = room
            room.setRoomStatusListener(loadingListener)
        }
        return this.liveRoom!!
    }

    /**
     * Joins using the given SerializableModel, with loadingListener receiving the room's
     * callbacks.
     */
    fun enterRoom(
        joinCodeEnterRoomModel: SerializableModel,
        onLoadingCompleteListener: DialogListener
    ): RoomController {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        this.liveRoom = RoomJoiner.enterRoom(
            activity,
            joinCodeEnterRoomModel,
            loadingListener
        )
        return this.liveRoom!!
    }

    /**
     * Same flow as the other overloads, but the join goes through RoomJoiner.joinRoom with a
     * MemberRecord.
     */
    fun enterRoom(
        signEnterRoomModel: MemberRecord,
        onLoadingCompleteListener: DialogListener
    ): RoomController {
        this.onLoadingCompleteListener = onLoadingCompleteListener
        this.liveRoom = RoomJoiner.joinRoom(
            activity,
            signEnterRoomModel,
            loadingListener
        )
        return this.liveRoom!!
    }

    /**
     * 获得关联的加载控件
     */
    fun getParentViewGroup(): ViewGroup? {
        // The ViewGroup the loading view is currently attached to, if any.
        return app.image.getParentViewGroup(view)
    }

    fun isLoading(): Boolean {
        // The window counts as loading exactly while its view has a parent, so detaching the view
        // makes this false.
        return app.image.getParentViewGroup(view) != null
    }

    /**
     * Has three outcomes. Empty device info fails with recheck and exit buttons. Device info plus
     * camera and mic both granted passes and calls onEnterRoom immediately. Device info with
     * either permission missing shows cancel and continue.
     */
    fun checkDevice(listener: EnterRoomListener) {
        resetStatusView()
        deviceCheckList.clear()
        // 设备状态
        val status = FeedState.getDeviceInfo(activity)
        deviceCheckList.add(!TextUtils.isEmpty(status))
        // 摄像头状态
        deviceCheckList.add(
            ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        )
        // 扬声器状态
        deviceCheckList.add(true)
        // 麦克风
        deviceCheckList.add(
            ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        )
        // 设备
        view.findViewById<ImageView>(AppResources.ViewIds.ivDeviceInfo).isEnabled = deviceCheckList[0]
        // The result mark's enabled state is what shows pass or fail.
        view.findViewById<ImageView>(AppResources.ViewIds.ivDeviceInfoResult).apply {
            visibility = View.VISIBLE
            isEnabled = deviceCheckList[0]
        }
        // 摄像头
        view.findViewById<ImageView>(AppResources.ViewIds.ivCamera).isEnabled = deviceCheckList[1]
        view.findViewById<ImageView>(AppResources.ViewIds.ivCameraResult).apply {
            visibility = View.VISIBLE
            isEnabled = deviceCheckList[1]
        }
        // 扬声器
        view.findViewById<ImageView>(AppResources.ViewIds.ivSpeaker).isEnabled = deviceCheckList[2]
        view.findViewById<ImageView>(AppResources.ViewIds.ivSpeakerResult).apply {
            visibility = View.VISIBLE
            isEnabled = deviceCheckList[2]
        }
        // 麦克风
        view.findViewById<ImageView>(AppResources.ViewIds.ivMic).isEnabled = deviceCheckList[3]
        view.findViewById<ImageView>(AppResources.ViewIds.ivMicResult).apply {
            visibility = View.VISIBLE
            isEnabled = deviceCheckList[3]
        }
        // 设备信息获取失败
        if (!deviceCheckList[0]) {
            view.findViewById<TextView>(AppResources.ViewIds.tvStatus).apply {
                text = if (deviceCheckList[1] && deviceCheckList[3]) {
                    activity.getString(AppResources.StringIds.deviceInfoUnavailable)
                } else {
                    activity.getString(AppResources.StringIds.deviceCheckFailed)
                }
                setTextColor(ContextCompat.getColor(activity, AppResources.DimenIds.statusError))
            }
            view.findViewById<LinearLayout>(AppResources.ViewIds.llStatusButtons).visibility = View.VISIBLE
            view.findViewById<Button>(AppResources.ViewIds.btnLeft).apply {
                text = activity.getString(AppResources.StringIds.recheck)
                setOnClickListener { onRecheckClick(listener, it) }
            }
            view.findViewById<Button>(AppResources.ViewIds.btnRight).apply {
                text = activity.getString(AppResources.StringIds.exit)
                setOnClickListener { onExitClick(it) }
            }
        } else {
            // Both camera and mic must be granted; the speaker result is never consulted.
            if (deviceCheckList[1] && deviceCheckList[3]) {
                // 摄像头和麦克可用
                view.findViewById<TextView>(AppResources.ViewIds.tvStatus).apply {
                    text = activity.getString(AppResources.StringIds.deviceCheckPassed)
                    setTextColor(ContextCompat.getColor(activity, AppResources.DimenIds.statusNormal))
                }

                view.findViewById<TextView>(AppResources.ViewIds.tvProgress).apply {
                    visibility = View.VISIBLE
                    text = activity.getString(AppResources.StringIds.loadingProgress, 0)
                }
                listener.onEnterRoom()
            } else {
                // Continue is offered here, so entering with a missing permission is left to the
                // user's choice.
                view.findViewById<TextView>(AppResources.ViewIds.tvStatus).apply {
                    text = activity.getString(AppResources.StringIds.permissionDenied)
                    setTextColor(ContextCompat.getColor(activity, AppResources.DimenIds.statusError))
                }

                view.findViewById<LinearLayout>(AppResources.ViewIds.llStatusButtons).visibility = View.VISIBLE
                view.findViewById<Button>(AppResources.ViewIds.btnLeft).apply {
                    text = activity.getString(AppResources.StringIds.cancel)
                    setOnClickListener { onCancelClick(it) }
                }
                view.findViewById<Button>(AppResources.ViewIds.btnRight).apply {
                    text = activity.getString(AppResources.StringIds.continueEnter)
                    setOnClickListener { onRetryClick(listener, it) }
                }
            }
        }
    }
}
