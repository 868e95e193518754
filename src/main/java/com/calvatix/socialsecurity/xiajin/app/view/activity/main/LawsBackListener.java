/*
 * Adapts a view click to LawsActivity.onBackClick, passing along the activity captured at creation
 * and the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

final class LawsBackListener implements View.OnClickListener {
    private final LawsActivity activity;

    private LawsBackListener(LawsActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new listener tied to the given activity.
     */
    public static View.OnClickListener create(LawsActivity activity) {
        return new LawsBackListener(activity);
    }

    @Override
    public void onClick(View v) {
        LawsActivity.onBackClick(activity, v);
    }
}
