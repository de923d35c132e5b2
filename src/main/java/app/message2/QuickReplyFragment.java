/*
 * Bottom-anchored dialog where the user types a message, picks emoticons or quick phrases,
 * mentions a user or replies to a target user, and hands the result to a
 * QuickReplyContract.Presenter. setPresenter has to run before the view is built, because
 * onViewCreatedReady and every send path query the presenter. The emoticon and quick-phrase panels
 * are child fragments that take turns with the soft keyboard; the emoticonPanel and
 * quickPhrasePanel fields record which is attached. A row of top users with tap counts is read
 * from SharedPreferences when the view is created, reconciled in showTopUsers and written back in
 * onDestroy.
 */
package app.message2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.CommonUtils;

import app.classroom.model.LocalizedItem;

import app.image.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.FragmentTransaction;

import app.ui.AppResources;

import app.ui2.BaseDialogFragment;

import app.ui.drawable.DrawableBuilder;

import ui.gridpager.GridPagerFragment;

import ui.gridpager.PageModelImpl;

import emoticon.EmoticonPanel;

import picker.FilePicker;

import picker.PickerConfig;

import model2.Labeled;

import model3.Range;

import app.color.CachedViewWrapper;
import androidx.core.content.ContextCompat;

public class QuickReplyFragment extends BaseDialogFragment implements QuickReplyContract.View2 {

    /**
     * Character limit applied to the message input through MaxLengthFilter in onViewCreatedReady.
     */
    private static final int MAX_LENGTH = 400;

    private QuickReplyContract.Presenter presenter;
    private CachedViewWrapper viewFinder;
    /**
     * Set through setPendingTargetSelect before the view exists. onViewCreatedReady then calls
     * presenter.onTargetClicked once, instead of focusing the input, and resets the flag.
     */
    private boolean pendingTargetSelect = false;
    /**
     * Restored into the input after layout when non-empty; set through setDraftText before the
     * view is created.
     */
    private String draftText = "";
    /**
     * Null means the emoticon panel is not attached; the toggle methods read this and
     * quickPhrasePanel to choose between opening, swapping and closing.
     */
    private EmoticonPanel emoticonPanel;

    private SendButtonWatcher textWatcher;
    private GridPagerFragment quickPhrasePanel;

    private static final String PREFS_NAME = "live_ui_quick_reply";
    /**
     * Top-user text mapped to how often it was tapped, loaded from PREFS_NAME in
     * onViewCreatedReady and written back to it in onDestroy.
     */
    private Map<String, Integer> userCounts;

    /**
     * Rebuilds the quick-reply row with one TextView per entry, highest count first. With an empty
     * map it returns without touching the views already there.
     */
    private void renderTopUsers() {
        if (userCounts.isEmpty()) {
            return;
        }
        List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(userCounts.entrySet());

        //通过比较器实现比较排序
        Collections.sort(infoIds, (o1, o2) -> (o2.getValue()).compareTo(o1.getValue()));

        LinearLayout layout = (LinearLayout) viewFinder.findView(AppResources.Ids.quick_reply_list).getView();
        // Cleared first so repeated calls from onResume and showTopUsers don't stack duplicate
        // entries.
        layout.removeAllViews();

        for (Map.Entry<String, Integer> entry : infoIds) {
            TextView textView = new TextView(getContext());
            textView.setMaxLines(1);
            textView.setMaxEms(20);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.parseColor("#FF999999"));
            textView.setText(entry.getKey());
            textView.setBackground(ContextCompat.getDrawable(getContext(), AppResources.Attrs.quick_reply_item_background));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are given in raw pixels, not dp.
            lp.setMargins(20, 0, 20, 0);
            textView.setPadding(11, 4, 11, 4);
            // The TextView itself is passed so the handler can read and count its text.
            textView.setOnClickListener(v -> onTopUserClick(textView, v));
            ((LinearLayout) viewFinder.findView(AppResources.Ids.quick_reply_list).getView()).addView(textView, lp);
        }
    }

    /**
     * Keeps the send button enabled only while the input holds at least one character. Whitespace
     * counts, since TextUtils.isEmpty checks only the length.
     */
    public class SendButtonWatcher implements TextWatcher {

        private SendButtonWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                viewFinder.findView(AppResources.Ids.send_button).setEnabled(false);
            } else {
                viewFinder.findView(AppResources.Ids.send_button).setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Caps the input's total length by trimming inserted text to what fits, without leaving half
     * of a surrogate pair at the cut.
     */
    public class MaxLengthFilter implements InputFilter {
        private final int maxLength;

        public MaxLengthFilter(int max) {
            this.maxLength = max;
        }

        public int getMaxLength() {
            return this.maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left once the replaced range is removed. Example: maxLength 400, dest length
            // 398, inserting at a cursor (dend == dstart) gives keep = 2.
            int keep = maxLength - (dest.length() - (dend - dstart));
            // No room left, so the whole insertion is rejected and a toast shows the limit.
            if (keep <= 0) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), getContext().getString(AppResources.Strings.input_too_long, maxLength), Toast.LENGTH_SHORT).show();
                }
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Partial fit, cut after keep characters. Continuing the example, a 5-char paste
                // becomes its first 2 chars. If the 2nd char is a high surrogate, the cut moves
                // back to 1 so the pair isn't split.
                int lastIdx = start + keep;
                if (Character.isHighSurrogate(source.charAt(lastIdx - 1))) {
                    if (--lastIdx == start) {
                        // Edge case: _______||
                        // surrogate pair    ^  input source
                        // A single high surrogate, cut it off may get cracked emoji fragmented char.
                        // So we just filter it altogether.
                        return "";
                    }
                }
                return source.subSequence(start, lastIdx);
            }
        }

    }

    public static QuickReplyFragment newInstance() {
        return new QuickReplyFragment();
    }

    /**
     * Static accessors used from the anonymous picker callback in onMentionButtonClick.
     * getPresenter reads the field at call time, so it sees whatever setPresenter or onDestroy
     * last left there.
     */
    public static QuickReplyContract.Presenter getPresenter(QuickReplyFragment instance) {
        return instance.presenter;
    }

    public static CachedViewWrapper getViewFinder(QuickReplyFragment instance) {
        return instance.viewFinder;
    }

    public static void showErrorMessage(QuickReplyFragment instance, String message) {
        instance.showToast(message);
    }

    /**
     * Builds the enabled and disabled states of the input bar from the same color, corner radius
     * and stroke width 1, so both states look alike. Without a context it returns an empty
     * StateListDrawable.
     */
    private Drawable createButtonBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (getContext() == null) {
            return stateListDrawable;
        }

        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                new DrawableBuilder()
                        .setSolidColor(ThemeColors.getColor(getContext(), AppResources.Colors.input_bar_color))
                        .setCornerRadius(getContext().getResources().getDimensionPixelSize(AppResources.Dimens.input_bar_corner_radius))
                        .setStrokeColor(ContextCompat.getColor(getContext(), AppResources.Palette.input_bar_stroke_color))
                        .setStrokeWidth(1)
                        .build());

        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                new DrawableBuilder()
                        .setSolidColor(ThemeColors.getColor(getContext(), AppResources.Colors.input_bar_color))
                        .setCornerRadius(getContext().getResources().getDimensionPixelSize(AppResources.Dimens.input_bar_corner_radius))
                        .setStrokeColor(ContextCompat.getColor(getContext(), AppResources.Palette.input_bar_stroke_color))
                        .setStrokeWidth(1)
                        .build());

        return stateListDrawable;
    }

    /**
     * Handles the keyboard's action key. It sends only for IME_ACTION_SEND while the send button
     * is enabled, meaning the input is non-empty. Returning true marks every action as handled.
     */
    private boolean onEditorSend(TextView textView, int actionID, KeyEvent keyEvent) {
        if (actionID == EditorInfo.IME_ACTION_SEND && viewFinder.findView(AppResources.Ids.send_button).getView().isEnabled()) {
            sendCurrentInput();
        }
        return true;
    }

    /**
     * Routes the input to one of four presenter calls. If the trimmed text matches an emoticon,
     * that emoticon is sent as "[" + key + "]"; otherwise the untrimmed text is sent. Either goes
     * to the target user when one is set, or to everyone when none is. In restricted mode, nothing
     * is sent without permission, and with permission only sends to the target user get through.
     */
    private void sendCurrentInput() {
        if (presenter.isRestricted() && !presenter.hasPermission()) {
            showToast(getString(AppResources.Strings.send_not_allowed));
            dismiss();
            return;
        }
        EditText editText = (EditText) viewFinder.findView(AppResources.Ids.message_input).getView();
        String userInput = editText.getText().toString().trim();
        LocalizedItem emoticon = presenter.findEmoticon(userInput);
        if (emoticon != null) {
            Object tag = editText.getTag();
            // Prefers the item the panel stored as the input's tag when it shares a name or key
            // with the match, so the key sent is the one from the picked item.
            if (tag instanceof LocalizedItem && tag != emoticon) {
                LocalizedItem tag1 = (LocalizedItem) tag;
                if (TextUtils.equals(tag1.name, emoticon.name)
                        || TextUtils.equals(tag1.key, emoticon.key)) {
                    emoticon = tag1;
                }
            }
            if (presenter.hasTargetUser()) {
                presenter.sendEmoticonToTarget("[" + emoticon.getKey() + "]");
            } else {
                // Sending to everyone stays blocked in restricted mode even after hasPermission
                // passed the first check.
                if (presenter.isRestricted()) {
                    showToast(getString(AppResources.Strings.send_not_allowed));
                    dismiss();
                    return;
                }
                presenter.sendEmoticon("[" + emoticon.getKey() + "]");
            }
        } else {
            if (presenter.hasTargetUser()) {
                presenter.sendToTarget(((EditText) viewFinder.findView(AppResources.Ids.message_input).getView()).getEditableText().toString());
            } else {
                if (presenter.isRestricted()) {
                    showToast(getString(AppResources.Strings.send_not_allowed));
                    dismiss();
                    return;
                }
                presenter.sendPlainText(((EditText) viewFinder.findView(AppResources.Ids.message_input).getView()).getEditableText().toString());
            }
            // Only the plain-text path dismisses here; after sending an emoticon the dialog stays
            // open.
            dismiss();
        }
        // Forgets the picked panel item so the next send can't reuse it. The early returns skip
        // this and dismiss instead.
        editText.setTag(null);
    }

    /**
     * Requests the soft keyboard for the input. Skipped when detached from an activity or when no
     * input method service is returned.
     */
    private void showKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(viewFinder.findView(AppResources.Ids.message_input).getView(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Wired to taps on the message input. It closes whichever panel is open, checking the emoticon
     * panel first, then shows the keyboard if the input method isn't active. On API 24 and up the
     * removal is committed at once; on older levels it is queued.
     */
    private void onEmoticonButtonClick(View v) {
        int sdk = Build.VERSION.SDK_INT;
        FragmentTransaction transaction;
        if (emoticonPanel != null) {
            viewFinder.findView(AppResources.Ids.emoticon_container).hide();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(emoticonPanel);
            if (sdk >= 24) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
            emoticonPanel = null;
        } else if (quickPhrasePanel != null) {
            viewFinder.findView(AppResources.Ids.quick_phrase_container).hide();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(quickPhrasePanel);
            if (sdk >= 24) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
            quickPhrasePanel = null;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive()) {
            imm.showSoftInput(viewFinder.findView(AppResources.Ids.message_input).getView(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void onSendClick(View v) {
        sendCurrentInput();
    }

    /**
     * Opens the picker themed with the picker color. Only when exactly one result comes back does
     * it mention the user named by that result's label; picker errors show as toasts.
     */
    private void onMentionButtonClick(View v) {
        PickerConfig.Builder configBuilder = new PickerConfig.Builder();
        configBuilder.setColor(ThemeColors.getColor(getContext(), AppResources.Colors.picker_theme_color));
        FilePicker.pick(getActivity(), 1, configBuilder.build(), new FilePicker.PickCallback() {
            @Override
            public void onError(String s) {
                showErrorMessage(QuickReplyFragment.this, s);
            }

            @Override
            public void onPicked(List<Range> list) {
                if (list.size() == 1) {
                    getPresenter(QuickReplyFragment.this).mentionUser(list.get(0).getLabel());
                }
            }
        });
    }

    private void onEmoticonPickerClick(View v) {
        presenter.openEmoticonPicker();
    }

    private void onTargetButtonClick(View v) {
        presenter.onTargetClicked();
    }

    @Override
    public int getLayoutResId() {
        return AppResources.Layouts.fragment_quick_reply;
    }

    @Override
    public void computeLayoutParams(WindowManager.LayoutParams p) {
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.END | Gravity.BOTTOM;
        p.windowAnimations = AppResources.Styles.bottom_sheet_animation;
    }

    @Override
    public void onViewCreatedReady(Bundle savedInstanceState, Bundle arguments) {
        super.hideHeader();

        // Must come first: every later step looks up its views through viewFinder.
        viewFinder = CachedViewWrapper.wrap(contentView);
        textWatcher = new SendButtonWatcher();
        ((EditText) viewFinder.findView(AppResources.Ids.message_input).getView()).addTextChangedListener(textWatcher);
        ((EditText) viewFinder.findView(AppResources.Ids.message_input).getView()).setFilters(new InputFilter[]{new MaxLengthFilter(MAX_LENGTH)});
        ((EditText) viewFinder.findView(AppResources.Ids.message_input).getView()).setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onEditorSend(v, actionId, event));

        // Without target support, the target button and its divider are hidden and
        // updateTargetState is not run from here.
        if (presenter.isTargetSupported()) {
            updateTargetState();
        } else {
            viewFinder.findView(AppResources.Ids.target_button).hide();
            viewFinder.findView(AppResources.Ids.target_divider).hide();
        }
        // Runs 100 ms later, after the synchronous focus request further down.
        viewFinder.findView(AppResources.Ids.message_input).getView().postDelayed(() -> showKeyboard(), 100);

        // Tapping the input closes any open panel and brings the keyboard back, through
        // onEmoticonButtonClick.
        viewFinder.findView(AppResources.Ids.message_input).setOnClickListener((v) -> onEmoticonButtonClick(v));
        viewFinder.findView(AppResources.Ids.send_button).setOnClickListener((v) -> onSendClick(v));

        viewFinder.findView(AppResources.Ids.mention_button).setOnClickListener((v) -> onMentionButtonClick(v));
        if (presenter.canMention()) {
            viewFinder.findView(AppResources.Ids.mention_button).show();
        } else {
            viewFinder.findView(AppResources.Ids.mention_button).hide();
        }
        viewFinder.findView(AppResources.Ids.emoticon_picker_button).setOnClickListener((v) -> onEmoticonPickerClick(v));

        viewFinder.findView(AppResources.Ids.input_bar).setBackground(createButtonBackground());
        viewFinder.findView(AppResources.Ids.target_button).setOnClickListener((v) -> onTargetButtonClick(v));
        // Starts disabled; SendButtonWatcher enables it once text appears, including the draft set
        // below.
        viewFinder.findView(AppResources.Ids.send_button).setEnabled(false);

        if (pendingTargetSelect) {
            presenter.onTargetClicked();
            pendingTargetSelect = false;
        } else {
            viewFinder.findView(AppResources.Ids.message_input).getView().requestFocus();
        }

        if (!TextUtils.isEmpty(draftText)) {
            EditText messageContent = (EditText) viewFinder.findView(AppResources.Ids.message_input).getView();
            // Posted so the draft goes in after layout, with the cursor at the end. The
            // MaxLengthFilter is already installed, so a draft over MAX_LENGTH is cut to fit.
            messageContent.post(() -> {
                messageContent.setText(draftText);
                messageContent.setSelection(draftText.length());
            });
        }

        // Counts that onDestroy stored with putInt; getAll returns them as a map, cast here to
        // Integer values.
        userCounts = (Map<String, Integer>) getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();

        // Called last, once views, listeners and userCounts are all in place.
        presenter.onViewReady();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the top-user row on every resume from the current userCounts.
        renderTopUsers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (emoticonPanel != null) {
            emoticonPanel = null;
        }
    }

    @Override
    public void setPresenter(QuickReplyContract.Presenter presenter) {
        super.setDialogListener(presenter);
        this.presenter = presenter;
    }

    /**
     * Three cases, chosen by which panel field is set. With no panel open, it hides the keyboard
     * and adds the emoticon panel 100 ms later. With the quick-phrase panel open, it replaces that
     * panel with the emoticon panel at once. With the emoticon panel open, it removes it and shows
     * the keyboard if the input method isn't active. It does nothing without target support.
     */
    @Override
    public void toggleEmoticonPanel() {
        FragmentTransaction transaction;
        int sdk = Build.VERSION.SDK_INT;
        if (!presenter.isTargetSupported()) {
            return;
        }
        if (emoticonPanel == null && quickPhrasePanel == null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(viewFinder.findView(AppResources.Ids.message_input).getView().getWindowToken(), 0);
            }
            // Added 100 ms after the hide request; showEmoticonPanel returns early if onDestroy
            // has nulled viewFinder in the meantime.
            contentView.postDelayed(() -> showEmoticonPanel(), 100);
        } else if (quickPhrasePanel != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(viewFinder.findView(AppResources.Ids.message_input).getView().getWindowToken(), 0);
            }
            viewFinder.findView(AppResources.Ids.quick_phrase_container).hide();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(quickPhrasePanel);
            if (sdk >= 24) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
            quickPhrasePanel = null;
            viewFinder.findView(AppResources.Ids.emoticon_container).show();
            emoticonPanel = new EmoticonPanel();
            // The panel gets the current target user, if any, before it is attached.
            if (presenter.hasTargetUser()) {
                emoticonPanel.setTargetUser(presenter.getTargetUser());
            }
            transaction = getChildFragmentManager().beginTransaction();
            transaction.add(AppResources.Ids.emoticon_container, emoticonPanel);
            if (sdk >= 24) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
        } else {
            viewFinder.findView(AppResources.Ids.emoticon_container).hide();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(emoticonPanel);
            if (sdk >= 24) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
            emoticonPanel = null;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.isActive()) {
                imm.showSoftInput(viewFinder.findView(AppResources.Ids.message_input).getView(), InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Delayed second half of the open path in toggleEmoticonPanel, guarded against running after
     * onDestroy.
     */
    private void showEmoticonPanel() {
        if (viewFinder == null) {
            return;
        }
        viewFinder.findView(AppResources.Ids.emoticon_container).show();
        emoticonPanel = new EmoticonPanel();
        if (presenter.hasTargetUser()) {
            emoticonPanel.setTargetUser(presenter.getTargetUser());
        }
        FragmentTransaction emoticonTransaction = getChildFragmentManager().beginTransaction();
        emoticonTransaction.add(AppResources.Ids.emoticon_container, emoticonPanel);
        if (Build.VERSION.SDK_INT >= 24) {
            emoticonTransaction.commitNowAllowingStateLoss();
        } else {
            emoticonTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Mirrors toggleEmoticonPanel for the quick-phrase grid, but has no target-support check. When
     * closing, it requests the keyboard without checking isActive.
     */
    @Override
    public void toggleQuickPhrasePanel() {
        FragmentTransaction transaction;
        int sdk = Build.VERSION.SDK_INT;
        if (quickPhrasePanel == null && emoticonPanel == null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(viewFinder.findView(AppResources.Ids.message_input).getView().getWindowToken(), 0);
            }

            contentView.postDelayed(() -> showQuickPhrasePanel(), 100);

        } else if (emoticonPanel != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(viewFinder.findView(AppResources.Ids.message_input).getView().getWindowToken(), 0);
            }
            viewFinder.findView(AppResources.Ids.emoticon_container).hide();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(emoticonPanel);
            if (sdk >= 24) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
            emoticonPanel = null;
            viewFinder.findView(AppResources.Ids.quick_phrase_container).show();
            quickPhrasePanel = GridPagerFragment.newInstance();
            // The grid's page model draws its items from the presenter's emoticon source; tapped
            // items are appended to the input.
            PageModelImpl quickPhrasePageModel = new PageModelImpl(quickPhrasePanel);
            quickPhrasePageModel.setRoomController(presenter.getEmoticonSource());
            quickPhrasePanel.setPresenter(quickPhrasePageModel);
            quickPhrasePanel.setItemClickListener((item) -> {
                appendEmoticonTag(item);
            });
            FragmentTransaction quickPhraseTransaction = getChildFragmentManager().beginTransaction();
            quickPhraseTransaction.add(AppResources.Ids.quick_phrase_container, quickPhrasePanel);
            // This add is always committed asynchronously, unlike the removal above.
            quickPhraseTransaction.commitAllowingStateLoss();
        } else {
            viewFinder.findView(AppResources.Ids.quick_phrase_container).hide();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(quickPhrasePanel);
            if (sdk >= 24) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
            quickPhrasePanel = null;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(viewFinder.findView(AppResources.Ids.message_input).getView(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Delayed second half of the open path in toggleQuickPhrasePanel; returns early once onDestroy
     * has nulled viewFinder.
     */
    private void showQuickPhrasePanel() {
        if (viewFinder == null) {
            return;
        }
        viewFinder.findView(AppResources.Ids.quick_phrase_container).show();
        quickPhrasePanel = GridPagerFragment.newInstance();
        PageModelImpl quickPhrasePageModel = new PageModelImpl(quickPhrasePanel);
        quickPhrasePageModel.setRoomController(presenter.getEmoticonSource());
        quickPhrasePanel.setPresenter(quickPhrasePageModel);
        quickPhrasePanel.setItemClickListener((item) -> {
            appendEmoticon(item);
        });
        FragmentTransaction quickPhraseTransaction = getChildFragmentManager().beginTransaction();
        quickPhraseTransaction.add(AppResources.Ids.quick_phrase_container, quickPhrasePanel);
        quickPhraseTransaction.commitAllowingStateLoss();
    }

    /**
     * Appends the item's label, stores the item as the input's tag for sendCurrentInput to match,
     * and moves the cursor to the end. The appended text still passes through MaxLengthFilter.
     */
    private void appendEmoticon(Labeled emotion) {
        EditText input = (EditText) viewFinder.findView(AppResources.Ids.message_input).getView();
        Editable inputText = input.getEditableText();
        input.setText(inputText.append(emotion.getLabel()));
        input.setTag(emotion);
        input.setSelection(input.getText().length());
    }

    /**
     * Same as appendEmoticon, except the tag is set after the cursor moves; used when the
     * quick-phrase panel replaces the emoticon panel.
     */
    private void appendEmoticonTag(Labeled emotion) {
        EditText input = (EditText) viewFinder.findView(AppResources.Ids.message_input).getView();
        Editable inputText = input.getEditableText();
        input.setText(inputText.append(emotion.getLabel()));
        input.setSelection(input.getText().length());
        input.setTag(emotion);
    }

    @Override
    public void hideQuickReply() {
        dismiss();
    }

    /**
     * Mirrors the presenter's target user. With a target, the hint becomes the reply prefix plus
     * the target's name passed through CommonUtils.maskPhone, and the target button is selected
     * and recolored. Without one, the plain hint and theme color come back.
     */
    @Override
    public void updateTargetState() {
        if (!presenter.isTargetSupported()) {
            return;
        }
        if (presenter.hasTargetUser()) {
            ((EditText) viewFinder.findView(AppResources.Ids.message_input).getView()).setHint(getString(AppResources.Strings.reply_to_prefix) + CommonUtils.maskPhone(presenter.getTargetUser().getName()));
            viewFinder.findView(AppResources.Ids.target_button).getView().setSelected(true);
            ((TextView) viewFinder.findView(AppResources.Ids.target_button).getView()).setTextColor(getResources().getColor(AppResources.Palette.target_selected_color));
        } else {
            ((EditText) viewFinder.findView(AppResources.Ids.message_input).getView()).setHint(getString(AppResources.Strings.input_hint));
            viewFinder.findView(AppResources.Ids.target_button).getView().setSelected(false);
            ((TextView) viewFinder.findView(AppResources.Ids.target_button).getView()).setTextColor(ThemeColors.getColor(getContext(), AppResources.Colors.target_text_color));
        }
    }

    /**
     * Fills the input with the tapped entry, posted so it runs after the click, and raises its
     * count, for example from 2 to 3; the new count changes its position at the next render.
     */
    private void onTopUserClick(TextView textView, View v) {
        EditText input = (EditText) viewFinder.findView(AppResources.Ids.message_input).getView();
        input.post(() -> {
            input.setText(textView.getText());
            input.setSelection(textView.getText().length());
        });
        int count = userCounts.get(textView.getText()) + 1;
        userCounts.put((String) textView.getText(), count);
    }

    /**
     * Emptying the input disables send through the watcher; the dialog then closes.
     */
    @Override
    public void clearInput() {
        viewFinder.findView(AppResources.Ids.message_input).setText("");
        dismiss();
    }

    public void setPendingTargetSelect(boolean pendingTargetSelect) {
        this.pendingTargetSelect = pendingTargetSelect;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    /**
     * Makes userCounts hold exactly the given ids, keeping existing counts and starting new ids at
     * 0. Example: {a=3, b=1} with ids [b, c] becomes {b=1, c=0}. If nothing is left, the panel and
     * divider are hidden; otherwise they are shown and the row is rebuilt.
     */
    @Override
    public void showTopUsers(List<String> infoIds) {
        for (String id : infoIds) {
            if (!userCounts.containsKey(id)) {
                userCounts.put(id, 0);
            }
        }
        // Removals are collected first, because removing keys while iterating keySet would throw
        // ConcurrentModificationException.
        List<String> removeUserIds = new ArrayList<>();
        for (String key : userCounts.keySet()) {
            if (!infoIds.contains(key)) {
                removeUserIds.add(key);
            }
        }
        for (String key : removeUserIds) {
            userCounts.remove(key);
        }
        if (userCounts.isEmpty()) {
            viewFinder.findView(AppResources.Ids.quick_reply_panel).hide();
            viewFinder.findView(AppResources.Ids.quick_reply_divider).hide();
        } else {
            viewFinder.findView(AppResources.Ids.quick_reply_panel).show();
            viewFinder.findView(AppResources.Ids.quick_reply_divider).show();
            renderTopUsers();
        }
    }

    /**
     * Detaches the watcher and nulls viewFinder and presenter, which makes the delayed panel
     * openers return early. The saved counts are then replaced as a whole.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((EditText) viewFinder.findView(AppResources.Ids.message_input).getView()).removeTextChangedListener(textWatcher);
        viewFinder = null;
        presenter = null;

        SharedPreferences preferences = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing first drops ids that showTopUsers removed; putInt then writes every remaining
        // count, and apply saves asynchronously.
        editor.clear();
        for (Map.Entry<String, Integer> entry : userCounts.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
