/*
 * BaseActivity calls attachView in onCreate and detachView in onDestroy.
 */
package com.calvatix.socialsecurity.module_common.base;

/**
 * A presenter holds its view only between attachView and detachView.
 */
public interface BaseMvpPresenter<V extends BaseMvpView> {
    void attachView(V view);

    void detachView();
}
