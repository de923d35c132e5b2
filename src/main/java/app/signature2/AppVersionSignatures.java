package app.signature2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import g0.k1_2;
import g0.o0_2;
import g0.q0_2;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import ma.g_2;

public final class AppVersionSignatures {
    private static final String TAG = "AppVersionSignature";
    /**
     * Holds one signature per package name for the life of the process, or until clearCache.
     */
    private static final ConcurrentMap<String, g_2> cache = new ConcurrentHashMap<>();

    private AppVersionSignatures() {
    }

    @q0_2
    private static PackageInfo queryPackageInfo(@o0_2 Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    @o0_2
    private static String versionOf(@q0_2 PackageInfo info) {
        // Without package info, a random UUID makes this signature unique, so it never equals one
        // created after clearCache or a restart.
        return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
    }

    @o0_2
    public static g_2 getSignature(@o0_2 Context context) {
        String packageName = context.getPackageName();
        g_2 result = cache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // If another thread stored a signature first, its instance wins, so all callers share
            // one.
            g_2 existing = cache.putIfAbsent(packageName, result);
            if (existing != null) {
                result = existing;
            }
        }
        return result;
    }

    @o0_2
    private static g_2 createSignature(@o0_2 Context context) {
        String versionId = versionOf(queryPackageInfo(context));
        return new ObjectKey(versionId);
    }

    @k1_2
    public static void clearCache() {
        cache.clear();
    }
}
