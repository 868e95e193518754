/*
 * Runs the insurance payment screen by sending requests through the pay-category service and
 * passing each response back to the view. Each public load or select method first checks that a
 * view is attached. It then wraps a callback bound to this presenter in a ResponseObserver. The
 * package-private handle methods are where results come back in, and they turn result codes into
 * view calls. Before its request, loadPaymentItems looks up service routes for the current user
 * and the view's insurance type, then sends the request to the first route's URL. The view field
 * is shared with that flow and is cleared by detach, which also releases the pay service.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.api.DocumentApi;
import com.calvatix.socialsecurity.xiajin.app.api.PayApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.PayCategoryServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.api.impl.SecurityServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.PayView;

import java.util.ArrayList;
import java.util.List;

public class InsurancePresenter {

    /**
     * Nullable because detach sets it to null; package-private so classes in this package can
     * reach it.
     */
    @Nullable
    PayView view;
    private PayApi repository;
    private DocumentApi insuranceRepository;

    public InsurancePresenter(PayView view) {
        this.view = view;
        repository = new PayCategoryServiceImpl();
        insuranceRepository = new SecurityServiceImpl();
    }

    /**
     * Creates a new RouteManagerImpl on every call; loadPaymentItems treats an empty list from
     * here as the region having no service.
     */
    private List<RouteEntity> queryRoutes() {
        Long userId;
        //=====创建RouteManagerImpl实例=====
        RouteManagerImpl routeManager = new RouteManagerImpl();

        //获取用户id,当userId值非null时，使用userId的值，否则使用默认值
        userId = (SessionManager.getInstance().getUserInfo() != null && SessionManager.getInstance().getUserInfo().getUserId() != null ? SessionManager.getInstance().getUserInfo().getUserId() : AppConstants.anonymousUserId);
        // The route lookup here takes the view's context and insurance type, so the view
        // must be non-null before this is called.
        return routeManager.loadRouteUrlWithLastLocation(view.getViewContext(), userId, view.getInsuranceType(), "0");
    }

    /**
     * Does nothing when the view is detached or type is null; type is bound into the callback so
     * that handlePayCategories gets it back with the response.
     */
    public void selectInsurance(PayInsuranceType type) {
        if (view != null && type != null) {
            repository.getPayCategories(type.getId(), new ResponseObserver(view.getViewContext(),true, PayInsuranceCallback.create(this, type)));
        }
    }

    void handlePayCategories(PayInsuranceType type, ResponseEntity entity) {
        // Result code 0 shows the data as a raw ArrayList; 8002 and 8003 both report the type's id
        // along with that code; every other code becomes a message resolved by ApiException.
        if (entity.getResultCode().intValue() == 0) {
            view.showPayCategories(type, (ArrayList) entity.getData());
        } else if (entity.getResultCode().intValue() == 8002) {
            view.showInsuranceUnavailable(type.getId(), entity.getResultCode());
        } else if (entity.getResultCode().intValue() == 8003) {
            view.showInsuranceUnavailable(type.getId(), entity.getResultCode());
        } else {
            view.showError(ApiException.resolveErrorMessage(entity));
        }
    }

    /**
     * Clears the view first so that later view-guarded calls do nothing, then releases the pay
     * service.
     */
    public void detach() {
        if (view != null) {
            view = null;
        }
        if (repository != null) {
            repository.release();
        }
    }

    public void loadInsuranceCategories() {
        if (view != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            // Location filters are sent only when the favourite location has a non-empty province,
            // city and county; otherwise the request goes out with an empty parameter map.
            if (SessionManager.getInstance().getFavoriteLocation() != null
                    && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                    && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                    && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                params.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
                params.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
                params.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
            }
            repository.getPayInsuranceCategories(params, new ResponseObserver(view.getViewContext(), true, InsuranceCategoriesCallback.create(this)));
        }
    }

    void handleInsuranceCategories(ArrayList list) {
        view.showInsuranceCategories(list);
    }

    /**
     * insuranceType is always put in the parameters, even when null, while agentUserId is added
     * only when non-null.
     */
    public void loadPaymentItems(@Nullable Long agentUserId, String insuranceType) {
        if (view != null) {
            List<RouteEntity> data = queryRoutes();
            // With no matching route there is no URL to call, so the user gets a message and no
            // request is made.
            if (data.isEmpty()) {
                view.showError("该地区服务尚未开通");
            } else {
                //=====生成参数表=====
                ArrayMap<String, Object> params = new ArrayMap<>();
                params.put("insuranceType", insuranceType);
                if (agentUserId != null) {
                    params.put("agentUserId", agentUserId);
                }
                //=====用服务地区路由地址查询缴费类型(直接使用上文找到的第一个地区的路由地址)=====
                repository.getPayCategoriesByType(
                        data.get(0).getRouteUrl(),
                        params,
                        new ResponseObserver(view.getViewContext(), true, PaymentItemsCallback.create(this, insuranceType))
                );
            }
        }
    }

    /**
     * Builds a PayInsuranceType that holds only the insurance type string so that
     * showPayCategories can serve both flows; unlike handlePayCategories, any nonzero code here is
     * shown as an error.
     */
    void handlePaymentItems(String insuranceType, ResponseEntity entity) {
        if (entity.getResultCode().intValue() == 0) {
            PayInsuranceType type = new PayInsuranceType();
            type.setInsuranceType(insuranceType);
            view.showPayCategories(type, (ArrayList) entity.getData());
        } else {
            view.showError(ApiException.resolveErrorMessage(entity));
        }
    }
}
