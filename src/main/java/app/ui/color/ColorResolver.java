package app.ui.color;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat's resource lookups (getColor, getDrawable ...) under the name the file rows call.
 */
public class ColorResolver extends ContextCompat {
}
