/*
 * Screen contract that receives user info or an error message and supplies a Context.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.module_common.bean.UserInfo;

public interface UserInfoView {
    void showUserInfo(UserInfo userInfo);
    void showError(String message);
    Context getViewContext();
}
