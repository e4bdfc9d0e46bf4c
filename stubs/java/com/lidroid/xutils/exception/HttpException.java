/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what this app calls.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String message) {
        super(message);
    }

    /** A request the server answered with that HTTP status. */
    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status, or 0 when the server gave none (no connection). */
    public int getExceptionCode() {
        return exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
