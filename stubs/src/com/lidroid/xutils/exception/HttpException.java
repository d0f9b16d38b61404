// Stand-in for xUtils 2's HttpException: a failed request (network error or an HTTP status of 300 or more).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
