/*
 * Handles taps on the register button, which starts the recognition module with authCategory set
 * to relatives. It sits behind the same login, profile and favourite-location gates used by the
 * pay and query buttons. With all gates passed it loads the default routes (code "1") from
 * SocialCardFragment, reads two switches from SharedPreferences and builds a version label from
 * the package info. It then navigates through ARouter for a result on the host activity. An empty
 * route list is reported through fragment.showError instead.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.network.http.UserAgent;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

import android.text.Html;

import java.util.List;

final class RegisterClickListener implements View.OnClickListener {
   private final SocialCardFragment fragment;

   private RegisterClickListener(SocialCardFragment fragment) {
       this.fragment = fragment;
   }

   public static View.OnClickListener create(SocialCardFragment fragment) {
       // Factory called by SocialCardFragment.initMenuGrid; returns a new listener bound to the
       // fragment.
       return new RegisterClickListener(fragment);
   }

   @Override public void onClick(View view) {
       if (SessionManager.getInstance().getLoggedIn()) {
           // TextUtils.isEmpty treats null as empty, so a missing user name or ID number leads to
           // the complete-profile dialog instead of recognition.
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
               // All four location checks short-circuit left to right, so the getters run only
               // when the favourite location is non-null.
               if (SessionManager.getInstance().getFavoriteLocation() != null && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince()) && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity()) && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                   // The no-argument overload uses operation code "1"; the list comes back in the
                   // route manager's order, and only its first element is used below.
                   List<RouteEntity> routes = fragment.getRouteEntities();
                   // Guard for routes.get(0): an empty list shows the region-not-open error and
                   // sets the fragment's routesPending back to true.
                   if (routes.isEmpty()) {
                       fragment.showError("该地区服务尚未开通");
                   } else {
                       // Voice prompts default to on when the Realnen preferences file has never
                       // stored voice_open_value.
                       SharedPreferences sp2 = fragment.getActivity().getSharedPreferences("Realnen", Context.MODE_PRIVATE);
                       boolean voiceOpen = sp2.getBoolean("voice_open_value", true);
                       // A separate preferences file whose isUseLocalRecon key, read below with
                       // default true, is forwarded as the isUseLocalRecon extra.
                       SharedPreferences sp_userRecon = fragment.getActivity().getSharedPreferences("isUseLocalRecon", Context.MODE_PRIVATE);
                       String versionName = null;
                       try {
                           // The version label is a fixed prefix plus the app's versionName; if
                           // the package cannot be found the exception is printed and versionName
                           // stays null, which is then passed as the parentAppVersion extra.
                           versionName = "Qiandongnan-Android-" + fragment.getActivity().getPackageManager()
                                   .getPackageInfo(fragment.getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS)
                                   .versionName;
                       } catch (PackageManager.NameNotFoundException e) {
                           e.printStackTrace();
                       }
                       // The route URL and file URL both come from element 0, and province, city
                       // and county come from the favourite location already checked above.
                       // navigation(activity, 1564) starts the target for a result, so the reply
                       // arrives in the host activity's onActivityResult with request code 1564,
                       // not in this fragment.
                       ARouter.getInstance()
                               .build("/recognize/activity/main")
                               .withString("UserAgent", UserAgent.getUserAgent())
                               .withString("Authorization", SessionManager.getInstance().getUserName())
                               .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                               .withString("selectProvince", SessionManager.getInstance().getFavoriteLocation().getProvince())
                               .withString("selectCity", SessionManager.getInstance().getFavoriteLocation().getCity())
                               .withString("selectCounty", SessionManager.getInstance().getFavoriteLocation().getCounty())
                               .withString("route_url", routes.get(0).getRouteUrl())
                               .withString("deviceToken", SessionManager.getInstance().getAccessToken())
                               .withString("authCategory", "relatives")
                               .withString("parentAppVersion",versionName)
                               .withString("fileUrl", routes.get(0).getFileUrl())
                               .withBoolean("voiceOpen", voiceOpen)
                               .withBoolean("isUseLocalRecon", sp_userRecon.getBoolean("isUseLocalRecon", true))
                               .navigation(fragment.getActivity(), 1564);
                   }
               } else {
                   // Location gate failed: the positive button opens the location picker through
                   // ARouter; recognition is not started afterwards, so the user taps again.
                   DialogHelper.DialogUtils.createDialog(
                           fragment.getContext(),
                           Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"),
                           "立即补充",
                           "放弃",
                           new DialogHelper.DialogListener() {
                               @Override
                               public void onPositiveClick(DialogInterface dialog, View v) {
                                   dialog.dismiss();
                                   // baseUrl is the society-app-server entry of the server host
                                   // map cast to String, and currentUser is the user bean rather
                                   // than the user info.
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
           // Not logged in: the positive button opens LoginActivity, and the negative one only
           // dismisses.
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
