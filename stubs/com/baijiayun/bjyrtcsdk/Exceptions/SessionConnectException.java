// Stand-in for the maker's RTC SDK (bjyrtcsdk): the error of a signalling session that could not
// connect.
package com.baijiayun.bjyrtcsdk.Exceptions;

public class SessionConnectException extends Exception {

    public SessionConnectException(String message) {
        super(message);
    }

    public SessionConnectException(Throwable cause) {
        super(cause);
    }
}
