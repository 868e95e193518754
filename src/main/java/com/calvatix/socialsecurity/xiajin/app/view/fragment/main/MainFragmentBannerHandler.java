/*
 * Network callback that casts each result to a raw List and passes it to its fragment's
 * onBannerImages.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;
import java.util.List;

/**
 * 列表响应处理器
 */
final class MainFragmentBannerHandler implements ResultCallback {

    /**
     * Held strongly, so the fragment stays reachable for as long as a request keeps this handler.
     */
    private final MainFragment fragment;

    private MainFragmentBannerHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call builds a new handler bound to the given fragment.
     */
    public static ResultCallback create(MainFragment fragment) {
        return new MainFragmentBannerHandler(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Object result) {
        // Raw List cast: element types are not checked here, and a non-List result throws
        // ClassCastException.
        fragment.onBannerImages((List) result);
    }
}
