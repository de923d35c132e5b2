package com.baijiayun.livecore.wrapper.exception;

/**
 * Thrown when a media presenter is asked for before the media engine has been set up.
 */
public class NotInitializedException extends RuntimeException {

    public NotInitializedException(String message) {
        super(message);
    }
}
