/*
 * Wraps any observable so an optional callback hears about its subscription, normal completion and
 * error, passing every item through unchanged; when the callback is null each hook does nothing.
 */
package com.library.util.rx;

import com.library.interfaces.RxCallback;

import rx.Observable;

public class UniversalTransformer<T> implements Observable.Transformer<T, T> {
    RxCallback rxCallback;

    public UniversalTransformer(RxCallback rxCallback) {
        this.rxCallback = rxCallback;
    }

    @Override
    public Observable<T> call(Observable<T> tObservable) {
        return tObservable.doOnSubscribe(() -> {
            if (rxCallback != null) {
                rxCallback.onSubscribe();
            }
        }).doOnCompleted(() -> {
            if (rxCallback != null) {
                rxCallback.onComplete();
            }
        }).doOnError(throwable -> {
            if (rxCallback != null) {
                rxCallback.onError(throwable);
            }
        });
    }
}
