/*
 * Consumer for an RxJava stream of error-code lists, forwarding each one to ErrorCodePresenter's
 * static applyErrorCodes.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Shared stateless consumer; every emitted list is handed unchanged to
 * ErrorCodePresenter.applyErrorCodes.
 */
final class SavedErrorCodesConsumer implements Consumer<ArrayList> {
    private static final SavedErrorCodesConsumer INSTANCE = new SavedErrorCodesConsumer();

    @Override
    public void accept(ArrayList o) throws Exception {
        ErrorCodePresenter.applyErrorCodes(o);
    }

    private SavedErrorCodesConsumer() {
    }

    /**
     * Exposed as a raw Consumer, so an element that is not an ArrayList fails only when it is
     * accepted.
     */
    public static Consumer getInstance() {
        return INSTANCE;
    }
}
