/*
 * Shows a lottery result page and, for a winner, collects a name and phone number to submit. The
 * status field holds one of four page states, and switchStatePage redraws the clContainer content,
 * background and icon to match it. onViewCreated chooses the first state by matching the current
 * user's path against each winner's number, so setResultModel has to be called before the view is
 * created. The next and close buttons move between states or close the lottery through the router
 * view model. The submit request's subscription is kept in disposables and cleared when the view
 * is destroyed.
 */
package app.lottery

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.classroom.model.ApiResponse
import app.classroom.model.LotteryResult
import app.image.ScreenUtils
import app.image.ThemeColors
import app.ui.AppResources.attr
import app.ui.AppResources.color
import app.ui.AppResources.drawable
import app.ui.AppResources.id as ids
import app.ui.AppResources.layout
import app.ui.AppResources.string
import app.ui.ItemUtils
import app.ui2.EventListener
import dialog.ThemedDialogBuilder
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class LotteryFragment : EventListener() {

    /**
     * Read by onViewCreated for the winner check, by submit for beginTime and by the DONE page;
     * when it is null, the user is treated as not a winner and submit does nothing.
     */
    private var resultModel: LotteryResult? = null

    /**
     * Page states: EMPTY (not a winner), EDIT (winner form), LIST (winner list) and DONE (final
     * result). switchStatePage renders whichever one status holds.
     */
    private var STATE_EMPTY = 0
    private val STATE_EDIT = 1
    private val STATE_LIST = 2
    private val STATE_DONE = 3

    /**
     * Changed only by onViewCreated, onNextClicked, onListClicked and onSubmitSucceeded, and each
     * of these calls switchStatePage right after the change.
     */
    private var status = STATE_EMPTY

    /**
     * Both stay null unless the user is a winner, because only that branch of onViewCreated
     * inflates them, so the EDIT and LIST branches reach them through safe calls.
     */
    private var editLayout: View? = null
    private var listLayout: View? = null

    /**
     * Holds the submit subscription so onDestroyView can clear it, which stops onSubmitSucceeded
     * from redrawing a view that no longer exists.
     */
    private val disposables = CompositeDisposable()

    private val phoneWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Any edit to the phone field clears its warning, so a warning set by checkEditContent
            // lasts only until the user types again.
            view?.findViewById<TextView>(ids.tvPhoneWarn)?.text = ""
        }

        override fun afterTextChanged(s: Editable) {
        }

    }

    private val nameWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Clears the name warning on every change, in the same way as the phone watcher.
            view?.findViewById<TextView>(ids.tvUserNameWarn)?.text = ""
        }

        override fun afterTextChanged(s: Editable) {
        }

    }

    /**
     * Sets a warning text for each bad field and reports valid only when both warnings are blank.
     * Warnings are never cleared here; the watchers clear them, so an untouched field keeps a
     * stale warning and keeps failing. For example, an empty name with phone "abc" sets both
     * warnings, provided ItemUtils.isPhoneNumber rejects "abc", and returns false.
     */
    private fun checkEditContent() : Boolean {
        val nameEditText = view!!.findViewById<EditText>(ids.etUserName)
        val phoneEditText = view!!.findViewById<EditText>(ids.etPhone)
        val nameErrorText = view!!.findViewById<TextView>(ids.tvUserNameWarn)
        val phoneErrorText = view!!.findViewById<TextView>(ids.tvPhoneWarn)
        if (nameEditText.text.toString().isEmpty()) {
            nameErrorText.text = getString(string.lottery_name_empty)
        }
        if (phoneEditText.text.toString().isEmpty()) {
            phoneErrorText.text = getString(string.lottery_phone_empty)
        } else if (!ItemUtils.isPhoneNumber(phoneEditText.text.toString())) {
            phoneErrorText.text = getString(string.lottery_phone_invalid)
        }

        // The result is read from the warning texts rather than from the inputs, so both checks
        // above run before it and both fields can show warnings at once.
        return phoneErrorText.text.toString().isEmpty() && nameErrorText.text.toString().isEmpty()
    }

    /**
     * Each content view added to clContainer gets its own instance, and each of those views
     * fills the container.
     */
    private val contentLayoutParams: ConstraintLayout.LayoutParams
        get() {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    /**
     * Non-winner and finished pages close at once; the form and list pages ask for confirmation
     * first, since leaving them drops the unsent form.
     */
    private fun onBackClicked(view: View) {
        if (status == STATE_EMPTY || status == STATE_DONE) {
            getRouterViewModel().getCloseLottery().setValue(Unit)
        } else if (status == STATE_EDIT || status == STATE_LIST) {
            // The dialog is cancelable, so dismissing it by back or an outside tap behaves like
            // the cancel button and leaves the page as it is.
            ThemedDialogBuilder(context!!)
                .content(getString(string.lottery_exit_content))
                .positiveText(getString(string.lottery_exit_confirm))
                .negativeText(getString(string.lottery_exit_cancel))
                .negativeColor(ThemeColors.getColor(context, attr.lottery_dialog_button_color))
                .onPositive { materialDialog, action ->
                    onExitConfirmed(materialDialog, action)
                }
                .onNegative { materialDialog, action ->
                    onExitCancelled(materialDialog, action)
                }
                .cancelable(true)
                .build()
                .show()
        }
    }

    private fun onExitConfirmed(materialDialog: MaterialDialog, action: DialogAction) {
        materialDialog.dismiss()
        getRouterViewModel().getCloseLottery().setValue(Unit)
    }

    private fun onExitCancelled(materialDialog: MaterialDialog, action: DialogAction) {
        materialDialog.dismiss()
    }

    /**
     * On the not-a-winner page, next moves to DONE, where the winner list or the no-winner text is
     * shown. On DONE it closes the lottery. On the form it submits only after validation passes,
     * and on the list it returns to the form.
     */
    private fun onNextClicked(view: View) {
        if (status == STATE_EMPTY) {
            status = STATE_DONE
            switchStatePage()
        } else if (status == STATE_DONE) {
            getRouterViewModel().getCloseLottery().setValue(Unit)
        } else if (status == STATE_EDIT) {
            if (checkEditContent()) {
                submit()
            }
        } else if (status == STATE_LIST) {
            status = STATE_EDIT
            switchStatePage()
        }
    }

    /**
     * Reached only from tvShowWinners, which exists only in the winner's edit layout.
     */
    private fun onListClicked(view: View) {
        status = STATE_LIST
        switchStatePage()
    }

    /**
     * The subscription is made only when a result model exists. Its values are observed on the
     * main thread, because onSubmitSucceeded touches views.
     */
    private fun submit() {
        val nameEditText = view!!.findViewById<EditText>(ids.etUserName)
        val phoneEditText = view!!.findViewById<EditText>(ids.etPhone)
        resultModel?.let {
            disposables.add(getRouterViewModel().getLiveRoom().getShapeVM().createLessonSession(it.beginTime, nameEditText.text.toString(), phoneEditText.text.toString()).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                onSubmitSucceeded(result)
            })
        }
    }

    /**
     * The response content is ignored; any emitted value moves the page to DONE.
     */
    private fun onSubmitSucceeded(result: ApiResponse<*>?) {
        status = STATE_DONE
        switchStatePage()
    }

    private fun switchStatePage() {
        // In EDIT and LIST both layouts remain in the container. Visibility and bringToFront
        // decide which one is shown on top.
        if (status == STATE_EDIT) {
            editLayout?.visibility = View.VISIBLE
            editLayout?.bringToFront()
            listLayout?.visibility = View.GONE
            view!!.findViewById<ImageView>(ids.ivLotteryBg).setImageResource(drawable.lottery_bg_edit)
        } else if (status == STATE_LIST) {
            listLayout?.visibility = View.VISIBLE
            listLayout?.bringToFront()
            editLayout?.visibility = View.GONE
            view!!.findViewById<ImageView>(ids.ivLotteryBg).setImageResource(drawable.lottery_bg_list)
            view!!.findViewById<ImageView>(ids.ivLotteryIcon).setImageResource(drawable.lottery_icon)
        } else if (status == STATE_DONE) {
            // Defaults to 0 when there is no result model, which leads to the no-winner text
            // below.
            val hitCount = resultModel?.hitList?.size ?: 0
            // DONE replaces the edit and list layouts entirely. From DONE, next and close only
            // close the lottery, so those layouts are never shown again.
            view!!.findViewById<ConstraintLayout>(ids.clContainer).removeAllViews()
            if (hitCount > 0) {
                // Inflating against clContainer with attachToRoot false lets the layout root
                // resolve its parameters, and the view is then added with the full-size
                // contentLayoutParams.
                val resultView = LayoutInflater.from(context).inflate(
                    layout.layout_lottery_list,
                    view?.findViewById<ViewGroup>(ids.clContainer),
                    false
                )
                view!!.findViewById<ConstraintLayout>(ids.clContainer)
                    .addView(resultView, contentLayoutParams)
                resultModel?.let {
                    for (person in it.hitList) {
                        val itemView = View.inflate(context, layout.item_lottery_winner, null)
                        itemView.findViewById<TextView>(ids.tvWinnerName).text = person.name
                        itemView.findViewById<TextView>(ids.tvLotteryName).text = it.lotteryName
                        resultView.findViewById<LinearLayout>(ids.llWinners).addView(itemView)
                    }
                }
                // Uses the result tip, unlike the lottery_list_tip shown on the winner's LIST
                // page.
                resultView.findViewById<TextView>(ids.tvTip).text = getString(string.lottery_result_tip)
            } else {
                val defaultTextColor = color.lottery_text_color
                val tvEmptyText = TextView(context)
                tvEmptyText.textSize = 12F
                tvEmptyText.text = getString(string.lottery_no_winner)
                tvEmptyText.setTextColor(ContextCompat.getColor(context!!, defaultTextColor))
                // Constrained on all four sides, so the no-winner text is centred in the
                // container.
                val layoutParams1 = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams1.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams1.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams1.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams1.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                view!!.findViewById<ConstraintLayout>(ids.clContainer)
                    .addView(tvEmptyText, layoutParams1)
                val tvRefusePrize = TextView(context)
                tvRefusePrize.textSize = 12F
                tvRefusePrize.text = getString(string.lottery_result_tip)
                tvRefusePrize.gravity = Gravity.CENTER
                tvRefusePrize.setTextColor(ContextCompat.getColor(context!!, defaultTextColor))
                // Only the top, start and end are constrained, so this tip sits at the top of the
                // container, 16dp down and centred horizontally, above the centred no-winner text.
                val layoutParams2 = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams2.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams2.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams2.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams2.topMargin = ScreenUtils.dpToPx(context!!, 16F)
                view!!.findViewById<ConstraintLayout>(ids.clContainer)
                    .addView(tvRefusePrize, layoutParams2)
            }
            view!!.findViewById<ImageView>(ids.ivLotteryBg).setImageResource(drawable.lottery_bg_done)
            view!!.findViewById<ImageView>(ids.ivLotteryIcon).setImageResource(drawable.lottery_icon)
        } else if (status == STATE_EMPTY) {
            view!!.findViewById<ImageView>(ids.ivLotteryIcon).setImageResource(drawable.lottery_icon_empty)
            view!!.findViewById<ImageView>(ids.ivLotteryBg).setImageResource(drawable.lottery_bg_empty)
            // The card is fixed at 235dp, and the icon and close button margins are measured back
            // from that height. For example, if dpToPx gives 705 for 235 and 114 for 38, the
            // icon's bottom margin is 591.
            val bgHeight = ScreenUtils.dpToPx(context!!, 235F)

            view!!.findViewById<ConstraintLayout>(ids.clLotteryCard).layoutParams.height = bgHeight

            val sunLayoutParams = view!!.findViewById<ImageView>(ids.ivLotteryIcon).layoutParams as ConstraintLayout.LayoutParams
            sunLayoutParams.bottomMargin = bgHeight - ScreenUtils.dpToPx(context!!, 38F)

            val closeBtnLayoutParams = view!!.findViewById<ImageView>(ids.ivClose).layoutParams as ConstraintLayout.LayoutParams
            closeBtnLayoutParams.bottomMargin = bgHeight - ScreenUtils.dpToPx(context!!, 16F)

            val emptyLayout = LayoutInflater.from(context).inflate(
                layout.layout_lottery_empty,
                view?.findViewById<ViewGroup>(ids.clContainer),
                false
            )
            // Clearing the container first ensures the empty layout is its only child.
            view!!.findViewById<ConstraintLayout>(ids.clContainer).removeAllViews()
            view!!.findViewById<ConstraintLayout>(ids.clContainer)
                .addView(emptyLayout, contentLayoutParams)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Consume touches so they don't reach the views underneath
        view.setOnTouchListener { v, event ->
            return@setOnTouchListener true
        }
        // this.view is the view passed in, now set on the fragment, so the double-bang cannot fail
        // here.
        this.view!!.findViewById<ImageView>(ids.ivClose).setOnClickListener {
            onBackClicked(it)
        }
        this.view!!.findViewById<FrameLayout>(ids.flNext).setOnClickListener {
            onNextClicked(it)
        }
        // Whether the current user is one of the winners
        var hit = false
        // The user counts as a winner when the current user's path equals a winner's number; the
        // loop stops at the first match.
        resultModel?.let {
            for (person in it.hitList) {
                if (getRouterViewModel().getLiveRoom().getCurrentUser()?.path == person.number) {
                    hit = true
                    break
                }
            }
        }
        if (!hit) {
            status = STATE_EMPTY
            switchStatePage()
        } else {
            val layoutInflater = LayoutInflater.from(context)
            // The form and the winner list are both built up front and stacked in clContainer, so
            // switching between EDIT and LIST only changes visibility.
            editLayout = layoutInflater.inflate(
                layout.layout_lottery_edit,
                this.view?.findViewById<ViewGroup>(ids.clContainer),
                false
            )
            this.view!!.findViewById<ConstraintLayout>(ids.clContainer)
                .addView(editLayout, contentLayoutParams)
            editLayout?.let {
                it.findViewById<EditText>(ids.etPhone).addTextChangedListener(phoneWatcher)
                it.findViewById<EditText>(ids.etUserName).addTextChangedListener(nameWatcher)
                it.findViewById<TextView>(ids.tvShowWinners).setOnClickListener { clicked ->
                    onListClicked(clicked)
                }
            }
            listLayout = layoutInflater.inflate(
                layout.layout_lottery_list,
                this.view?.findViewById<ViewGroup>(ids.clContainer),
                false
            )
            this.view!!.findViewById<ConstraintLayout>(ids.clContainer)
                .addView(listLayout, contentLayoutParams)
            resultModel?.let {
                for (person in it.hitList) {
                    // A fresh row is inflated for each winner, and each row shows that winner's
                    // name with the shared lottery name.
                    val view = View.inflate(context, layout.item_lottery_winner, null)
                    view.findViewById<TextView>(ids.tvWinnerName).text = person.name
                    view.findViewById<TextView>(ids.tvLotteryName).text = it.lotteryName
                    listLayout?.findViewById<LinearLayout>(ids.llWinners)?.addView(view)
                }
            }
            listLayout?.findViewById<TextView>(ids.tvTip)?.text = getString(string.lottery_list_tip)
            // Winners always start on the form page.
            status = STATE_EDIT
            switchStatePage()
        }
    }

    /**
     * Must be called before onViewCreated, because the winner check and the first page are decided
     * there.
     */
    fun setResultModel(lpLotteryResultModel: LotteryResult) {
        this.resultModel = lpLotteryResultModel
    }

    override fun getLayoutId(): Int {
        return layout.fragment_lottery
    }

    /**
     * Clearing disposables after super still stops a late submit result from reaching
     * switchStatePage. The watchers are removed through safe calls in case the view is already
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        view?.findViewById<EditText>(ids.etPhone)?.removeTextChangedListener(phoneWatcher)
        view?.findViewById<EditText>(ids.etUserName)?.removeTextChangedListener(nameWatcher)
    }

}
