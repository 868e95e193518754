package com.calvatix.socialsecurity.xiajin.app.presenter;

/**
 * 公共父类
 */
public class BasePresenter {
    /**
     * 资源的释放方法
     */
    public void release() {
    }
}
