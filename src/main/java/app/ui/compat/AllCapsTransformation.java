/*
 * Shows text in upper case without changing the text it is given, using the locale read once when
 * the object is built.
 */
package app.ui.compat;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.RestrictTo;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class AllCapsTransformation implements TransformationMethod {

    private Locale locale;

    public AllCapsTransformation(Context context) {
        // The locale is captured here, so a later configuration change does not affect an existing
        // instance.
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(final CharSequence source, View view) {
        // The case mapping depends on the locale, for example the Turkish locale maps "i" to a
        // dotted capital. A null source gives null, and toString drops any styling spans.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(
            View view,
            CharSequence sourceText,
            boolean focused,
            int direction,
            Rect previouslyFocusedRect) {
    }

}
