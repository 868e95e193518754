/*
 * A single shared Consumer that prints a throwable's stack trace and does nothing else.
 * getInstance returns it as a raw Consumer type.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import io.reactivex.functions.Consumer;

final class PrintStackTraceConsumer implements Consumer<Throwable> {
    private static final PrintStackTraceConsumer INSTANCE = new PrintStackTraceConsumer();

    @Override
    public void accept(Throwable o) {
        o.printStackTrace();
    }

    private PrintStackTraceConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }
}
