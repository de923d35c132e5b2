/*
 * Lifecycle owner that also hands out an OnBackPressedDispatcher for registering back-press
 * handling.
 */
package app.cancel;

import androidx.activity.OnBackPressedDispatcher;

import app.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

public interface BackPressOwner extends LifecycleOwner {

    @NonNull
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
