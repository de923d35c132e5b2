package com.baijiayun.livecore.wrapper.exception;

/**
 * Thrown when a media operation names a stream or state that the player does not hold.
 */
public class InvalidMediaStatusException extends RuntimeException {

    public InvalidMediaStatusException(String message) {
        super(message);
    }
}
