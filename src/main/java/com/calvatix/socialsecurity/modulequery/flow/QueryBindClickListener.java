/*
 * Routes clicks on a view to QueryMainActivity.onBindClick with the activity it was built for.
 * Instances come only from create, because the constructor is private.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import android.view.View;

final class QueryBindClickListener implements View.OnClickListener {
    private final QueryMainActivity activity;
    private QueryBindClickListener(QueryMainActivity activity){
        this.activity = activity;
    }
    public static View.OnClickListener create(QueryMainActivity activity) {
        return new QueryBindClickListener(activity);
    }

    @Override
    public void onClick(View view) {
       QueryMainActivity.onBindClick(activity,view);
    }
}
