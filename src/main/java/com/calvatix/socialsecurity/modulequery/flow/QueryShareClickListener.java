/*
 * Routes clicks on a view to QueryMainActivity.onShareClick with the activity it was built for.
 * Instances come only from create, because the constructor is private.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import android.view.View;

final class QueryShareClickListener implements View.OnClickListener {
    private final QueryMainActivity activity;
    private QueryShareClickListener(QueryMainActivity activity){
        this.activity = activity;
    }
    public static View.OnClickListener create(QueryMainActivity activity){
        return new QueryShareClickListener(activity);
    }
    @Override
    public void onClick(View view) {
        QueryMainActivity.onShareClick(activity,view);
    }
}
