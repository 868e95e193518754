/*
 * Builds the subscribe hook of an RxJava Observable whose emissions come entirely from
 * ErrorCodePresenter.emitSavedErrorCodes.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Subscribe hook that passes the owner it was created with, plus each new subscriber's emitter, to
 * ErrorCodePresenter.emitSavedErrorCodes.
 */
final class SavedErrorCodesSource implements ObservableOnSubscribe{
    private final ErrorCodePresenter owner;

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        // Each subscription calls the handler again, so emission and completion are left to it,
        // and nothing is cached between subscribers.
        ErrorCodePresenter.emitSavedErrorCodes(owner, emitter);
    }

    private SavedErrorCodesSource(ErrorCodePresenter owner) {
        this.owner = owner;
    }

    public static ObservableOnSubscribe create(ErrorCodePresenter owner) {
        return new SavedErrorCodesSource(owner);
    }
}
