package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holder of the setting panels' switches.
 */
public final class SwitchCompat {

    private SwitchCompat() {
    }

    /**
     * A switch of two or more options side by side, one of them checked. Position 0 is the
     * checked state of a plain on/off switch: setChecked(true) selects it and setChecked(false)
     * the option after it. A tap selects the option under the finger; listeners hear the new
     * position.
     */
    public static class MultiSwitchCompat extends CompoundButton {

        /**
         * Hears the checked position of a switch; the panels pass it under the three names below.
         */
        public interface CheckedChangeListener {
            void onCheckedChanged(CompoundButton buttonView, int position);
        }

        /**
         * An on/off switch: position 0 is on.
         */
        public interface OnStateChangedListener extends CheckedChangeListener {
        }

        /**
         * A switch of several options: the position is the index of the option.
         */
        public interface OnSwitchChangeListener extends CheckedChangeListener {
        }

        private List<String> subOptionList;
        private int checkedPosition;
        private boolean showText;
        private CheckedChangeListener checkedChangeListener;
        private Paint trackPaint;
        private Paint thumbPaint;
        private Paint textPaint;
        private final RectF rect = new RectF();
        private int accentColor;

        public MultiSwitchCompat(Context context) {
            this(context, null);
        }

        public MultiSwitchCompat(Context context, AttributeSet attrs) {
            super(context, attrs);
            subOptionList = new ArrayList<>(Arrays.asList("", ""));
            checkedPosition = isChecked() ? 0 : 1;
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            accentColor = a.getColor(0, Color.parseColor("#1795FF"));
            a.recycle();
            trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            trackPaint.setColor(Color.parseColor("#33999999"));
            thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
            setClickable(true);
            setButtonDrawable(null);
            setBackground(null);
        }

        public void setShowText(boolean showText) {
            this.showText = showText;
            invalidate();
        }

        /**
         * The labels of the options, in position order; at least two options are kept.
         */
        public void setSubOptionList(List<String> options) {
            subOptionList = new ArrayList<>(options);
            while (subOptionList.size() < 2) {
                subOptionList.add("");
            }
            if (checkedPosition >= subOptionList.size()) {
                checkedPosition = subOptionList.size() - 1;
            }
            requestLayout();
            invalidate();
        }

        public int getCheckedPosition() {
            return checkedPosition;
        }

        /**
         * Selects an option without telling the listener; a position outside the options
         * (such as -1 for an unknown one) selects none.
         */
        public void setCheckedPosition(int position) {
            checkedPosition = position;
            super.setChecked(position == 0);
            invalidate();
        }

        public void setOnCheckedChangeListener(CheckedChangeListener listener) {
            this.checkedChangeListener = listener;
        }

        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
            // The base constructor calls this before the options exist.
            if (subOptionList == null) {
                return;
            }
            selectPosition(checked ? 0 : 1);
        }

        @Override
        public void toggle() {
            selectPosition((checkedPosition + 1) % subOptionList.size());
        }

        private void selectPosition(int position) {
            if (position == checkedPosition) {
                return;
            }
            checkedPosition = position;
            super.setChecked(position == 0);
            invalidate();
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, position);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
                int count = subOptionList.size();
                int position = (int) (event.getX() * count / getWidth());
                selectPosition(Math.max(0, Math.min(count - 1, position)));
                playSoundEffect(android.view.SoundEffectConstants.CLICK);
                return true;
            }
            return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            float density = getResources().getDisplayMetrics().density;
            int width = resolveSize((int) (subOptionList.size() * (showText ? 48 : 22) * density), widthMeasureSpec);
            int height = resolveSize((int) (24 * density), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = subOptionList.size();
            float radius = getHeight() / 2f;
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, radius, radius, trackPaint);
            float segment = getWidth() / (float) count;
            thumbPaint.setColor(isEnabled() ? accentColor : Color.GRAY);
            if (checkedPosition >= 0 && checkedPosition < count) {
                rect.set(segment * checkedPosition, 0, segment * (checkedPosition + 1), getHeight());
                canvas.drawRoundRect(rect, radius, radius, thumbPaint);
            }
            if (!showText) {
                return;
            }
            float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            for (int i = 0; i < count; i++) {
                textPaint.setColor(i == checkedPosition ? Color.WHITE : Color.GRAY);
                canvas.drawText(subOptionList.get(i), segment * i + segment / 2f, baseline, textPaint);
            }
        }
    }
}
