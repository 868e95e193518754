/*
 * Receives the card menu tree that SocialCardFragment.loadRoutes requests. While the host activity
 * is alive, it clears the fragment's routesPending flag and fills menuGrid with a
 * SocialCardMenuAdapter built from the routes.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.xiajin.app.adapter.SocialCardMenuAdapter;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.List;

final class RouteLoadCallback implements ResultCallback {
   private final SocialCardFragment fragment;

   private RouteLoadCallback(SocialCardFragment fragment) {
       this.fragment = fragment;
   }

   public static ResultCallback create(SocialCardFragment fragment) {
       return new RouteLoadCallback(fragment);
   }

   @Override public void onResult(Object result) {
       List routes = (List) result;
       // A reply that arrives after the activity is gone is dropped and leaves routesPending true,
       // so the next loadRoutes call requests the menu again.
       if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
           fragment.routesPending = false;
           if (fragment.menuGrid != null) {
               SocialCardMenuAdapter adapter = new SocialCardMenuAdapter(InputUtils.toSocialCardMenus(routes));
               fragment.menuGrid.setAdapter(adapter);
           }
       }
   }
}
