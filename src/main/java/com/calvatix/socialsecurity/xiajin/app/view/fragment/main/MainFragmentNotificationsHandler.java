/*
 * Network callback that casts each result to a raw List and passes it to its fragment's
 * onSystemNotifications.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;
import java.util.List;

/**
 * 列表响应处理器
 */
final class MainFragmentNotificationsHandler implements ResultCallback {

    /**
     * Held strongly, so the fragment stays reachable until the request drops this callback.
     */
    private final MainFragment fragment;

    private MainFragmentNotificationsHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new handler bound to the given fragment.
     */
    public static ResultCallback create(MainFragment fragment) {
        return new MainFragmentNotificationsHandler(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Object result) {
        // Same cast as the banner handler but routed to onSystemNotifications. Elements are
        // unchecked, and a non-List result throws.
        fragment.onSystemNotifications((List) result);
    }
}
