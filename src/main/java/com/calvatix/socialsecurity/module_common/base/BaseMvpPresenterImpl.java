/*
 * Keeps the attached view in one field; attachView replaces any earlier view outright, and
 * detachView clears the field whatever was attached.
 */
package com.calvatix.socialsecurity.module_common.base;

/**
 * getView() is null while no view is attached, so callbacks that arrive after the screen has gone
 * find no view.
 */
public class BaseMvpPresenterImpl<V extends BaseMvpView> implements BaseMvpPresenter<V> {
    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
