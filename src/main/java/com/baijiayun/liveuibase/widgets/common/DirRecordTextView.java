/*
 * Builds one spannable breadcrumb from a list of names. Each name gets a ClickableSpan that
 * reports its index, and LinkMovementMethod routes taps to those spans. setDirs copies the names
 * and rebuilds the whole text. getDirs returns a copy, so callers cannot change the stored list.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the path of opened directories as "a > b > c". Each name is clickable and reports its
 * index, 0 for the outermost directory; the last name is the current one.
 */
public class DirRecordTextView extends TextView {
    private static final String SEPARATOR = " > ";

    /**
     * The names from the last setDirs. The index a click reports is a position in this list.
     */
    private final List<String> dirs = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public DirRecordTextView(Context context) {
        this(context, null);
    }

    public DirRecordTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirRecordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this movement method, ClickableSpan taps are not delivered.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight, so a tapped name shows no colored box.
        setHighlightColor(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the shown path with the given directory names, outermost first.
     */
    public void setDirs(List<String> names) {
        dirs.clear();
        // Null clears the path and leaves empty text.
        if (names != null) {
            dirs.addAll(names);
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < dirs.size(); i++) {
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            // The span covers only the name, not the separator. For ["root", "a"], "root" spans
            // 0–4, " > " is 4–7 and "a" spans 7–8.
            final int start = builder.length();
            builder.append(dirs.get(i) == null ? "" : dirs.get(i));
            // The index is copied into a final local so each anonymous span keeps its own value.
            final int index = i;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at click time, so one set after setDirs still receives
                    // clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The view's own text color and no underline, so names look like plain text.
                    ds.setColor(getCurrentTextColor());
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    public List<String> getDirs() {
        return new ArrayList<>(dirs);
    }
}
