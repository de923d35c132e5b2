/*
 * Singleton DigestKey that feeds no bytes into a digest. Equality falls back to identity of its
 * single private instance.
 */
package app.signature;

import androidx.annotation.NonNull;

import key.DigestKey;

import java.security.MessageDigest;

public final class EmptySignature implements DigestKey {
  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() {
  }

  @NonNull
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
