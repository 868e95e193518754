package com.calvatix.socialsecurity.module_common.base;

/**
 * Marks a presenter of a BaseView (see BasePresenterImpl).
 */
public interface BasePresenter {
}
