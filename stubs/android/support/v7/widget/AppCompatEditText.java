// Stand-in for the old support library's AppCompatEditText, which material-dialogs 0.9 uses: androidx's own.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatEditText extends androidx.appcompat.widget.AppCompatEditText {

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
