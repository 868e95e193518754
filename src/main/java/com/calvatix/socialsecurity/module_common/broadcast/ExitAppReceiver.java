/*
 * Paired with ResponseObserver, which sends this broadcast when the user dismisses its proxy/VPN
 * error dialog. Each screen must register its own receiver, and a receiver registered through a
 * non-activity context does nothing.
 */
package com.calvatix.socialsecurity.module_common.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.calvatix.exit_app" and closes the activity that registered it, so that when every
 * open screen has one, the whole app closes.
 */
public class ExitAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver registered by an activity is handed that activity as its context.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
