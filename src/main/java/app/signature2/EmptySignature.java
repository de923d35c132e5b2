package app.signature2;

import g0.o0_2;

import java.security.MessageDigest;

import ma.g_2;

/**
 * A signature that adds nothing to the digest.
 */
public final class EmptySignature implements g_2 {
    /**
     * Single shared instance, since the constructor is private.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    @o0_2
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    /**
     * Leaves the digest unchanged.
     */
    @Override
    public void a(@o0_2 MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }


}
