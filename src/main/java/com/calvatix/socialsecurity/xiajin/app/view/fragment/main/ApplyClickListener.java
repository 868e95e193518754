/*
 * Click listener for the apply button that only shows a short toast saying the feature is not yet
 * open; it keeps the fragment solely to get a context for that toast.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;
import android.widget.Toast;

final class ApplyClickListener implements View.OnClickListener {
   private final SocialCardFragment fragment;

   private ApplyClickListener(SocialCardFragment fragment) {
       this.fragment = fragment;
   }

   public static View.OnClickListener create(SocialCardFragment fragment) {
       return new ApplyClickListener(fragment);
   }

   @Override public void onClick(View view) {
       Toast.makeText(fragment.getContext(), "该功能暂未开通", Toast.LENGTH_SHORT).show();
   }
}
