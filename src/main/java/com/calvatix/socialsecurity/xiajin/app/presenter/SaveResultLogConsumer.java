/*
 * Consumer for an RxJava stream of strings, forwarding each one to ErrorCodePresenter's static
 * logSaveResult.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import io.reactivex.functions.Consumer;

/**
 * Stateless, so one shared instance serves every subscription; each emitted string goes unchanged
 * to ErrorCodePresenter.logSaveResult.
 */
final class SaveResultLogConsumer implements Consumer<String> {
    private static final SaveResultLogConsumer INSTANCE = new SaveResultLogConsumer();

    @Override
    public void accept(String o) throws Exception {
        ErrorCodePresenter.logSaveResult(o);
    }

    private SaveResultLogConsumer() {
    }

    /**
     * Returned as the raw Consumer type, so it can be passed to any subscribe call without a cast;
     * an element that is not a String fails in accept.
     */
    public static Consumer getInstance() {
        return INSTANCE;
    }
}
