/*
 * DigestKey identified by an id string, a long timestamp and an int version. All three feed the
 * digest, equals and hashCode, so changing any one of them gives a different key.
 */
package app.signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import key.DigestKey;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class VersionedKey implements DigestKey {
  @NonNull
  private final String id;
  private final long timestamp;
  private final int version;

  public VersionedKey(@Nullable String id, long timestamp, int version) {
    // A null id is stored as empty, so null and empty ids produce equal keys.
    this.id = id != null ? id : "";
    this.timestamp = timestamp;
    this.version = version;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Writes 12 big-endian bytes, the 8-byte timestamp then the 4-byte version, before the id
    // bytes.
    messageDigest.update(
            ByteBuffer.allocate(Long.SIZE / 8 + Integer.SIZE / 8)
                    .putLong(timestamp)
                    .putInt(version)
                    .array());

    messageDigest.update(id.getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass means a subclass instance never equals a plain VersionedKey.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VersionedKey that = (VersionedKey) o;
    if (timestamp != that.timestamp) {
      return false;
    }
    if (version != that.version) {
      return false;
    }
    return id.equals(that.id);
  }

  @Override
  public int hashCode() {
    int result = id.hashCode();
    // Folds the long into an int by xoring its two halves; for example, timestamp 0x100000002
    // contributes 3.
    result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
    result = 31 * result + version;
    return result;
  }
}
