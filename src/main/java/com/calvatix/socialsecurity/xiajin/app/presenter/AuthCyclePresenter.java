/*
 * Loads the auth cycle for the member shown in an AuthCycleView. loadAuthCycle builds the request
 * from the view's help type and member id, and looks up a stored route URL for the session user.
 * It then sends the request to that URL through AuthCycleServiceImpl. AuthCycleCallback later
 * reads the package-visible view field to deliver the result or the error. The view is used
 * without a null check, so it must be set for every call.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.api.AuthCycleApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.AuthCycleServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.AuthCycleView;

import java.util.List;

public class AuthCyclePresenter {

    /**
     * Package-visible so AuthCycleCallback can reach it without an accessor.
     */
    AuthCycleView view;
    private AuthCycleApi repository;

    public AuthCyclePresenter(AuthCycleView view) {
        this.view = view;
        repository = new AuthCycleServiceImpl();
    }

    /**
     * Falls back to AppConstants.anonymousUserId when there is no session user or user id, so the
     * route lookup still runs.
     */
    private List<RouteEntity> queryRoutes() {
        Long userId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null && SessionManager.getInstance().getUserInfo().getUserId() != null) {
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        // The last two route filters are the fixed strings "0" and "1" rather than values read
        // from the view, unlike PayRecordPresenter.
        return new RouteManagerImpl().loadRouteUrlWithLastLocation(view.getViewContext(), userId,
                "0", "1");
    }

    /**
     * needProgressBar is a Boolean; a null value throws when it is unboxed below.
     */
    public void loadAuthCycle(Boolean needProgressBar) {
        ArrayMap<String, Object> requestParams = new ArrayMap<>();
        // isAgent is always sent. userId is added only when the view supplies a non-empty member
        // id, so an empty string or null leaves it out.
        requestParams.put("isAgent", view.getHelpType());
        String authId = view.getMemberId();
        if (!TextUtils.isEmpty(authId)) {
            requestParams.put("userId", authId);
        }
        List<RouteEntity> routes = queryRoutes();
        // No route means the region is not served, so nothing is requested; otherwise only the
        // first route's URL is used.
        if (routes.isEmpty()) {
            view.showAuthCycleError("该地区服务尚未开通");
        } else {
            // No context is passed when no progress bar is wanted.
            repository.getAuthCycle(routes.get(0).getRouteUrl(), requestParams, new ResponseObserver(
                    needProgressBar ? view.getViewContext() : null,
                    needProgressBar, AuthCycleCallback.create(this)));

        }
    }
}
