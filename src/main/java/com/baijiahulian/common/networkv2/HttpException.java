package com.baijiahulian.common.networkv2;

import net.garrobex.ResponseWrapper;

/**
 * Failure of an HTTP request: either the request never got a response (code -1, the cause kept),
 * or it got one that the caller rejects (its status code and the response kept), or a code and
 * message of the caller's own.
 */
public class HttpException extends Exception {

    private int code = -1;
    private ResponseWrapper response;

    public HttpException(Exception cause) {
        super(cause.getMessage(), cause);
    }

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(ResponseWrapper response) {
        super(response.message());
        this.code = response.code();
        this.response = response;
    }

    /**
     * The HTTP status code, the caller's own code, or -1 when no response arrived.
     */
    public int getCode() {
        return code;
    }

    /**
     * The response that was rejected, or null when none arrived.
     */
    public ResponseWrapper getResponse() {
        return response;
    }
}
