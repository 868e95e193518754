package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

/**
 * 查询详情
 */

public class QueryDetailActivity extends BaseActivity {

}
