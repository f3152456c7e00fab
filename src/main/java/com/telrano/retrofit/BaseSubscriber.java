/*
 * Subscriber whose onNext and onCompleted do nothing and whose onError logs every error and shows
 * a toast chosen by type: HTTP error status, timeout, or other I/O failure. Other throwables are
 * only logged. Timeouts are tested before IOException because SocketTimeoutException is an
 * IOException subclass and would otherwise get the generic message.
 */
package com.telrano.retrofit;

import android.util.Log;
import android.widget.Toast;

import com.telrano.base.App;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 此类仅用于toast提示网络错误
 */
public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.w("Subscriber onError", e);
        // 网络超时或者网络无连接处理
        if (e instanceof HttpException) {
            Toast.makeText(App.getInstance(),"服务器异常",Toast.LENGTH_SHORT).show();
        }else if(e instanceof SocketTimeoutException || e instanceof TimeoutException){
            Toast.makeText(App.getInstance(),"网络连接超时！",Toast.LENGTH_SHORT).show();
        }else if(e instanceof IOException){
            Toast.makeText(App.getInstance(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }
}
