/*
 * Screen contract that receives a warning message and supplies a Context.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;

public interface WarningView {
    void showWarning(WarningMessage message);
    Context getViewContext();
}
