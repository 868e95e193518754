package com.calvatix.socialsecurity.module_common.base;

/**
 * The presenter base for BaseView screens: attach, detach and getView as BaseMvpPresenterImpl.
 */
public class BasePresenterImpl<V extends BaseView> extends BaseMvpPresenterImpl<V> implements BasePresenter {
}
