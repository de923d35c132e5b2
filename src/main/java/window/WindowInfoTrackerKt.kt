package window

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowInfoTrackerDecorator

/**
 * Returns a [WindowInfoTracker] instance.
 *
 * @param context The [Context] to obtain the tracker for.
 */
@JvmName("getOrCreate")
public fun getOrCreate(context: Context): WindowInfoTracker {
    return WindowInfoTracker.getOrCreate(context)
}

/**
 * This method will override the [WindowInfoTracker] Decorator object.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun overrideDecorator(decorator: WindowInfoTrackerDecorator) {
    // Replaces the decorator for the shared tracker until resetWindowInfoTracker is called.
    WindowInfoTracker.overrideDecorator(decorator)
}

/**
 * Reset the overridden [WindowInfoTrackerDecorator] set by [overrideDecorator]
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun resetWindowInfoTracker() {
    // Later getOrCreate calls return an undecorated tracker again.
    WindowInfoTracker.reset()
}
