/*
 * Lets an administrator run a roll call: choose a duration, watch a live countdown, then read the
 * results as two lists of user ids. showRollCallState is the single entry point: it clears the
 * container and inflates one of three layouts for a RollCallStatus. onViewCreated calls it with
 * the status read from routerListener and with duration, so setRouterListener, duration and
 * lpRoomRollCallResultModel must be set before the view is created. setRollCallCountDown only
 * updates views already on screen. selectResultIndex and selectedTab hold the state shared between
 * rebuilt layouts, and lazily built colours and drawables need an attached context.
 */
package app.countdown

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.classroom.model.AckMessage
import app.image.ScreenUtils
import app.image.ThemeColors
import app.mvp.ChatMessage
import app.mvp.DialogFragmentBase
import app.res2.AppResources
import app.ui.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView
import androidx.core.content.ContextCompat

/**
 * Dialog whose content lives in the layout from getLayoutId and is swapped by showRollCallState.
 */
class AdminRollCallDialogFragment : DialogFragmentBase() {
    /**
     * Lazy colours and drawables read context with !!, so they must first be touched while the
     * fragment is attached. After that they keep the values taken from that context.
     */
    private val checkedTextColor by lazy {
        ThemeColors.getColor(context!!, AppResources.ColorIds.checkedTextColor)
    }
    private val unCheckedTextColor by lazy {
        ThemeColors.getColor(context!!, AppResources.ColorIds.unCheckedTextColor)
    }

    /**
     * Results tab currently shown: 0 for the view with id ackTab, 1 for nackTab. It is reset to 0
     * each time the results layout is built.
     */
    private var selectedTab = 0

    /**
     * Filled rounded background for the chosen duration option. unCheckedDrawable below is its
     * outlined counterpart, and switchCheckedRollCallTime swaps between the two.
     */
    private val checkedDrawable by lazy {
        DrawableBuilder()
            .cornerRadius(
                context!!.resources.getDimensionPixelSize(AppResources.DimenIds2.cornerRadius)
            )
            .solidColor(
                ThemeColors.getColor(context!!, AppResources.ColorIds.checkedFillColor)
            )
            .build()
    }

    private val unCheckedDrawable by lazy {
        DrawableBuilder()
            .cornerRadius(
                context!!.resources.getDimensionPixelSize(AppResources.DimenIds2.cornerRadius)
            )
            .strokeColor(
                ContextCompat.getColor(context!!, AppResources.DimenIds.borderColor)
            )
            .strokeWidth(2)
            .build()
    }

    /**
     * Tab backgrounds for the results layout. Both pass the corner radius as the first two
     * setBounds arguments and zero for the other two; selectDrawable is filled and
     * unSelectDrawable is outlined.
     */
    private val unSelectDrawable by lazy {
        val radius =
            context!!.resources.getDimensionPixelSize(AppResources.DimenIds2.cornerRadius)
        DrawableBuilder()
            .setBounds(
                radius,
                radius,
                0,
                0
            )
            .strokeColor(
                ContextCompat.getColor(context!!, AppResources.DimenIds.borderColor)
            )
            .strokeWidth(2)
            .build()
    }

    private val selectDrawable by lazy {
        val radius =
            context!!.resources.getDimensionPixelSize(AppResources.DimenIds2.cornerRadius)
        DrawableBuilder()
            .setBounds(
                radius,
                radius,
                0,
                0
            )
            .solidColor(
                ThemeColors.getColor(context!!, AppResources.ColorIds.checkedFillColor)
            )
            .build()
    }

    /**
     * Chosen duration option, 0 to 3, turned into a value by rollCallTime. It outlives layout
     * rebuilds, so setDefaultStyle restores the last choice instead of always 0.
     */
    private var selectResultIndex = 0

    /**
     * Supplies the current status and handles closing and starting. Every use is null-safe, so
     * without setRouterListener the buttons do nothing and the initial status is null, which draws
     * nothing.
     */
    private var routerListener: ChatMessage? = null

    /**
     * Placeholder for a list with no entries: an icon pinned to the top and a text pinned to the
     * bottom, both centred horizontally. It is built once and moved between parents by
     * addEmptyList.
     */
    private val emptyView by lazy {
        ConstraintLayout(context!!).apply {
            val img = ImageView(this@AdminRollCallDialogFragment.context!!)
            val tips = TextView(this@AdminRollCallDialogFragment.context!!)
            img.id = View.generateViewId()
            img.setImageResource(AppResources.DrawableIds.emptyIcon)
            tips.id = View.generateViewId()
            tips.text = getString(AppResources.StringIds.emptyText)
            tips.setTextColor(
                ThemeColors.getColor(
                    this@AdminRollCallDialogFragment.context!!,
                    AppResources.ColorIds.emptyTextColor
                )
            )
            addView(
                img, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = tips.id
                    matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT
                })

            addView(
                tips, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = img.id
                },
            )
        }
    }

    /**
     * Resolved from the fragment's root view on first use, so showRollCallState must not run
     * before onViewCreated. The same id is looked up again inside the results layout for the inner
     * list container.
     */
    private val container by lazy {
        view!!.findViewById<LinearLayout>(AppResources.ViewIds.llUserContainer)
    }

    /**
     * Maps the option index to the duration value: 0→10, 1→20, 2→30, 3→60. Any other index falls
     * back to 10, e.g. index 5 gives 10.
     */
    private val rollCallTime: Int
        get() {
            return when (selectResultIndex) {
                0 -> 10
                1 -> 20
                2 -> 30
                3 -> 60
                else -> 10
            }
        }

    /**
     * Countdown passed to the first showRollCallState call in onViewCreated; setting it afterwards
     * has no effect on the initial layout.
     */
    var duration = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideIconNow()

        (this.view?.findViewById<View>(AppResources.ViewIds.closeButton) as AppCompatImageView).setOnClickListener {
            // Closing is handed to the listener; the dialog does not dismiss itself here.
            routerListener?.close()
        }
        // Draws the initial state from the listener's current status. The results branch returns
        // early while lpRoomRollCallResultModel is null, leaving the container empty.
        showRollCallState(routerListener?.rollCallStatus, duration)
    }

    /**
     * Fixes the window to a width from a dimension resource and to content height, centred on
     * screen.
     */
    override fun computeLayoutParams(windowParams: WindowManager.LayoutParams) {
        super.computeLayoutParams(windowParams)
        windowParams.width =
            resources.getDimensionPixelSize(AppResources.DimenIds2.rollCallWidth)
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.gravity = Gravity.CENTER
    }

    override fun onStart() {
        super.onStart()
        // Outside touches and the back key do not close the dialog, matching isCancelableOnTouch
        // returning false.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // The window background is rebuilt on every onStart as a rounded rectangle in the theme
        // background colour.
        dialog?.window?.setBackgroundDrawable(
            DrawableBuilder()
                .rectangle()
                .solidColor(
                    ThemeColors.getColor(
                        context, AppResources.ColorIds.backgroundColor
                    )
                )
                .cornerRadius(
                    resources.getDimensionPixelSize(AppResources.DimenIds2.cornerRadius)
                )
                .build()
        )
    }

    /**
     * Empty override of the base-class hook; setup happens in the framework onViewCreated above.
     */
    override fun onViewCreated(savedInstanceState: Bundle?, args: Bundle?) {

    }

    override fun isCancelableOnTouch(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return AppResources.LayoutIds.dialogLayout
    }

    /**
     * Result read by the End and CoolDown branches: its ackList and nackList entries are shown by
     * userId. It must be set before those states are shown, or that branch draws nothing.
     */
    var lpRoomRollCallResultModel: AckMessage? = null

    /**
     * Updates a state already on screen. With isRollCallStatusGoing it rewrites the countdown text
     * of the Going layout. Otherwise it updates the roll call button of the results layout: 0
     * enables it with the start text, and any other value disables it with the cool-down text.
     */
    fun setRollCallCountDown(countDown: Int, isRollCallStatusGoing: Boolean = true) {
        // Skips updates while the fragment is being removed, since getString and the lazy
        // container need it attached.
        if (isRemoving) return
        // Views are looked up null-safely, so a call aimed at a layout that is not currently shown
        // changes nothing.
        if (isRollCallStatusGoing) {
            val countDownStr = getString(AppResources.StringIds.remainingCountFormat, countDown)
            val str = SpannableString(countDownStr)
            // Highlights one leading character for a single-digit count and two from 10 up. For
            // example, 7 colours index 0, 25 colours indices 0 and 1, and 120 still colours only
            // two.
            str.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        container.context,
                        AppResources.DimenIds.highlightColor
                    )
                ),
                0,
                if (countDown >= 10) 2 else 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.findViewById<TextView>(AppResources.ViewIds.countdownText)?.text = str
        } else {
            if (countDown == 0) {
                view?.findViewById<StateTextView>(AppResources.ViewIds.rollCallButton)?.isEnabled =
                    true
                view?.findViewById<StateTextView>(AppResources.ViewIds.rollCallButton)?.text =
                    getString(AppResources.StringIds.startButtonText)
            } else {
                view?.findViewById<StateTextView>(AppResources.ViewIds.rollCallButton)?.isEnabled =
                    false
                view?.findViewById<StateTextView>(AppResources.ViewIds.rollCallButton)?.text =
                    getString(AppResources.StringIds.coolDownFormat, countDown)
            }
        }
    }

    /**
     * Rebuilds the content for a status: None and Start show the duration picker, Going the
     * countdown, and End and CoolDown the results. Null or any other status leaves the container
     * empty. Listeners are bound again on every call because the views are freshly inflated.
     */
    fun showRollCallState(state: RollCallStatus?, countDown: Int = 0) {
        // Clearing first means each call replaces the previous layout, even when a branch then
        // returns without adding anything.
        container.removeAllViews()
        when (state) {
            RollCallStatus.None, RollCallStatus.Start -> {
                val view = View.inflate(container.context, AppResources.LayoutIds.optionLayout, null)
                container.addView(view)

                // Restores highlighting from selectResultIndex, so a picker rebuilt after a
                // results round shows the last chosen duration.
                setDefaultStyle(view)

                view.findViewById<TextView>(AppResources.ViewIds.timeOption0).setOnClickListener {
                    clickRollCallTime(view, 0)
                }
                view.findViewById<TextView>(AppResources.ViewIds.timeOption1).setOnClickListener {
                    clickRollCallTime(view, 1)
                }
                view.findViewById<TextView>(AppResources.ViewIds.timeOption2).setOnClickListener {
                    clickRollCallTime(view, 2)
                }
                view.findViewById<TextView>(AppResources.ViewIds.timeOption3).setOnClickListener {
                    clickRollCallTime(view, 3)
                }
                view.findViewById<StateTextView>(AppResources.ViewIds.sendButton)
                    .setOnClickListener {
                        // Sends the mapped duration through the listener's controller chain, e.g.
                        // option 3 sends 60. The dialog's own state is not changed by this click.
                        routerListener?.roomController?.shapeVM?.seekLesson(rollCallTime.toLong())
                    }
            }

            // Same highlight rule as setRollCallCountDown; later ticks arrive through that method.
            RollCallStatus.Going -> {
                val view = View.inflate(
                    container.context,
                    AppResources.LayoutIds.countdownLayout,
                    null
                )
                container.addView(view)
                val countDownStr = getString(AppResources.StringIds.remainingCountFormat, countDown)
                val str = SpannableString(countDownStr)
                str.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            container.context,
                            AppResources.DimenIds.highlightColor
                        )
                    ),
                    0,
                    if (countDown >= 10) 2 else 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                view.findViewById<TextView>(AppResources.ViewIds.countdownText).text = str
            }
            RollCallStatus.End, RollCallStatus.CoolDown -> {
                // Without a result model nothing is drawn, and because the container was already
                // cleared the dialog shows no content.
                if (lpRoomRollCallResultModel == null) return
                // Each rebuilt results view starts on tab 0, matching the backgrounds and colours
                // set just below.
                selectedTab = 0
                val view = View.inflate(
                    container.context,
                    AppResources.LayoutIds.resultLayout,
                    null
                )
                // Null lists count as 0. These counts also decide further down whether any lists
                // are built.
                val ackNum = lpRoomRollCallResultModel?.ackList?.size ?: 0
                val nackNum = lpRoomRollCallResultModel?.nackList?.size ?: 0
                view.findViewById<TextView>(AppResources.ViewIds.nackTab).text =
                    getString(AppResources.StringIds.ackCountFormat, ackNum)
                view.findViewById<TextView>(AppResources.ViewIds.ackTab).text =
                    getString(AppResources.StringIds.nackCountFormat, nackNum)

                view.findViewById<TextView>(AppResources.ViewIds.ackTab).background = selectDrawable
                view.findViewById<TextView>(AppResources.ViewIds.nackTab).background =
                    unSelectDrawable

                view.findViewById<TextView>(AppResources.ViewIds.ackTab)
                    .setTextColor(checkedTextColor)
                view.findViewById<TextView>(AppResources.ViewIds.nackTab)
                    .setTextColor(unCheckedTextColor)

                // Locals captured by the tab listeners and the posted runnable. The lists are
                // filled synchronously, but emptyView is set only when the post runs, so the
                // listeners read whatever is set at click time.
                var nAckUserView: ViewGroup? = null
                var ackUserView: ViewGroup? = null
                var emptyView: ViewGroup? = null

                // A cool-down with time left disables the button and shows the remaining count. A
                // cool-down at 0, or End, enables it with the start text. For example, CoolDown
                // with 15 disables it, while End with 15 enables it.
                if (state == RollCallStatus.CoolDown && countDown != 0) {
                    view.findViewById<StateTextView>(AppResources.ViewIds.rollCallButton).text =
                        getString(AppResources.StringIds.coolDownFormat, countDown)
                    view.findViewById<StateTextView>(AppResources.ViewIds.rollCallButton).isEnabled =
                        false
                } else {
                    view.findViewById<StateTextView>(AppResources.ViewIds.rollCallButton).text =
                        getString(AppResources.StringIds.startButtonText)
                    view.findViewById<StateTextView>(AppResources.ViewIds.rollCallButton).isEnabled =
                        true
                }

                // Starting again tells the listener and rebuilds the picker locally, with
                // countDown defaulting to 0.
                view.findViewById<StateTextView>(AppResources.ViewIds.rollCallButton)
                    .setOnClickListener {
                        routerListener?.setRollCallStatus(RollCallStatus.Start)
                        showRollCallState(RollCallStatus.Start)
                    }

                view.findViewById<TextView>(AppResources.ViewIds.ackTab).setOnClickListener {
                    // A click on the tab already active is ignored.
                    if (selectedTab == 0) return@setOnClickListener
                    selectedTab = 0
                    view.findViewById<TextView>(AppResources.ViewIds.ackTab).background =
                        selectDrawable
                    view.findViewById<TextView>(AppResources.ViewIds.nackTab).background =
                        unSelectDrawable
                    view.findViewById<TextView>(AppResources.ViewIds.ackTab)
                        .setTextColor(checkedTextColor)
                    view.findViewById<TextView>(AppResources.ViewIds.nackTab)
                        .setTextColor(unCheckedTextColor)
                    // Tab 0 shows nAckUserView when that list had entries, otherwise the
                    // placeholder.
                    if (nAckUserView != null) {
                        nAckUserView?.visibility = View.VISIBLE
                        ackUserView?.visibility = View.GONE
                        emptyView?.visibility = View.GONE

                    } else {
                        nAckUserView?.visibility = View.GONE
                        ackUserView?.visibility = View.GONE
                        emptyView?.visibility = View.VISIBLE
                    }
                }
                view.findViewById<TextView>(AppResources.ViewIds.nackTab).setOnClickListener {
                    if (selectedTab == 1) return@setOnClickListener
                    selectedTab = 1
                    view.findViewById<TextView>(AppResources.ViewIds.nackTab).background =
                        selectDrawable
                    view.findViewById<TextView>(AppResources.ViewIds.ackTab).background =
                        unSelectDrawable
                    view.findViewById<TextView>(AppResources.ViewIds.ackTab)
                        .setTextColor(unCheckedTextColor)
                    view.findViewById<TextView>(AppResources.ViewIds.nackTab)
                        .setTextColor(checkedTextColor)
                    // Tab 1 shows ackUserView, or the placeholder when that list was empty and
                    // addUserList returned null.
                    if (ackUserView != null) {
                        nAckUserView?.visibility = View.GONE
                        ackUserView?.visibility = View.VISIBLE
                        emptyView?.visibility = View.GONE
                    } else {
                        nAckUserView?.visibility = View.GONE
                        ackUserView?.visibility = View.GONE
                        emptyView?.visibility = View.VISIBLE
                    }
                }
                // With both lists empty, the layout is added at its own wrapped size and only the
                // placeholder goes inside.
                if (nackNum == 0 && ackNum == 0) {
                    container.addView(view)
                    // Posted so the list container's parent is measured before the empty view is sized
                    view.post {
                        // The post may run after the fragment is detached, and without a context
                        // the lazy placeholder could not be built.
                        if (context == null) return@post
                        val listContainer = view.findViewById<LinearLayout>(
                            AppResources.ViewIds.llUserContainer
                        )
                        emptyView = addEmptyList(listContainer)
                    }
                } else {
                    // Height of the results view. On a tablet it is 450/768 of the screen width,
                    // e.g. 1536 px gives 900. Otherwise it is the width minus 100 dp, e.g. 1080 px
                    // minus 300 gives 780.
                    val lastHeight = if (ScreenUtils.isPad(container.context)) {
                        (ScreenUtils.getScreenWidth(container.context) * 450.0 / 768).toInt()
                    } else {
                        ScreenUtils.getScreenWidth(container.context) - ScreenUtils.dpToPx(
                            container.context, 100f
                        )
                    }
                    container.addView(
                        view, LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            lastHeight
                        )
                    )
                    // Runs after layout so addEmptyList can read a measured height. It then
                    // applies tab 0's visibility, and because the lists below are added
                    // synchronously they already exist when this runs.
                    view.post {
                        if (context == null) return@post
                        val listContainer = view.findViewById<LinearLayout>(
                            AppResources.ViewIds.llUserContainer
                        )
                        emptyView = addEmptyList(listContainer)

                        if (nAckUserView != null) {
                            nAckUserView?.visibility = View.VISIBLE
                            ackUserView?.visibility = View.GONE
                            emptyView?.visibility = View.GONE
                        } else {
                            ackUserView?.visibility = View.GONE
                            nAckUserView?.visibility = View.GONE
                            emptyView?.visibility = View.VISIBLE
                        }
                    }

                    // addUserList returns null for an empty list, so an empty side adds no view
                    // and the tabs fall back to the placeholder.
                    val nAckList = lpRoomRollCallResultModel!!.nackList
                    nAckUserView = addUserList(
                        nAckList
                    )
                    // Both lists are stacked in the same inner container; the tabs' visibility
                    // toggling decides which one appears.
                    val parent = view.findViewById<LinearLayout>(AppResources.ViewIds.llUserContainer)
                    nAckUserView?.let {
                        parent.addView(
                            it, LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                    ackUserView = addUserList(
                        lpRoomRollCallResultModel!!.ackList
                    )
                    ackUserView?.let {
                        parent.addView(
                            it, LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                }
            }
            else -> {}
        }
    }

    fun setRouterListener(routerListener: ChatMessage) {
        this.routerListener = routerListener
    }

    /**
     * Sizes the shared placeholder to the measured height of the list container's parent so it
     * fills the list area. The height is 0 if this runs before measurement, which is why callers
     * post it. It returns the lazy placeholder rather than a new view.
     */
    private fun addEmptyList(parent: ViewGroup): ViewGroup {
        val layoutTop =
            parent.parent as ViewGroup
        val layoutHeight = layoutTop.measuredHeight
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight)
        layoutParams.gravity = Gravity.CENTER
        // A view can have only one parent, so the placeholder is detached from any earlier results
        // layout before being added here.
        removeViewFromParent(emptyView)
        parent.addView(emptyView, layoutParams)
        return emptyView
    }

    /**
     * Builds a vertical column of centred TextViews, one per entry, each showing its userId with 4
     * dp of padding above and below. It returns null for an empty list so callers skip adding it.
     */
    private fun addUserList(names: List<AckMessage.AckEntry>): ViewGroup? {
        if (names.isNullOrEmpty()) return null
        return LinearLayout(context!!).apply {
            orientation = LinearLayout.VERTICAL
            for (name in names) {
                val textView = TextView(this.context)
                textView.text = name.userId
                textView.setTextColor(
                    ThemeColors.getColor(
                        this.context,
                        AppResources.ColorIds.unCheckedTextColor
                    )
                )
                textView.gravity = Gravity.CENTER
                val dp4 = ScreenUtils.dpToPx(this.context, 4f)
                textView.setPadding(0, dp4, 0, dp4)
                addView(
                    textView, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    /**
     * Unhighlights the old option before highlighting the new one. The second call also stores the
     * index and updates the duration text.
     */
    private fun clickRollCallTime(view: View, index: Int) {
        if (selectResultIndex == index) return
        switchCheckedRollCallTime(selectResultIndex, view, false)
        switchCheckedRollCallTime(index, view)
    }

    /**
     * Does nothing when the view has no parent.
     */
    private fun removeViewFromParent(view: View) {
        val p = view.parent ?: return
        (p as ViewGroup).removeView(view)
    }

    /**
     * Clears all four options first and then checks the remembered one. The order matters because
     * only the last, checked call sets the duration label.
     */
    private fun setDefaultStyle(view: View) {
        switchCheckedRollCallTime(0, view, false)
        switchCheckedRollCallTime(1, view, false)
        switchCheckedRollCallTime(2, view, false)
        switchCheckedRollCallTime(3, view, false)
        switchCheckedRollCallTime(selectResultIndex, view)
    }

    /**
     * Applies the checked or unchecked colour and background to option index; an index outside
     * 0..3 touches no button.
     */
    private fun switchCheckedRollCallTime(
        index: Int, view: View, isChecked: Boolean = true
    ) {
        val color = if (isChecked) checkedTextColor else unCheckedTextColor
        val drawable = if (isChecked) checkedDrawable else unCheckedDrawable
        val buttonId = when (index) {
            0 -> AppResources.ViewIds.timeOption0
            1 -> AppResources.ViewIds.timeOption1
            2 -> AppResources.ViewIds.timeOption2
            3 -> AppResources.ViewIds.timeOption3
            else -> null
        }
        if (buttonId != null) {
            view.findViewById<TextView>(buttonId).let {
                it.setTextColor(color)
                it.background = drawable
            }
        }
        // Only a checked call stores the index and refreshes the label, e.g. index 2 formats the
        // text with 30.
        if (isChecked) {
            selectResultIndex = index
            view.findViewById<TextView>(AppResources.ViewIds.durationText).text =
                getString(AppResources.StringIds.countdownDurationFormat, rollCallTime)
        }
    }
}
