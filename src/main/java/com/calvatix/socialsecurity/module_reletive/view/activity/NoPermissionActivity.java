/*
 * A static screen reached by the route /rela/view/nopermisson. It only sets its layout and title,
 * with no data loading or actions of its own.
 */
package com.calvatix.socialsecurity.module_reletive.view.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_reletive.R;

/** Shown when api/relatives/check answers "0": the relatives service is not open to this account. */
@Route(path = "/rela/view/nopermisson")
public class NoPermissionActivity extends UiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rela_activity_no_permission);
        initTitle("亲属社保");
    }
}
