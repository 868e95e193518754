/*
 * Ties an AgentInfoView to the agent request. loadAgentInfo looks up the current user's stored
 * routes and shows an error when there are none. Otherwise it sends the request to the first
 * route's URL through AgentInfoServiceImpl, with a ResponseObserver built on the view's context
 * and a callback made from this presenter.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.api.AgentInfoApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.AgentInfoServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.AgentInfoView;

import java.util.List;

public class AgentInfoPresenter {

    /**
     * Package-private, so code in the same package can replace or clear it; loadAgentInfo checks
     * it for null first.
     */
    AgentInfoView view;
    private AgentInfoApi repository;

    /**
     * Creates its own AgentInfoServiceImpl, so each presenter has a separate repository.
     */
    public AgentInfoPresenter(AgentInfoView view) {
        this.view = view;
        repository = new AgentInfoServiceImpl();
    }

    /**
     * Reads the stored routes for the current user, using AppConstants.anonymousUserId when there is
     * no user or no user id.
     */
    private List<RouteEntity> queryRoutes() {
        Long userId;
        //=====创建RouteManagerImpl实例=====
        RouteManagerImpl routeManager = new RouteManagerImpl();

        //获取用户id,当userId值非null时，使用userId的值，否则使用默认值
        userId = (SessionManager.getInstance().getUserInfo() != null && SessionManager.getInstance().getUserInfo().getUserId() != null ? SessionManager.getInstance().getUserInfo().getUserId() : AppConstants.anonymousUserId);
        // Reads the view's context, so callers must check the view first, as loadAgentInfo does.
        return routeManager.loadRouteUrlWithLastLocation(view.getViewContext(), userId, "0", "1");
    }

    /**
     * The route lookup is a direct call made before any request, so it runs on the caller's
     * thread.
     */
    public void loadAgentInfo() {
        // With no view the call does nothing: no error is shown and no request is sent.
        if (view != null) {
            List<RouteEntity> data = queryRoutes();
            // An empty route list means the region has no service, so no agent request is sent;
            // otherwise only the first route's URL is used.
            if (data.isEmpty()) {
                view.showError("该地区服务尚未开通");
            } else {
                //=====用服务地区路由地址=====
                repository.getAgentInfo(data.get(0).getRouteUrl(), new ResponseObserver<>(view.getViewContext(), true, AgentInfoCallback.create(this)));
            }
        }
    }
}
