/*
 * Link movement method that fires a ClickableSpan only when the finger lifts soon after touching
 * it. On ACTION_DOWN over a link it selects the link's text and records the time. On ACTION_UP
 * over a link it clicks only if less than the long-press timeout has passed. Touches outside links
 * clear the selection and fall through to LinkMovementMethod.
 */
package app.message2;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {

    /**
     * Created lazily and shared by every TextView that uses getInstance, so lastClickTime is
     * shared across all of them too.
     */
    private static ClickableLinkMovement instance;
    private long lastClickTime;

    public static MovementMethod getInstance()
    {
        if (instance == null)
            instance = new ClickableLinkMovement();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Convert the touch point into layout coordinates by removing padding and adding
            // scroll, then map it to a line and a character offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off,
                    ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long currTime = System.currentTimeMillis();
                    long delta = currTime - lastClickTime;

                    // A press held as long as the long-press timeout or longer leaves the link
                    // selected but does not click it.
                    if (delta < ViewConfiguration.getLongPressTimeout()) {
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // Touches on a link are consumed here and never reach the superclass.
                return true;
            } else {
                Selection.removeSelection(buffer);

            }
        }

        // Other actions, such as MOVE and CANCEL, and all touches off links are left to
        // LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event);
    }
}
