// Stand-in for xUtils (not served by any registry): a replacement of the members this app calls.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status of the answer, or 0 when none came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
