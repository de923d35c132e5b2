package com.baijiayun.playback.context;

/**
 * An error of the playback SDK: a numeric code with a message. Network errors keep the HTTP or
 * server code; -1 means a timeout or an unreachable host and -4 any other exception.
 */
public class LPError extends RuntimeException {
    /**
     * Code given to errors made from an unexpected throwable.
     */
    public static final int CODE_UNKNOWN = -4;

    private final int code;

    public LPError(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Keeps the throwable as the cause and its message as the message.
     */
    public LPError(int code, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    /**
     * Wraps any throwable as an error with CODE_UNKNOWN.
     */
    public static LPError getNewError(Throwable throwable) {
        if (throwable instanceof LPError) {
            return (LPError) throwable;
        }
        return new LPError(CODE_UNKNOWN, throwable);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LPError{code=" + code + ", message=" + getMessage() + "}";
    }
}
