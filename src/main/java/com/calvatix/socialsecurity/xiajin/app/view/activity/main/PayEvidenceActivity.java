package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated.QCCodeActivity;

/**
 * Payment-evidence screen; its only action opens the QR scanning screen.
 */
public class PayEvidenceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_evidence);
        setupTitleBar("缴费凭证", true, false);
        setHomeClickListener(view -> finish());
        findViewById(R.id.qr_scan).setOnClickListener(view -> startActivity(new Intent(this, QCCodeActivity.class)));
        initData();
    }

    private void initData() {
    }
}
