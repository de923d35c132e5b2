package compat.database;

import android.database.sqlite.SQLiteCursor;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Compatibility helper for {@link SQLiteCursor} window filling.
 */
public final class CursorCompat {
    /**
     * Not instantiable; only static helpers.
     */
    private CursorCompat() {
    }

    /**
     * Sets whether the cursor fills its window forward only; does nothing below API level 28.
     *
     * @param cursor the cursor to configure.
     * @param forwardOnly whether the window is filled forward only.
     */
    public static void setFillWindowForwardOnly(@NonNull SQLiteCursor cursor, boolean forwardOnly) {
        // SQLiteCursor.setFillWindowForwardOnly exists only from API 28, so calling it on older
        // devices would fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cursor.setFillWindowForwardOnly(forwardOnly);
        }
    }
}
