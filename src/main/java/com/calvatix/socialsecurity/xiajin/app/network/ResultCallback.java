/*
 * Receives each value ResponseObserver gets in onNext, after its progress dialog closes.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

public interface ResultCallback<T> {

    void onResult(T t);
}
