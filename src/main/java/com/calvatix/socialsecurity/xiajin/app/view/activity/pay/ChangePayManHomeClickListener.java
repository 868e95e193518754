/*
 * Closes the captured ChangePayManActivity when clicked; the clicked view itself is not used.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.finish. It can only be
 * built through create.
 */
final class ChangePayManHomeClickListener implements View.OnClickListener {
    private final ChangePayManActivity activity;

    private ChangePayManHomeClickListener(ChangePayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ChangePayManActivity activity) {
        return new ChangePayManHomeClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // Android's finish closes the activity; a second click before the activity is destroyed
        // just calls finish again.
        activity.finish();
    }
}
