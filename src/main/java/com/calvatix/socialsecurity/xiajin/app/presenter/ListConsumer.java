package com.calvatix.socialsecurity.xiajin.app.presenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Shared stateless consumer; every emitted list is handed unchanged to
 * ErrorCodePresenter.applyErrorCodes.
 */
final class ListConsumer implements Consumer<ArrayList> {
    private static final ListConsumer INSTANCE = new ListConsumer();

    @Override
    public void accept(ArrayList o) throws Exception {
        ErrorCodePresenter.applyErrorCodes(o);
    }

    private ListConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }
}
