/*
 * Routes clicks on a view to QueryMainActivity.onRecordClick with the activity it was built for.
 * Instances come only from create, because the constructor is private.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import android.view.View;

final class QueryRecordClickListener implements View.OnClickListener {
    private final QueryMainActivity activity;
    private QueryRecordClickListener(QueryMainActivity activity){
        this.activity = activity;
    }
    public static View.OnClickListener create(QueryMainActivity activity){
        return new QueryRecordClickListener(activity);
    }
    @Override
    public void onClick(View view) {
        QueryMainActivity.onRecordClick(activity,view);
    }
}
