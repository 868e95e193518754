/*
 * Shows the outcome of a question submission from the "success" and "message" extras. Icon and
 * text follow the flag, and the retry button is visible only on failure. Back, home and retry all
 * close this screen. Home returns to an existing MainActivity; retry starts a new submit screen
 * carrying every extra of this one.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

/**
 * The outcome of a submitted question ("success", "message"); retry reopens the submit screen
 * with the extras it was started with.
 */
public class FeedbackResultActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_result);
        setupTitleBar("提交结果", true, false);
        // A missing "success" extra counts as failure, showing the fail icon and whatever
        // "message" holds, possibly null.
        boolean success = getIntent().getBooleanExtra("success", false);
        ((ImageView) findViewById(R.id.feedback_result_icon)).setImageResource(success ? R.drawable.ic_result_success : R.drawable.ic_result_fail);
        ((TextView) findViewById(R.id.feedback_result_text)).setText(success ? "提交成功，工作人员将尽快答复您的问题" : getIntent().getStringExtra("message"));
        findViewById(R.id.feedback_result_retry).setVisibility(success ? View.GONE : View.VISIBLE);
        setHomeClickListener(FeedbackResultBackClickListener.create(this));
        // The on-screen back button and the title bar's home action use the same listener type,
        // and both just finish.
        findViewById(R.id.feedback_result_back).setOnClickListener(FeedbackResultBackClickListener.create(this));
        findViewById(R.id.feedback_result_home).setOnClickListener(FeedbackResultHomeClickListener.create(this));
        findViewById(R.id.feedback_result_retry).setOnClickListener(FeedbackResultRetryClickListener.create(this));
    }

    static void onBackClick(FeedbackResultActivity activity, View view) {
        activity.finish();
    }

    static void onHomeClick(FeedbackResultActivity activity, View view) {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes the
        // screens above it, instead of stacking a new one.
        activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }

    static void onRetryClick(FeedbackResultActivity activity, View view) {
        // All extras are copied, so the "enterPage" and "type" values the submit screen forwarded
        // come back to it; "success" and "message" travel along too.
        activity.startActivity(new Intent(activity, FeedbackSubmitActivity.class).putExtras(activity.getIntent()));
        activity.finish();
    }
}
