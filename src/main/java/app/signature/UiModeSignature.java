/*
 * DigestKey that pairs the app-version signature with the night-mode bits of the configuration.
 * Two contexts that differ only in night mode therefore give different keys. The digest, equals
 * and hashCode all combine both parts.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import com.bumptech.glide.util.Util;

import androidx.annotation.NonNull;

import key.DigestKey;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeSignature implements DigestKey {
  private final DigestKey key;
  private final int uiMode;

  private UiModeSignature(int uiMode, DigestKey key) {
    this.uiMode = uiMode;
    this.key = key;
  }

  @NonNull
  public static DigestKey of(@NonNull Context context) {
    DigestKey signature = AppVersionSignature.getSignature(context);

    // The mask keeps only the night bits, so other uiMode bits such as the UI type do not affect
    // the key.
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

    return new UiModeSignature(uiMode, signature);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    key.updateDigest(messageDigest);

    // The wrapped key's bytes come first, then four big-endian bytes of uiMode, so value 32 adds
    // 00 00 00 20. Swapping this order changes every digest.
    messageDigest.update(ByteBuffer.allocate(Integer.SIZE / 8).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeSignature) {
      UiModeSignature other = (UiModeSignature) o;
      return this.uiMode == other.uiMode && this.key.equals(other.key);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Util.hashCode(key, uiMode);
  }
}
