/*
 * Builds the social card screen: once the view exists it wires the four action buttons to their
 * listener classes, requests the card menu tree for the first route and shows the favourite city.
 * Routes come from a route manager keyed by the current user id or the anonymous id, and the
 * listeners call back into getRouteEntities and showError. The routesPending flag is shared with
 * RouteLoadCallback, which clears it on success; showError sets it again. As a UserInfoView it
 * stores a received user and favourite location in SessionManager, then asks for the account's
 * password status.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.presenter.DeviceBindPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.UserInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import java.util.List;

public class SocialCardFragment extends BaseFragment implements UserInfoView {
   /**
    * Package-private so RouteLoadCallback can set its adapter; it stays null until initMenuGrid
    * runs with a live activity.
    */
   RecyclerView menuGrid;

   /**
    * The view passed to onViewCreated; every findViewById in this class goes through it.
    */
   private View rootView;

   private DeviceBindPresenter presenter = new DeviceBindPresenter(this);

   /**
    * Starts true; RouteLoadCallback sets it false after storing a menu, and showError sets it true
    * again. loadRoutes requests only while it is true.
    */
   boolean routesPending = true;

   private boolean showHint = false;

   @Override
   public void onViewCreated(View fragmentView, @Nullable Bundle savedInstanceState) {
       super.onViewCreated(fragmentView, savedInstanceState);
       // rootView must be set before initMenuGrid and loadRoutes, since both look views up through
       // it.
       rootView = fragmentView;
       initMenuGrid();
       loadRoutes();
   }

   @Nullable @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_social_card, container, false);
   }

    private void bindLocationView() {
        if (rootView == null) {
            return;
        }
        // The label keeps its layout text unless province, city and county are all set, and then
        // it shows only the city.
        TextView locationText = (TextView) rootView.findViewById(R.id.social_card_action_select_location);
        if (SessionManager.getInstance().getFavoriteLocation() != null &&
                !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince()) &&
                !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity()) &&
                !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            locationText.setText(SessionManager.getInstance().getFavoriteLocation().getCity());
        }
        // Clicks on the label go to the shared no-op listener, so tapping the city does nothing.
        locationText.setOnClickListener(NoOpClickListener.getInstance());
    }

   private void initMenuGrid() {
       // Without a live activity the grid and buttons stay unbound and menuGrid stays null, which
       // RouteLoadCallback checks for.
       if (getActivity() == null || getActivity().isFinishing()) {
           return;
       }
       menuGrid = (RecyclerView) rootView.findViewById(R.id.society_card_menu_grid);
       menuGrid.setLayoutManager(new LinearLayoutManager(getContext()));
       menuGrid.setHasFixedSize(false);
       menuGrid.setItemAnimator(new DefaultItemAnimator());

       View userPayButton = rootView.findViewById(R.id.social_card_user_pay);
       // Each button gets its own listener holding this fragment; the pay, query and register
       // listeners check SessionManager at click time, not here.
       userPayButton.setOnClickListener(PayClickListener.create(this));

       View queryButton = rootView.findViewById(R.id.social_card_query);
       queryButton.setOnClickListener(QueryClickListener.create(this));

       View registerButton = rootView.findViewById(R.id.social_card_register);
       registerButton.setOnClickListener(RegisterClickListener.create(this));

       View applyButton = rootView.findViewById(R.id.action_menu_user_apply);
       applyButton.setOnClickListener(ApplyClickListener.create(this));
   }

   /**
    * Loads routes for the current user id, or AppConstants.anonymousUserId when there is no user
    * info or no id. The click listeners also call this and only read get(0) after an isEmpty
    * check.
    */
   final List<RouteEntity> getRouteEntities() {
       // Operation code "1" is the default used by the menu load and the register button.
       return getRouteEntities("1");
   }

   /**
    * The user id falls back to AppConstants.anonymousUserId when the user info or its id is null;
    * a new RouteManagerImpl is made per call, and the fixed "0" and the operation code are passed
    * through unchanged.
    */
   final List<RouteEntity> getRouteEntities(String operationType) {
       Long loadUserId = AppConstants.anonymousUserId;
       if (SessionManager.getInstance().getUserInfo() != null &&
               SessionManager.getInstance().getUserInfo().getUserId() != null) {
           loadUserId = SessionManager.getInstance().getUserInfo().getUserId();
       }
       RouteManagerImpl manager = new RouteManagerImpl();
       return manager.loadRouteUrlWithLastLocation(getContext(), loadUserId, "0", operationType);
   }

   private void loadRoutes() {
       // Skipped once a menu has loaded; the location label is rebound either way.
       if (routesPending) {
           List<RouteEntity> routes = getRouteEntities();
           if (routes.isEmpty()) {
               this.showError("该地区服务尚未开通");
           } else {
               // The first route's URL becomes the base of the service whose card menu tree is
               // fetched, and the unwrapped response goes to RouteLoadCallback.
               ResponseObserver observer = new ResponseObserver(getContext(), true, RouteLoadCallback.create(this));
               ApiClient.execute(ApiClient.getInstance().createService(routes.get(0).getRouteUrl()).getCardMenuTree()
                       .map(new ResponseUnwrapper<>()), observer);
           }
       }
       bindLocationView();
   }

   @Override public Context getViewContext() { return getActivity(); }

    /**
     * Marks the session as logged in and stores the user. A user without a favourite location gets
     * a fixed province, city and county; then the authorization state is requested.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        SessionManager.getInstance().setLoggedIn(true);
        SessionManager.getInstance().setUserInfo(userInfo);
        // Same id fallback as getRouteEntities, computed from the user just stored and logged
        // before the location lookup.
        Long loadUserId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null &&
                SessionManager.getInstance().getUserInfo().getUserId() != null) {
            loadUserId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        NetworkLogger.log("[+] loadDefaultLocation > userId :" + loadUserId);
        //加载默认参保地
        RouteEntity defaultRouteEntity = new RouteEntity();
        defaultRouteEntity.setProvince("贵州省");
        defaultRouteEntity.setCity("黔东南州");
        defaultRouteEntity.setCounty("凯里市");
        // The first save passes null; only when that returns null is the fixed default entity
        // saved, and the returned location goes into SessionManager before the status request.
        FavoriteLocation routeEntity = new RouteManagerImpl().saveFavoriteLocation(getContext(), loadUserId, null);
        if (routeEntity == null)
            routeEntity = new RouteManagerImpl().saveFavoriteLocation(getContext(), loadUserId, defaultRouteEntity);
        SessionManager.getInstance().setFavoriteLocation(routeEntity);
        loadAccountStatus();
    }

    private void loadAccountStatus() {
        // The stored user name is what gets sent as the token. AccountStatusCallback handles the
        // reply (whether the account has a password).
        String token = SessionManager.getInstance().getUserName();
        ResponseObserver observer = new ResponseObserver(getContext(), false, AccountStatusCallback.getInstance());
        ApiClient.execute(ApiClient.getInstance().getMainService().isPasswordSet(token), observer);
    }

   @Override public void showError(String message) {
       // Reset before the activity check, so even a detached fragment retries the route load the
       // next time loadRoutes runs.
       routesPending = true;
       if (getActivity() != null && !getActivity().isFinishing()) {
           DialogHelper.DialogUtils.createDialog(getContext(), message, "知道了",
                   new DialogHelper.DialogListener() {
                       @Override
                       public void onPositiveClick(DialogInterface dialog, View v) {
                           dialog.dismiss();
                       }

                       @Override
                       public void onNegativeClick(DialogInterface dialog, View v) {
                           dialog.dismiss();
                       }
                   }).show();
       }
   }
}
