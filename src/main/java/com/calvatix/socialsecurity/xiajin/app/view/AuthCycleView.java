/*
 * Screen contract that receives an auth cycle or error text, and supplies a Context, a help type
 * and a member id that may be null.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;

public interface AuthCycleView {
    void showAuthCycle(AuthCycle cycle);
    void showAuthCycleError(String message);
    @Nullable
    String getMemberId();
    int getHelpType();
    Context getViewContext();
}
