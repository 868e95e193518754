/*
 * A stateless click listener whose onClick does nothing, shared as one instance; the fragment puts
 * it on the location label.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
   private static final NoOpClickListener INSTANCE = new NoOpClickListener();

   private NoOpClickListener() {};

   public static View.OnClickListener getInstance() {
       return INSTANCE;
   }

   @Override public void onClick(View view) {}
}
