package com.baijiayun.livecore.context;

/**
 * An error with the live SDK's numeric code, for example a non-zero code of an API reply.
 */
public class LPException extends RuntimeException {
    private final long errorCode;

    public LPException(long errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public LPException(String message) {
        this(-1, message);
    }

    public int getErrorCode() {
        return (int) errorCode;
    }
}
