/*
 * Loads agent members and submits insurance lookups for the current view. Each public entry point
 * builds an ArrayMap of request parameters from the view, sends it through AgentApi or a service
 * that ApiClient creates for a URL, and wraps a callback in a ResponseObserver. Responses come
 * back to static handle methods that take the presenter as an argument. Those methods tag members
 * with a dbType ("1" for online, "0" for local) and push the list to the view. The view is
 * nullable and release() clears it, so requests and handlers guarded by a null check stop once the
 * screen has released the presenter.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.api.AgentApi;
import com.calvatix.socialsecurity.xiajin.app.api.DocumentApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.AgentServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.api.impl.SecurityServiceImpl;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;
import com.calvatix.socialsecurity.xiajin.app.view.AgentMemberView;

import java.util.ArrayList;

public class AgentPresenter {
    /**
     * Used for member loading and deletion; release() also releases it.
     */
    private AgentApi agentApi;
    private DocumentApi insuranceApi;
    /**
     * release() sets this to null, so any response that arrives afterwards must check it before
     * touching the view.
     */
    @Nullable
    AgentMemberView view;

    public AgentPresenter(@Nullable AgentMemberView view) {
        this.view = view;
        agentApi = new AgentServiceImpl();
        insuranceApi = new SecurityServiceImpl();
    }

    /**
     * An agency type of "1" or null forces insuranceType "00". Any other sends the insurance type
     * only when it is non-empty, so the key may be absent.
     */
    public void loadOnlineMembers(String memberPath, boolean showProgress) {
        // Once release() has run, no request is built or sent.
        if (this.view != null) {
            ArrayMap<String, Object> confirmArray = new ArrayMap<>();
            confirmArray.put("agentType", view.getAgencyType());
            if ((view.getAgencyType() == null || view.getAgencyType().equals("1"))) {
                confirmArray.put("insuranceType", "00");
            } else {
                // For example, agency type "2" with an empty insurance type produces a map holding
                // only agentType, so the server receives no insuranceType key at all.
                if (!TextUtils.isEmpty(view.getInsuranceType())) {
                    confirmArray.put("insuranceType", view.getInsuranceType());
                }
            }
            // memberPath selects the endpoint, and showProgress is handed to ResponseObserver
            // together with the view's context.
            agentApi.getAgentMembers(memberPath, confirmArray,
                    new ResponseObserver(view.getViewContext(),showProgress, OnlineMembersCallback.create(this)));
        }
    }

    /**
     * A null list is ignored. Each element is cast to AgentMember, so the list must hold only that
     * type. Every member is marked dbType "1" before the list is shown. The view check covers
     * responses that arrive after release().
     */
    static void handleOnlineMembers(AgentPresenter presenter, ArrayList list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ((AgentMember) list.get(i)).setDbType("1");
            }
            if (presenter.view != null) {
                presenter.view.showMembers(list, Boolean.valueOf(true));
            }
        }
    }

    /**
     * Unlike loadOnlineMembers, this always sends insuranceType for agency types but "1", even when
     * the insurance type is empty or null.
     */
    public void queryInsuranceInfo(String serviceUrl) {
        if (view != null) {
            ArrayMap<String, Object> insuranceArray = new ArrayMap<>();
            insuranceArray.put("agentType", view.getAgencyType());
            insuranceArray.put("idNumber", view.getIdNumber());
            if (view.getAgencyType() == null || view.getAgencyType().equals("1")) {
                insuranceArray.put("insuranceType", "00");
            } else {
                insuranceArray.put("insuranceType", view.getInsuranceType());
            }
            insuranceArray.put("userName", view.getUserName());
            // The favourite location is sent only when province, city and county are all
            // non-empty. A location missing any one of the three adds none of these keys.
            if (SessionManager.getInstance().getFavoriteLocation() != null && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince()) && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity()) && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                insuranceArray.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
                insuranceArray.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
                insuranceArray.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
            }

            // An empty or null serviceUrl means the region has no service, so the view gets a
            // message and no request is made.
            if (!TextUtils.isEmpty(serviceUrl)) {
                // The service is created for serviceUrl on each call. The user name in the path
                // comes from SessionManager, while the map's userName comes from the view.
                ApiClient.execute(ApiClient.getInstance().createService(serviceUrl).getInsurances(SessionManager.getInstance().
                                getUserName(), insuranceArray),
                        new ResponseObserver(view.getViewContext(),true,
                                InsuranceResultCallback.create(this)));
            } else {
                view.showMessage("该地区服务尚未开通");
            }
        }
    }

    static void handleInsuranceResult(AgentPresenter presenter, ResponseEntity entity) {
        NetworkLogger.debug("responseData:" + entity);
        if (presenter.view != null) {
            // Result code 0 counts as success. Code 3012 and all other codes are shown to the user
            // in different ways below.
            if (entity.getResultCode().intValue() == 0) {
                presenter.view.onMemberAdded();
            } else if (entity.getResultCode().intValue() == 3012) {
                // 3012：未找到参保信息，优先使用服务端下发的错误文案
                SparseArray<String> errorMessages = SessionManager.getInstance().getErrorMessages();
                // For example, if the server-sent errorMessages holds text for 3012, that text is
                // shown. If it is missing, or the array is null, the built-in default text is used
                // instead.
                String message = errorMessages != null && errorMessages.get(entity.getResultCode().intValue()) != null
                        ? errorMessages.get(entity.getResultCode().intValue())
                        : "找不到该用户参保信息";
                // The response's own message is passed as the second argument, next to the chosen
                // text.
                presenter.view.showConfirm(message, entity.getMessage());
            } else {
                // Every remaining code is turned into display text by
                // ApiException.resolveErrorMessage.
                presenter.view.showMessage(ApiException.resolveErrorMessage(entity));
            }
        }
    }

    /**
     * 批量移除成员
     *
     * @param ids 要移除人员的列表
     */
    public void deleteMembers(Context context,String path, Long[] ids) {
        if (view != null) {
            // The caller's context drives the observer here, not the view's context.
            agentApi.deleteAgentMembers(path, ids, new ResponseObserver(context,true,
                    new ResultCallback<Object>() {
                        @Override
                        public void onResult(Object o) {
                            view.onMembersDeleted();
                        }
                    }));
        }
    }

    /**
     * After this call, the loaders and the guarded handlers do nothing, and agentApi's own
     * resources are released.
     */
    public void release() {
        if (view != null) {
            view = null;
        }
        if (agentApi != null) {
            agentApi.release();
        }
    }

    /**
     * Sends the insurance type whenever it is non-empty. Unlike loadOnlineMembers, agency type "1" gets
     * no "00" default.
     */
    public void loadLocalMembers(String memberPath, boolean showProgress) {
        if (this.view != null) {
            ArrayMap<String, Object> confirmArray = new ArrayMap<>();
            confirmArray.put("agentType", view.getAgencyType());
            if (!TextUtils.isEmpty(view.getInsuranceType())) {
                confirmArray.put("insuranceType", view.getInsuranceType());
            }
            agentApi.getAgentMembers(memberPath, confirmArray,
                    new ResponseObserver(view.getViewContext(),showProgress, LocalMembersCallback.create(this)));
        }
    }

    /**
     * Marks each member as local with dbType "0" and then shows the list. Unlike
     * handleOnlineMembers, it checks neither the list nor the view for null.
     */
    static void handleLocalMembers(AgentPresenter presenter, ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            ((AgentMember) list.get(i)).setDbType("0");
        }
        presenter.view.showMembers(list, Boolean.valueOf(true));
    }
}
