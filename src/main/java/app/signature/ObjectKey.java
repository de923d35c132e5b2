/*
 * DigestKey that wraps a non-null object. Equality and hash delegate to that object, and the
 * digest receives its toString text.
 */
package app.signature;

import com.bumptech.glide.util.Preconditions;

import androidx.annotation.NonNull;

import key.DigestKey;

import java.security.MessageDigest;

public final class ObjectKey implements DigestKey {
  private final Object key;

  public ObjectKey(@NonNull Object object) {
    // Null is rejected here, so the other methods never see a null key.
    this.key = Preconditions.checkNotNull(object);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Bytes are toString encoded with CHARSET; for example, Integer 42 adds the encoded text "42".
    messageDigest.update(key.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" +
            "object=" + key +
            '}';
  }
}
