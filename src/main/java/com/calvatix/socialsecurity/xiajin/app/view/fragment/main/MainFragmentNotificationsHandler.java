package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;
import java.util.List;

/**
 * 列表响应处理器
 */
final class MainFragmentItemsResponseHandler implements ResultCallback {

    private final MainFragment fragment;

    private MainFragmentItemsResponseHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultCallback create(MainFragment fragment) {
        return new MainFragmentItemsResponseHandler(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Object result) {
        // Same cast as the list handler but routed to onResponseItems. Elements are unchecked, and
        // a non-List result throws.
        fragment.onResponseItems((List) result);
    }
}
