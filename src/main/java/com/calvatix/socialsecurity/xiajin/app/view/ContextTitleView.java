package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Contract for a titled view with loading state; getSubtitle may return null.
 */
public interface ContextTitleView {

    void showLoading();

    void hideLoading();

    Context getViewContext();

    @Nullable
    String getSubtitle();

    String getConfigUrl();
}
