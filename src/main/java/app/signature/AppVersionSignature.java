/*
 * Produces one cached DigestKey per package name from the app's versionCode, so a new installed
 * version yields a new key. On a cache miss, getSignature calls createSignature, which reads
 * PackageInfo, turns it into a version string and wraps that string in an ObjectKey. clearCache
 * empties the map so the next call rebuilds the key.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import key.DigestKey;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignature {
  private static final String TAG = "AppVersionSignature";
  private static final ConcurrentMap<String, DigestKey> signatureCache = new ConcurrentHashMap<>();

  private AppVersionSignature() {
  }

  @Nullable
  private static PackageInfo getPackageInfo(@NonNull Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "Cannot resolve info for" + context.getPackageName(), e);
    }
    return null;
  }

  @NonNull
  private static String getVersionString(@Nullable PackageInfo packageInfo) {
    // Without package info a random UUID is used. Because the result is cached, that random key
    // stays fixed until clearCache, and a new one is drawn after it.
    return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
  }

  @NonNull
  public static DigestKey getSignature(@NonNull Context context) {
    String packageName = context.getPackageName();
    DigestKey result = signatureCache.get(packageName);
    if (result == null) {
      result = createSignature(context);
      // Racing threads may each build a key, but putIfAbsent makes every caller return the first
      // key stored.
      DigestKey preexisting = signatureCache.putIfAbsent(packageName, result);
      if (preexisting != null) {
        result = preexisting;
      }
    }
    return result;
  }

  @NonNull
  private static DigestKey createSignature(@NonNull Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    String versionString = getVersionString(packageInfo);
    return new ObjectKey(versionString);
  }

  @VisibleForTesting
  public static void clearCache() {
    signatureCache.clear();
  }
}
