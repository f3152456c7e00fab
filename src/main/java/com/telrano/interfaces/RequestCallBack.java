/*
 * Receives the outcome of a request to a URL: a response, a failure message, or a thrown error.
 */
package com.telrano.interfaces;

import com.telrano.entity.TheResponse;

/**
 * 回调接口
 */
public interface RequestCallBack {
    void onSuccess(String url,
                   TheResponse response);

    void onFail(String url,
                String msg);

    void onError(String url,
                 Throwable throwable);
}
