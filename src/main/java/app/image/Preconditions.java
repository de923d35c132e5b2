/*
 * Null checks that return the checked value for inline use; the message variant throws
 * NullPointerException carrying String.valueOf of its message.
 */
package app.image;

import androidx.annotation.Nullable;

import java.util.Objects;

public class Preconditions {
    public static <T> T checkNotNull(T t) {
        Objects.requireNonNull(t);
        return t;
    }

    public static <T> T checkNotNullWithMessage(T t, @Nullable Object obj) {
        if (t != null) {
            return t;
        }
        throw new NullPointerException(String.valueOf(obj));
    }
}
