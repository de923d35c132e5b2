/*
 * Singleton signature that writes no bytes into the disk-cache digest. It keeps Object's identity
 * equals, so all uses compare equal only because there is one instance.
 */
package app.signature2;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * A signature that adds nothing to the digest.
 */
public final class EmptySignature implements Key {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }


}
