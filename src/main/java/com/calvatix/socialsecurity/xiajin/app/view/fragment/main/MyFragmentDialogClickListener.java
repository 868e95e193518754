/*
 * Forwards dialog clicks to the static MyFragment.onDialogClick; being stateless, a single eagerly
 * created instance is shared by every caller through getInstance.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.DialogInterface;

/**
 * 弹出框点击监听器
 */
final class MyFragmentDialogClickListener implements DialogInterface.OnClickListener {


    private static final MyFragmentDialogClickListener INSTANCE
            = new MyFragmentDialogClickListener();

    private MyFragmentDialogClickListener() {
    }

    /**
     * 获取实例
     *
     * @return 监听器
     */
    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Per-button handling is left to onDialogClick, which receives the clicked button
        // identifier unchanged.
        MyFragment.onDialogClick(dialog, which);
    }
}
