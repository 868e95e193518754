/*
 * Wraps the save of an error-code list as an RxJava source, so each subscription performs one save
 * and emits one value.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

/**
 * Runs saveErrorCodes on the subscribing thread, emits its result string once and completes. An
 * exception from the save goes to onError.
 */
final class ErrorCodesSaveSource implements ObservableOnSubscribe {

    private final ErrorCodePresenter presenter;
    /**
     * Raw list held by reference and passed to the save on each subscription; a second
     * subscription saves the same list again.
     */
    private final ArrayList errorList;

    private ErrorCodesSaveSource(ErrorCodePresenter presenter,ArrayList errorList) {
        this.presenter = presenter;
        this.errorList = errorList;
    }

    public static ObservableOnSubscribe create(ErrorCodePresenter presenter,ArrayList errorList) {
        return new ErrorCodesSaveSource(presenter,errorList);
    }

    @Override
    public void subscribe(ObservableEmitter e) throws Exception {
        e.onNext(presenter.saveErrorCodes(errorList));
        e.onComplete();
    }
}
