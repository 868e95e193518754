/*
 * Routes dialog cancel-button clicks to the static MyFragment.onCancelClick through one shared,
 * stateless listener instance that holds no fragment reference.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.DialogInterface;

/**
 * 取消点击监听器
 */
final class MyFragmentCancelClickListener implements DialogInterface.OnClickListener {

    private static final MyFragmentCancelClickListener INSTANCE
            = new MyFragmentCancelClickListener();

    private MyFragmentCancelClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the index of the clicked button are passed on exactly as Android reports
        // them.
        MyFragment.onCancelClick(dialog, which);
    }
}
