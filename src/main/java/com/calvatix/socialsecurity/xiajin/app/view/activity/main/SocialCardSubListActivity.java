/*
 * Shows a sub-menu list handed over by the launching intent, under a title that also comes from
 * the intent. The "menuBeanList" extra is read as a raw List and passed straight to
 * SubMenuAdapter, and the home button finishes the screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.os.Bundle;
import android.view.View;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.SubMenuAdapter;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

import java.util.List;

public class SocialCardSubListActivity extends BaseActivity {
    private RecyclerView subMenuList;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_card_sub_list);
        // A missing or empty "title" extra falls back to the default title.
        setupTitleBar(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "详细" : getIntent().getStringExtra("title"), true, false);
        setHomeClickListener(SocialCardSubListClickListener.create(this));
        subMenuList = (RecyclerView) findViewById(R.id.sub_menu_list);
        subMenuList.setLayoutManager(new LinearLayoutManager(this));
        subMenuList.setItemAnimator(new DefaultItemAnimator());
        subMenuList.setHasFixedSize(false);
        // The extra is cast without checks, hence the unchecked suppression; whatever the caller
        // stored under this key, including null, reaches the adapter unchanged.
        List menuBeens = (List) getIntent().getSerializableExtra("menuBeanList");
        subMenuList.setAdapter(new SubMenuAdapter(menuBeens));
    }

    static void handleBackClick(SocialCardSubListActivity activity, View view) {
        activity.finish();
    }
}
