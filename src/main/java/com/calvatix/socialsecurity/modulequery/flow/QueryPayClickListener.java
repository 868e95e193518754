/*
 * Routes clicks on a view to QueryMainActivity.onPayClick with the activity it was built for.
 * Instances come only from create, because the constructor is private.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import android.view.View;

final class QueryPayClickListener implements View.OnClickListener {
    private final QueryMainActivity activity;
    private QueryPayClickListener(QueryMainActivity activity){
        this.activity = activity;
    }
    public static View.OnClickListener create(QueryMainActivity activity) {
        return new QueryPayClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        QueryMainActivity.onPayClick(activity,view);
    }
}
