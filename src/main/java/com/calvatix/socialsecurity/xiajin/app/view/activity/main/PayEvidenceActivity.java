/*
 * Shows the payment-evidence screen with a back button that finishes it and a scan button that
 * opens QCCodeActivity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.support.annotation.Nullable;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated.QCCodeActivity;

public class PayEvidenceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_evidence);
        setupTitleBar("缴费凭证", true, false);
        setHomeClickListener(PayEvidenceBackListener.create(this));
        // Taps on the scan view reach handleQrScanClick through PayEvidenceQrScanListener.
        findViewById(R.id.qr_scan).setOnClickListener(PayEvidenceQrScanListener.create(this));
        initData();
    }

    private void initData() {
    }

    static void handleBackClick(PayEvidenceActivity activity, View view) {
        activity.finish();
    }

    /**
     * Each tap starts a new QCCodeActivity while this screen stays on the back stack.
     */
    static void handleQrScanClick(PayEvidenceActivity activity, View view) {
        activity.startActivity(new Intent(activity, QCCodeActivity.class));
    }
}
