package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Contract for a view that loads the server hosts; getLastModifyTime may return null.
 */
public interface ContextTitleView {

    void onServerHostsFailed();

    void onServerHostsLoaded();

    Context getViewContext();

    @Nullable
    String getLastModifyTime();

    String getConfigUrl();
}
