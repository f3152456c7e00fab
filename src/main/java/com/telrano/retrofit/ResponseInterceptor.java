/*
 * Passes each request on unchanged and, once its answer arrives, logs the URL with the HTTP status
 * code through L, so nothing shows unless debugging is on.
 */
package com.telrano.retrofit;

import com.telrano.utils.L;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs each request and the HTTP code of its answer.
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        L.e("ResponseInterceptor", chain.request().url() + " " + response.code());
        return response;
    }
}
