/*
 * Runs a non-cancelable dialog where the user enters minutes and seconds, picks count-up or
 * count-down and starts, resumes or resets a timer through a TimerContract presenter. The
 * presenter calls back into showTime, setState and onTimeUp to refresh the two fields and the
 * status control. setState keeps the paused and running flags, which decide whether a click on the
 * status control starts or resumes and whether the inputs stay enabled. setPresenter and onAttach
 * must run before onViewCreatedReady, which reads presenter.isStarted and the context. Every view
 * field is null until onViewCreatedReady assigns it.
 */
package app.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.color.CachedViewWrapper;
import app.image.FileUtils;
import app.image.ThemeColors;
import app.ui.AppResources.Dimens;
import app.ui.AppResources.Drawables;
import app.ui.AppResources.Ids;
import app.ui.AppResources.Layouts;
import app.ui.AppResources.Raws;
import app.ui.AppResources.Strings;
import app.ui2.BaseDialogFragment;
import androidx.core.content.ContextCompat;

public class TimerDialogFragment extends BaseDialogFragment implements TimerContract.TimerView {
    private Context context;

    private SoundPool alarmSound;

    private int selectedIndex;
    private TimerContract.TimerPresenter presenter;
    private long durationSeconds;//倒计时总时长
    private boolean paused;//是否暂停
    private boolean running = true;
    private CachedViewWrapper viewFinder;
    private EditText minutesField;
    private EditText secondsField;
    private CheckedTextView upModeCheck;
    private CheckedTextView downModeCheck;
    private CheckedTextView statusText;
    private boolean unusedFlag = false;

    /**
     * Both fields share this listener, which pads and clamps a value when its field loses focus.
     */
    private View.OnFocusChangeListener focusListener = (view, z) -> onFieldFocusChanged(view, z);

    /**
     * Each part is clamped to 59, so at most 3599 is returned: minutes "75" and seconds "30" give
     * 59*60+30 = 3570. Empty or non-numeric text throws. The catch keeps any minutes already
     * parsed, so "5" and "" give 300, while a bad minutes value leaves both parts at 0.
     */
    private long readTotalSeconds(){
        long minutes = 0L;
        long seconds = 0;
        try {
            minutes = Long.parseLong(minutesField.getText().toString());
            if (minutes > 59) {
                minutes = 59;
            }
            seconds = Long.parseLong(secondsField.getText().toString());
            if (seconds > 59) {
                seconds = 59;
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return minutes*60+seconds;
    }

    /**
     * Ids.jb is the same view as upModeCheck, so this reports whether count-up is selected.
     */
    private boolean isCountUp(){
        return viewFinder.findView(Ids.jb).<CheckedTextView>getView().isChecked();
    }
    private boolean hasDuration(){
        return readTotalSeconds() > 0;
    }

    /**
     * A stopped or fresh timer starts from the fields; after "pause" the flag is set and the click
     * resumes instead. setButtonsEnabled then locks or unlocks the two mode checks to match the
     * running flag that setState left.
     */
    private void onStartClicked(View v){
        if (!this.paused){
            startTimer(readTotalSeconds());
        }else {
            resumeTimer();
        }
        setButtonsEnabled(running);
    }

    /**
     * The presenter reset goes first, and only then does the dialog show 00:00 in the "start"
     * state and hide the reset control.
     */
    private void onResetClicked(View v) {
        presenter.reset();
        resetTimer();
        viewFinder.findView(Ids.Aa).hide();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * The up and down handlers keep exactly one of the two mode checks selected.
     */
    private void onUpClicked(View view) {
        this.downModeCheck.setChecked(false);
        this.upModeCheck.setChecked(true);
    }

    private void onDownClicked(View view) {
        this.downModeCheck.setChecked(true);
        this.upModeCheck.setChecked(false);
    }

    /**
     * Clearing focus on an editor action triggers the focus listener's padding. Returning false
     * leaves the default editor handling in place.
     */
    public TextView.OnEditorActionListener editorListener = (view, i, event) -> {
        view.clearFocus();
        return false;
    };

    private void onFieldFocusChanged(View view, boolean hasFocus) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            // On losing focus the text is clamped and padded to two digits: "7" becomes "07", ""
            // becomes "00" and "80" becomes "59".
            if (!hasFocus) {
                int t = 0;
                String value;
                if (et.getText().length() > 0)
                    t = Integer.parseInt(et.getText().toString());
                value = String.valueOf(t>59?59:t);
                while (value.length() < 2) {
                    value = "0".concat(value);
                }
                et.setText(value);
            }else {
                // On gaining focus the cursor moves to the end so typing appends.
                et.setSelection(et.getText().length());
            }
            // Only the minutes field (Ids.cb) passes focus on, moving it to the seconds field and
            // asking for the soft keyboard.
            if (view.getId() == Ids.cb) {
                if (!hasFocus) {
                    this.secondsField.requestFocus();
                    showKeyboard(context, secondsField);
                }
            }
        }
    }

    /**
     * The "continue" state clears paused and running and switches the play/pause label before the
     * presenter is told. TimerPresenterImpl.pause ignores these arguments and sends its own
     * remaining and total seconds.
     */
    private void resumeTimer() {
        setState("continue");
        presenter.pause(0, durationSeconds, isCountUp());
    }

    private void startTimer(long value) {
        // A zero total shows a toast built from Strings.Zf and the current mode's label, and
        // nothing starts.
        if(!hasDuration()){
            showToast(getString(Strings.Zf, getString(isCountUp()? Strings.Xf: Strings.Yf)));
            return;
        }

        // durationSeconds takes the field value only while the status text equals the Strings.bg
        // text, which setState gives for "start" and "continue". Otherwise the earlier duration is
        // kept: fields 02:30 give 150 in that case.
        if (getString(Strings.bg).equals(statusText.getText().toString())){
            durationSeconds = value;
        }
        presenter.start(0, durationSeconds, isCountUp());
        // The dialog closes right after starting, so the countdown is shown elsewhere.
        dismiss();
    }

    private void resetTimer(){
        showTime(0);
        setState("start");
    }

    private void setButtonsEnabled(boolean enabled){
        this.viewFinder.findView(Ids.jb).getView().setEnabled(enabled);
        this.viewFinder.findView(Ids.kb).getView().setEnabled(enabled);
    }

    /**
     * Called from setState with the running flag, so minutes, seconds and both mode checks accept
     * input only in the "start" state.
     */
    private void setInputsEnabled(boolean e){
        minutesField.setEnabled(e);
        secondsField.setEnabled(e);
        upModeCheck.setEnabled(e);
        downModeCheck.setEnabled(e);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides three views and locks the inputs, leaving only the current time readable.
     */
    @Override
    public void hideControls() {
        viewFinder.findView(Ids.ya).setVisibility(View.GONE);
        viewFinder.findView(Ids.Pf).setVisibility(View.GONE);
        viewFinder.findView(Ids.Xm).setVisibility(View.GONE);
       setInputsEnabled(false);
    }

    @Override
    public void computeLayoutParams(WindowManager.LayoutParams params) {
        // The dialog is given a fixed size from dimension resources and centered, over a drawable
        // background.
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), Drawables.gb));
        params.width = (int) getResources().getDimension(Dimens.X4);
        params.height = (int) getResources().getDimension(Dimens.O4);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public void setModeChecked(boolean upMode) {
        upModeCheck.setChecked(upMode);
        downModeCheck.setChecked(!upMode);
    }

    @Override
    public boolean shouldUseAnimation() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return Layouts.w0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setPresenter(TimerContract.TimerPresenter presenter) {
        setDialogListener(presenter);
        this.presenter = presenter;
    }

    @Override
    public void showTime(long tick) {
        // Each part is padded to two digits: 65 fills "01" and "05".
        long min = tick / 60;
        long second = tick % 60;
        minutesField.setText(String.valueOf(min>=10? min : "0"+min));
        secondsField.setText(String.valueOf(second>=10? second : "0"+second));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmSound != null) {
            alarmSound.release();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot dismiss the dialog. Only the close control or a
        // successful start dismisses it.
        setCancelable(false);
    }

    @Override
    public void setState(String state) {
        // Null or empty states are ignored. An unknown state skips the switch but still reapplies
        // setInputsEnabled with the current running flag.
        if (TextUtils.isEmpty(state)) {
            return;
        }
        switch (state){
            case "start":
                this.paused = false;
                running = true;
                setPlayPauseLabel(false);
                statusText.setText(getString(Strings.bg));
                break;
            case "pause":
                // Setting paused makes the next status click resume rather than restart, and the
                // reset control becomes visible.
                this.paused = true;
                running = false;
                setPlayPauseLabel(false);
                statusText.setText(getString(Strings.hd));
                viewFinder.findView(Ids.Aa).show();
                break;
            case "continue":
                this.paused = false;
                running = false;
                setPlayPauseLabel(true);
                statusText.setText(getString(Strings.bg));
                viewFinder.findView(Ids.Aa).show();
                break;
            default:break;
        }
        setInputsEnabled(running);
    }

    @Override
    public void setPlayPauseLabel(boolean isPause) {
        // true selects the Strings.ag label and false selects Strings.Wf.
        viewFinder.findView(Ids.ua).setText(getString(isPause? Strings.ag: Strings.Wf));
    }

    @Override
    public void onTimeUp() {
        if (alarmSound != null) {
            alarmSound.release();
        }
        // The previous SoundPool is released before a new one loads. resetTimer then returns the
        // fields to 00:00 and the "start" state.
        alarmSound = FileUtils.loadSound(getContext(), Raws.n);
        resetTimer();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onViewCreatedReady(Bundle savedInstanceState, Bundle bundle) {
        viewFinder = CachedViewWrapper.wrap(contentView);
        hideTitleBar();
        statusText = viewFinder.findView(Ids.Xm).getView();
        minutesField = viewFinder.findView(Ids.cb).getView();
        minutesField.setTextColor(ThemeColors.enabledColorStateList(context));
        secondsField = viewFinder.findView(Ids.db).getView();
        secondsField.setTextColor(ThemeColors.enabledColorStateList(context));
        upModeCheck = viewFinder.findView(Ids.jb).getView();
        downModeCheck = viewFinder.findView(Ids.kb).getView();
        minutesField.setOnFocusChangeListener(focusListener);
        secondsField.setOnFocusChangeListener(focusListener);
        minutesField.setOnEditorActionListener(editorListener);
        secondsField.setOnEditorActionListener(editorListener);

        // Ids.Xm is the same view as statusText, so its label doubles as the start/resume control.
        viewFinder.findView(Ids.Xm)
                .setOnClickListener(view-> onStartClicked(view))
                .setTextColors(ThemeColors.checkedColorStateList(context));
        // The reset control is visible only if the presenter already reports a started timer.
        if (presenter.isStarted()){
            viewFinder.findView(Ids.Aa).show();
        }else {
            viewFinder.findView(Ids.Aa).hide();
        }
        viewFinder.findView(Ids.Aa).setOnClickListener(view -> onResetClicked(view));
        viewFinder.findView(Ids.eb).setOnClickListener(view -> onCloseClicked(view));
        upModeCheck.setOnClickListener(v -> onUpClicked(v));
        downModeCheck.setOnClickListener(v -> onDownClicked(v));
    }
}
