/*
 * Presenters built on BasePresenterImpl require their views to implement this.
 */
package com.calvatix.socialsecurity.module_common.base;

/**
 * A view that also reports errors; finish says whether the screen closes after the message.
 */
public interface BaseView extends BaseMvpView {
    void showError(String message, boolean finish);
}
