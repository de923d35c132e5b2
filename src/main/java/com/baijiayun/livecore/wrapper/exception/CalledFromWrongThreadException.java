package com.baijiayun.livecore.wrapper.exception;

/**
 * Thrown when a method that must run on the Android main thread is called from another thread.
 */
public class CalledFromWrongThreadException extends RuntimeException {

    public CalledFromWrongThreadException(String message) {
        super(message);
    }
}
