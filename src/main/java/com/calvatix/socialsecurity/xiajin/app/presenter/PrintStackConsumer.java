/*
 * A single shared Consumer that prints a throwable's stack trace and does nothing else.
 * getInstance returns it as a raw Consumer.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import io.reactivex.functions.Consumer;

final class PrintStackConsumer implements Consumer<Throwable> {
    private static final PrintStackConsumer INSTANCE = new PrintStackConsumer();

    @Override
    public void accept(Throwable o) {
        o.printStackTrace();
    }

    private PrintStackConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }
}
