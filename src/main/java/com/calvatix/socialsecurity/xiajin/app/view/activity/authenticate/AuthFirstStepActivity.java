/*
 * Shows the person chosen for authentication on someone's behalf, passed in as an AgentMember
 * under "agentMember", and asks AuthCyclePresenter for the current authentication cycle, which
 * showAuthCycle writes into the month and period texts. The presenter is handed this activity and
 * can read getMemberId, getHelpType and getViewContext from it. Without a member, an error dialog
 * appears whose positive button closes the screen. A result with code 802 swaps in a new member
 * and reloads the cycle, and onResume reloads it only once a cycle has been shown.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.presenter.AuthCyclePresenter;
import com.calvatix.socialsecurity.xiajin.app.view.AuthCycleView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

public class AuthFirstStepActivity extends BaseActivity implements AuthCycleView {
    /**
     * Null only when no member came in; getMemberId then returns null and onResume skips the
     * reload.
     */
    private AgentMember selectedMember;
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and may stay null when the
     * layout lacks the id.
     */
    @Nullable
    @BindView(R.id.change_auth_man)
    TextView changeAuthMan;
    @Nullable
    @BindView(R.id.confirm_auth_info_container)
    CardView confirmAuthInfoContainer;
    @Nullable
    @BindView(R.id.confirm_auth_name)
    TextView confirmAuthName;
    @Nullable
    @BindView(R.id.auth_month_text)
    TextView authMonthText;
    @Nullable
    @BindView(R.id.auth_time_text)
    TextView authTimeText;
    @Nullable
    @BindView(R.id.selected_auth_man_name_text)
    TextView selectedAuthManNameText;
    @Nullable
    @BindView(R.id.selected_auth_man_id_text)
    TextView selectedAuthManIdText;
    /**
     * Null until the first showAuthCycle call; onResume takes it as the sign that a cycle has
     * loaded.
     */
    private AuthCycle authCycle;
    /**
     * Built in the field initializer, before onCreate runs, with this activity as its view.
     */
    private AuthCyclePresenter presenter = new AuthCyclePresenter(this);
    /**
     * Never reassigned here, so every loadAuthCycle call passes true.
     */
    private Boolean refreshOnResume = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_first_step);
        // Must run before the bound fields below are used; otherwise they are still null.
        ButterKnife.bind(this);
        setupTitleBar("帮人认证", true, false);
        setHomeClickListener(AuthStepBackListener.create(this));
        setCloseAllVisible(true);
        setCloseAllClickListener(AuthStepCloseAllListener.create(this));
        changeAuthMan.setText("修改认证人");
        selectedMember = (AgentMember) getIntent().getSerializableExtra("agentMember");
        if (selectedMember != null) {
            selectedAuthManNameText.setText(selectedMember.getUserName());
            String showIdNo = selectedMember.getIdNumber();
            // The old month and period are blanked before the load, so only what showAuthCycle
            // writes is shown.
            authTimeText.setText(null);
            authMonthText.setText(null);
            presenter.loadAuthCycle(refreshOnResume);
            selectedAuthManIdText.setText(showIdNo);
            selectedAuthManIdText.setVisibility(View.VISIBLE);
            confirmAuthInfoContainer.setVisibility(View.VISIBLE);
            confirmAuthName.setText(selectedMember.getUserName());
        } else {
            // Only the positive button finishes the activity; the negative one just dismisses,
            // leaving the screen with no member.
            DialogHelper.DialogUtils.createDialog(this, "选取认证人出错，请重新选择", "返回", new DialogHelper.DialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }
            ).show();
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the current task and starts MainActivity as its
     * new root, closing every screen of this flow.
     */
    void onCloseAllClick(View view) {
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate, authCycle is still null, so the load started in
        // onCreate is not repeated; later resumes refresh it.
        if (selectedMember != null && authCycle != null) {
            presenter.loadAuthCycle(refreshOnResume);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches result code 802 whatever the request code, and expects data to carry an
        // "agentMember" extra. The steps then mirror the member setup in onCreate.
        if (resultCode == 802) {
            changeAuthMan.setText("修改认证人");
            selectedMember = (AgentMember) data.getSerializableExtra("agentMember");
            selectedAuthManNameText.setText(selectedMember.getUserName());
            String showIdNo = selectedMember.getIdNumber();
            authTimeText.setText(null);
            authMonthText.setText(null);
            presenter.loadAuthCycle(refreshOnResume);
            selectedAuthManIdText.setText(showIdNo);
            selectedAuthManIdText.setVisibility(View.VISIBLE);
            confirmAuthInfoContainer.setVisibility(View.VISIBLE);
            confirmAuthName.setText(selectedMember.getUserName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showAuthCycle(AuthCycle authCycle) {
        this.authCycle = authCycle;
        String type = authCycle.getCycle();
        // Only "月" and "年" are handled. Any other cycle value leaves month_hint as it was.
        // The cycle goes to authMonthText; authTimeText holds the period start至end.
        if (type.equals("月")) {
            findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.month_hint).setVisibility(View.VISIBLE);
            authMonthText.setText(authCycle.getAuthYear() + "年" + authCycle.getAuthMonth() + "月份");
        } else if (type.equals("年")) {
            findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.month_hint).setVisibility(View.GONE);
            authMonthText.setText(authCycle.getAuthYear() + "年");
        }
        // Written for every cycle type, including ones the branches above leave alone.
        authTimeText.setText(authCycle.getStartTime() + "至" + authCycle.getEndTime());
    }

    @Nullable
    @Override
    public String getMemberId() {
        if (selectedMember == null) {
            return null;
        } else {
            return String.valueOf(selectedMember.getUserId());
        }
    }

    /**
     * Left empty, so a failed load shows nothing and the cycle texts stay blank.
     */
    @Override
    public void showAuthCycleError(String msg) {

    }

    @Override
    public int getHelpType() {
        // Defaults to 0 when the starting intent has no "helpType" extra.
        return getIntent().getIntExtra("helpType", 0);
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
