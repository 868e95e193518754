/*
 * Loads a member's payment records for the insurance type chosen in a PayRecordView.
 * loadPayRecords looks up stored route URLs for the session user and the view's insurance and
 * operation types. It sends the request to the first route through PayRecordServiceImpl.
 * PayRecordCallback later shows the records or an error through the view field.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.api.AuthCycleApi;
import com.calvatix.socialsecurity.xiajin.app.api.PayRecordApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.AuthCycleServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.api.impl.PayRecordServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.PayRecordView;

import java.util.List;

public class PayRecordPresenter {
    private PayRecordApi routeApi;
    private AuthCycleApi accessApi;
    /**
     * Package-visible so PayRecordCallback can read it. It is nullable, and loadPayRecords returns
     * without a request when it is null.
     */
    @Nullable
    PayRecordView view;

    public PayRecordPresenter(PayRecordView view) {
        this.view = view;
        routeApi = new PayRecordServiceImpl();
        accessApi = new AuthCycleServiceImpl();
    }

    /**
     * Without a logged-in user id, AppConstants.anonymousUserId is used as the user id. Needs a
     * non-null view; only loadPayRecords calls this, after its own check.
     */
    private List<RouteEntity> queryRoutes() {
        Long userId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null && SessionManager.getInstance().getUserInfo().getUserId() != null) {
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        RouteManagerImpl routeManager = new RouteManagerImpl();
        // Unlike AuthCyclePresenter, the route filters come from the view, so the same user can
        // get different routes for each insurance and operation type.
        return routeManager.loadRouteUrlWithLastLocation(
                view.getViewContext(),userId, view.getInsuranceType(), view.getOperationType()
        );
    }

    public void loadPayRecords() {
        if( view != null){
            List<RouteEntity> dynamicUrlList = queryRoutes();
            // No stored route for this member and location means the region is not served, so no
            // request is sent.
            if(dynamicUrlList.isEmpty()){
                view.showError("该地区服务尚未开通");
                return;
            }
            // Only the first route is used, and any others are ignored.
            RouteEntity routeEntity = dynamicUrlList.get(0);
            // The insurance type is read from the view a second time here, so it is sent in the
            // request as well as used for the route lookup.
            routeApi.getPayRecords(
                    routeEntity.getRouteUrl(),
                    view.getInsuranceType(),
                    new ResponseObserver(
                            view.getViewContext(),
                            true,PayRecordCallback.create(this)
                    )
            );

        }

    }

}
