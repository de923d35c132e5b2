/*
 * Builds an inflated search box whose edits and submits are reported to a SubmitListener as maps
 * with beforeText and afterText keys, plus end set to true on submit. The text field carries the
 * content across detach and re-attach: detaching saves the editor text, and attaching writes it
 * back, focuses the editor and toggles the soft keyboard. Programmatic text changes temporarily
 * remove the TextWatcher, so only user edits reach the listener as live-edit reports.
 */
package app.ui.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.image.ScreenUtils;
import app.res2.AppResources;

import java.util.HashMap;

public class SearchField {

    private TextWatcher watcher;

    /**
     * Starts empty; between edits it holds the pre-edit content captured by beforeTextChanged, and
     * while detached it holds the text to restore on the next attach.
     */
    private String text = "";
    private EditText editor;
    private final View root;

    @SuppressLint("InflateParams")
    public SearchField(Context context, SubmitListener listener) {

        // Inflated with a null parent, so the attach callbacks below only run once the caller adds
        // getRoot() to a view hierarchy.
        root = LayoutInflater.from(context).inflate(AppResources.LayoutIds.search_field, null);
        editor = root.findViewById(AppResources.ViewIds.search_edit);

        LinearLayout btn = root.findViewById(AppResources.ViewIds.search_submit);
        btn.setOnClickListener(view -> onSubmit(listener, view));

        // The watcher is assigned further down, but these callbacks cannot run until the view is
        // attached, which happens after the constructor has finished.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                editor.setFocusable(true);
                editor.setFocusableInTouchMode(true);
                editor.requestFocus();
                // Removing the watcher before setText keeps the restore from being reported to the
                // listener as a user edit.
                editor.removeTextChangedListener(watcher);
                editor.setText(text);
                editor.setSelection(editor.getText().length());
                editor.addTextChangedListener(watcher);
                editor.setSelection(editor.getText().length());

                ScreenUtils.toggleKeyboard(context);


            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Saved so the next attach can restore what was typed.
                text = editor.getText().toString();
                if (context == null) return;
                ScreenUtils.hideSoftKeyboard(v);
            }
        });

        watcher =
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence charSequence, int start, int before, int count) {
                        // Records the content before the edit so afterTextChanged can send it as
                        // beforeText; typing b after a gives beforeText a and afterText ab.
                        text = charSequence.toString();
                    }

                    @Override
                    public void onTextChanged(
                            CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Runs on every edit and sends no end key, which lets the listener tell
                        // live edits from a submit.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("beforeText", text);
                        map.put("afterText", editor.getEditableText().toString());
                        if (listener != null) {
                            listener.onSubmit(map);
                        }
                    }
                };
        editor.addTextChangedListener(watcher);
    }

    private void onSubmit(SubmitListener listener, View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("beforeText", text);
        map.put("afterText", editor.getEditableText().toString());
        // Marks the map as an explicit submit rather than a live edit.
        map.put("end", "true");

        if (listener != null) {
            listener.onSubmit(map);
        }

        // When attached, setText removes the watcher before clearing, so the listener gets no
        // extra edit report for the reset.
        setText("");
        ScreenUtils.hideSoftKeyboard(view);
    }

    public View getRoot() {
        return root;
    }

    public void setText(String text2) {
        // When detached, the editor is left alone and the value is only stored, to be written in
        // on the next attach.
        if (editor.isAttachedToWindow()) {
            editor.removeTextChangedListener(watcher);
            editor.setText(text2);
            // Moves the caret to the end of the new text.
            editor.setSelection(editor.getText().length());
            editor.addTextChangedListener(watcher);
        }
        this.text = text2;
    }

    public interface SubmitListener {
        void onSubmit(HashMap<String, String> values);
    }
}
