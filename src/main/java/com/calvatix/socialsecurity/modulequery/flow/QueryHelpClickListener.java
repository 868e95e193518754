/*
 * Routes clicks on a view to QueryMainActivity.onHelpClick with the activity it was built for.
 * Instances come only from create, because the constructor is private.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import android.view.View;

final class QueryHelpClickListener implements View.OnClickListener {
    private final QueryMainActivity activity;
    private QueryHelpClickListener(QueryMainActivity activity){
        this.activity = activity;
    }
    public static View.OnClickListener create(QueryMainActivity activity) {
        return new QueryHelpClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        QueryMainActivity.onHelpClick(activity,view);
    }
}
