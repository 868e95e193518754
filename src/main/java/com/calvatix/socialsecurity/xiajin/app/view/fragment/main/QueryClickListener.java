/*
 * Handles taps on the query button with the same login, profile and favourite-location gates as
 * the pay button. On success it looks up routes of code "2" through
 * SocialCardFragment.getRouteEntities and opens the query module through ARouter with the first
 * route's URL. An empty route list goes to fragment.showError, which also marks the fragment's
 * routes as pending again. Failed gates show the same prompts as pay: complete the profile, choose
 * a location, or log in.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

import java.util.List;

final class QueryClickListener implements View.OnClickListener {
   private final SocialCardFragment fragment;

   private QueryClickListener(SocialCardFragment fragment) {
       this.fragment = fragment;
   }

   /**
    * Factory used by SocialCardFragment.initMenuGrid; each call builds a new listener for that
    * fragment.
    */
   public static View.OnClickListener create(SocialCardFragment fragment) {
       return new QueryClickListener(fragment);
   }

   @Override public void onClick(View view) {
       // Detached or finishing host: the click is ignored, since both the dialogs and the route
       // lookup need a live context.
       if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
           return;
       }
       if (SessionManager.getInstance().getLoggedIn()) {
           // A null user name or ID number counts as empty via TextUtils.isEmpty, so either
           // missing field blocks the query.
           if (TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName()) ||
                   TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
               DialogHelper.DialogUtils.createDialog(
                       fragment.getContext(),
                       Html.fromHtml(fragment.getString(R.string.complete_user_info_hint)),
                       "完善",
                       "忽略",
                       new DialogHelper.DialogListener() {
                           @Override
                           public void onPositiveClick(DialogInterface dialog, View v) {
                               dialog.dismiss();
                               fragment.startActivity(new Intent(fragment.getContext(), AppendUserInfoActivity.class));
                           }

                           @Override
                           public void onNegativeClick(DialogInterface dialog, View v) {
                               dialog.dismiss();
                           }
                       }).show();
           } else {
               if (SessionManager.getInstance().getFavoriteLocation() != null && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince()) && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity()) && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                   // Query routes are code "2", as on the home tab.
                   List<RouteEntity> routes = fragment.getRouteEntities("2");
                   // Without this check routes.get(0) below would throw IndexOutOfBoundsException;
                   // when no route comes back the user sees the region-not-open error dialog
                   // instead.
                   if (routes.isEmpty()) {
                       fragment.showError("该地区服务尚未开通");
                   } else {
                       // Extras for the query module: the user name under Authorization, the user
                       // info and favourite location as Serializable, the society-app-server host
                       // as centerUrl, the first route's URL, and the session access token as
                       // deviceToken. Only element 0 of the route list is used.
                       ARouter.getInstance()
                               .build("/query/main")
                               .withString("Authorization", SessionManager.getInstance().getUserName())
                               .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                               .withSerializable("select_location", SessionManager.getInstance().getFavoriteLocation())
                               .withString("centerUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                               .withString("route_url", routes.get(0).getRouteUrl())
                               .withString("deviceToken", SessionManager.getInstance().getAccessToken())
                               .navigation();
                   }
               } else {
                   // Location gate failed: the positive button opens the location picker, and the
                   // query is not retried afterwards.
                   DialogHelper.DialogUtils.createDialog(
                           fragment.getContext(),
                           Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"),
                           "立即补充",
                           "放弃",
                           new DialogHelper.DialogListener() {
                               @Override
                               public void onPositiveClick(DialogInterface dialog, View v) {
                                   dialog.dismiss();
                                   // Same navigation as the pay listener's location prompt:
                                   // baseUrl comes from the host map, and currentUser is the user
                                   // bean, not the user info.
                                   ARouter.getInstance()
                                           .build("/route/view/selectLocation")
                                           .withString("Authorization", SessionManager.getInstance().getUserName())
                                           .withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server"))
                                           .withSerializable("currentUser", SessionManager.getInstance().getUserBean())
                                           .navigation();
                               }

                               @Override
                               public void onNegativeClick(DialogInterface dialog, View v) {
                                   dialog.dismiss();
                               }
                           }).show();
               }
           }
       } else {
           // Not logged in: offers LoginActivity, and the negative button only dismisses.
           DialogHelper.DialogUtils.createDialog(
                   fragment.getContext(),
                   "请先登录哦",
                   "去登录",
                   "稍后登录",
                   new DialogHelper.DialogListener() {
                       @Override
                       public void onPositiveClick(DialogInterface dialog, View v) {
                           dialog.dismiss();
                           fragment.startActivity(new Intent(fragment.getContext(), LoginActivity.class));
                       }

                       @Override
                       public void onNegativeClick(DialogInterface dialog, View v) {
                           dialog.dismiss();
                       }
                   }).show();
       }
   }
}
