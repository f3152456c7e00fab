/*
 * Response envelope in which only status 1 counts as valid; result supplies the message text.
 */
package com.telrano.retrofit;

public class HttpStatus<T> {
    public int status;
    public Object result;

    public int getCode() {
        return status;
    }

    public  String getMessage() {
        return result.toString();
    }

    public boolean isCodeInvalid() {
        return status != 1;
    }
}
