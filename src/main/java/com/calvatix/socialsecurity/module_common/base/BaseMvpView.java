/*
 * BaseActivity implements both: it returns itself as the context and shows each message as a short
 * toast.
 */
package com.calvatix.socialsecurity.module_common.base;

import android.content.Context;

/**
 * The view side of a presenter (BaseMvpPresenter): the screen's context, and a short message for
 * the user.
 */
public interface BaseMvpView {
    Context getContext();

    void showMessage(String message);
}
