/*
 * Builds one disk-cache signature key per package name from the app's version code and keeps it in
 * a concurrent map, so the key changes when the version code changes. getSignature first looks in
 * the map. On a miss it builds a key through the package manager and keeps whichever key reached
 * the map first. clearCache empties the map for tests.
 */
package app.signature2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public final class AppVersionSignatures {
    private static final String TAG = "AppVersionSignature";
    private static final ConcurrentMap<String, Key> cache = new ConcurrentHashMap<>();

    private AppVersionSignatures() {
    }

    @Nullable
    private static PackageInfo queryPackageInfo(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    @NonNull
    private static String versionOf(@Nullable PackageInfo info) {
        // When package info cannot be read, a random UUID is used instead, so each miss yields a
        // key that matches no earlier one.
        return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
    }

    @NonNull
    public static Key getSignature(@NonNull Context context) {
        String packageName = context.getPackageName();
        Key result = cache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // Two threads can both miss and build a key. putIfAbsent keeps the first one stored
            // and the other thread returns it, so all callers share one instance.
            Key existing = cache.putIfAbsent(packageName, result);
            if (existing != null) {
                result = existing;
            }
        }
        return result;
    }

    @NonNull
    private static Key createSignature(@NonNull Context context) {
        String versionId = versionOf(queryPackageInfo(context));
        return new ObjectKey(versionId);
    }

    @VisibleForTesting
    public static void clearCache() {
        cache.clear();
    }
}
