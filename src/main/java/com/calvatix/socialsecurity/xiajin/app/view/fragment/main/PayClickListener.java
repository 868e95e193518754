/*
 * Handles taps on the pay button by walking a chain of gates over the SessionManager singleton:
 * logged in, then user name and ID number present, then a favourite location whose province, city
 * and county are all non-empty. Only when every gate passes does it start PayPremiumsActivity.
 * Each failed gate instead shows a two-button dialog whose positive button opens the screen that
 * fills that gap and whose negative button just dismisses. The fragment is held only for its
 * context, string resources and startActivity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

final class PayClickListener implements View.OnClickListener {
   private final SocialCardFragment fragment;

   private PayClickListener(SocialCardFragment fragment) {
       this.fragment = fragment;
   }

   /**
    * Factory used by SocialCardFragment.initMenuGrid; each call returns a new listener bound to
    * the given fragment.
    */
   public static View.OnClickListener create(SocialCardFragment fragment) {
       return new PayClickListener(fragment);
   }

   @Override public void onClick(View view) {
       // Returns early when the fragment is detached or its activity is finishing, so no dialog is
       // built on a dead context.
       if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
           return;
       }
       if (SessionManager.getInstance().getLoggedIn()) {
           // TextUtils.isEmpty treats null as empty, so either a missing user name or a missing ID
           // number sends the user to complete the profile first.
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
                               // The dialog is dismissed before AppendUserInfoActivity starts, so
                               // it is gone when the user comes back.
                               fragment.startActivity(new Intent(fragment.getContext(), AppendUserInfoActivity.class));
                           }

                           @Override
                           public void onNegativeClick(DialogInterface dialog, View v) {
                               dialog.dismiss();
                           }
                       }).show();
           } else {
               // The favourite location is re-read from SessionManager for each field; the null
               // check comes first, so the getters run only on a non-null location.
               if (SessionManager.getInstance().getFavoriteLocation() != null && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince()) && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity()) && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                   fragment.startActivity(new Intent(fragment.getContext(), PayPremiumsActivity.class));
               } else {
                   DialogHelper.DialogUtils.createDialog(
                           fragment.getContext(),
                           Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"),
                           "立即补充",
                           "放弃",
                           new DialogHelper.DialogListener() {
                               @Override
                               public void onPositiveClick(DialogInterface dialog, View v) {
                                   dialog.dismiss();
                                   // The location picker is reached by route path through ARouter;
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
           // Not logged in: the positive button opens LoginActivity and the pay flow is not
           // resumed, so the user taps again.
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
