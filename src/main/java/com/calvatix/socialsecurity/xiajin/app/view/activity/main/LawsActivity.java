/*
 * Lists policy and regulation entries through LawsPresenter, with this activity serving as the
 * presenter's LawsView and supplying itself as the view context. Each resume asks the presenter to
 * load, then updates the title-bar location label from the saved location. Results arriving
 * through showLaws rebuild the list. Tapping an item opens SimpleWebActivity with that entry's
 * content passed as the "detailUrl" extra.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.LawsAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.presenter.LawsPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.LawsView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;

import java.util.List;

public class LawsActivity extends BaseActivity implements LawsView {
    /**
     * Created during field initialisation, before onCreate runs, and holds a reference to this
     * activity.
     */
    private LawsPresenter lawsPresenter=new LawsPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laws);
        setupTitleBar("政策法规", true, false);
        setHomeClickListener(LawsBackListener.create(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume also refreshes the list after returning from a detail page.
        loadLaws();
        showSelectedLocation();
    }
    private void showSelectedLocation() {
        TextView locationText = findViewById(R.id.action_select_location);
        // The label changes only when province, city and county are all non-empty. In that case it
        // shows just the city.
        if (SessionManager.getInstance().getFavoriteLocation() != null&&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                &&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())&&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            locationText.setText(SessionManager.getInstance().getFavoriteLocation().getCity());
        }
    }


    private void loadLaws() {
        lawsPresenter.loadLaws();
    }

    /**
     * The layout manager, animator and adapter are set again on each call, replacing any earlier
     * list.
     */
    private void showLawList(List<LawsBean> lawsBeans) {
        RecyclerView rv = (RecyclerView) findViewById(R.id.laws_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setHasFixedSize(false);
        LawsAdapter lawsAdapter = new LawsAdapter(this, lawsBeans);
        rv.setAdapter(lawsAdapter);
        // The click callback is created around this activity and is attached after the adapter is
        // set.
        lawsAdapter.setOnItemClickListener(LawsItemClickCallback.create(this));
    }

    static void onBackClick(LawsActivity activity, View view) {
        activity.finish();
    }

    static void showDetail(LawsActivity activity, LawsBean bean) {
        // The entry's content string goes into the "detailUrl" extra.
        activity.startActivity(new Intent(activity, SimpleWebActivity.class)
                .putExtra("detailUrl", bean.getContent()));
    }
    @Override
    public void showLaws(List<LawsBean> lawsBeans) {
        showLawList(lawsBeans);
    }
    @Override
    public Context getViewContext() {
        return this;
    }
}
