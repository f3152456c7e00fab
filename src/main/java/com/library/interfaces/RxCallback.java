/*
 * Callbacks for the subscribe, completion and error stages of an asynchronous job.
 */
package com.library.interfaces;

public interface RxCallback {

    void onSubscribe();
    void onComplete();
    void onError(Throwable e);
}
