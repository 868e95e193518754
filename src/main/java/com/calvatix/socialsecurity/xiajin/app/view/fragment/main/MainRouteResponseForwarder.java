/*
 * Binds a MainFragment and a RouteEntity to a network callback so that, when the response arrives,
 * the fragment receives both the route the request was made for and the result cast to
 * ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 路线响应转发器
 */
final class MainRouteResponseForwarder implements ResultCallback {
    private final MainFragment fragment;
    /**
     * Captured at creation and passed back unchanged with every result this callback delivers.
     */
    private final RouteEntity entity;

    private MainRouteResponseForwarder(MainFragment fragment, RouteEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    public static ResultCallback create(MainFragment fragment, RouteEntity entity) {
        return new MainRouteResponseForwarder(fragment, entity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Object result) {
        // A result that is not a ResponseEntity fails the cast with ClassCastException before the
        // fragment is reached.
        fragment.handleRealAuthStatus(entity, (ResponseEntity) result);
    }

}
