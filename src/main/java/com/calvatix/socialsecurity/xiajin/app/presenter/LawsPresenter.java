/*
 * Requests the list of laws, filtered by the session's favorite region when that region is fully
 * set, and shows it in a LawsView. loadLaws builds the parameters from SessionManager and sends
 * them through LawsServiceImpl with a progress-showing ResponseObserver. LawsCallback later passes
 * the list to the view.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.xiajin.app.api.LawsApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.LawsServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.LawsView;

public class LawsPresenter {

    /**
     * Package-visible and nullable; LawsCallback reads it when the response arrives.
     */
    @Nullable
    LawsView view;
    private LawsApi repository;

    public LawsPresenter(@Nullable LawsView view) {
        this.view = view;
        repository = new LawsServiceImpl();
    }

    public void loadLaws() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Region filters are sent only when province, city and county are all non-empty; otherwise
        // the request goes out with an empty parameter map.
        if (SessionManager.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            // Example: with province and city set but county empty, none of the three is sent, not
            // a partial filter.
            params.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
            params.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
            params.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
        }
        // The observer needs the view's context, so nothing is requested without a view.
        if (view != null) {
            // The true argument is the same flag that AuthCyclePresenter passes as
            // needProgressBar.
            repository.getLaws(params, new ResponseObserver(view.getViewContext(), true, LawsCallback.create(this)));
        }
    }

}
