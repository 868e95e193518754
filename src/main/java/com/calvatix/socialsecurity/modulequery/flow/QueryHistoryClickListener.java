/*
 * Routes clicks on a view to QueryMainActivity.onHistoryClick with the activity it was built for.
 * Instances come only from create, because the constructor is private.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import android.view.View;

final class QueryHistoryClickListener implements View.OnClickListener {
    private final QueryMainActivity activity;
    private QueryHistoryClickListener(QueryMainActivity activity){
        this.activity = activity;
    }
    public static View.OnClickListener create(QueryMainActivity activity){
        return new QueryHistoryClickListener(activity);
    }
    @Override
    public void onClick(View view) {
       QueryMainActivity.onHistoryClick(activity,view);
    }
}
