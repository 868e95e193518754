/*
 * Shows the totals and member lists for people the signed-in user has handled as an agent.
 * onCreate asks the presenter to load the data. The presenter reports back through showAgentInfo
 * or showError, and showAgentInfo stores the AgentInfo and builds the summary, two tabs and the
 * list. Switching tabs swaps the counter labels and the list, and a search box plus button narrows
 * the list by exact name or id number. Every list change replaces the RecyclerView adapter rather
 * than updating the existing one.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogUtils;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.AgentMemberAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.xiajin.app.presenter.AgentInfoPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.CommonUtils;
import com.calvatix.socialsecurity.xiajin.app.view.AgentInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

import java.util.ArrayList;

public class MyAgencyInfoActivity extends BaseActivity implements AgentInfoView {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.fragment_my_agency);
        // ButterKnife binding must come after setContentView, because the annotated views are
        // looked up in the layout inflated there.
        ButterKnife.bind(this);
        setupTitleBar("我帮办的", true, false);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAgencyInfoActivity.this.finish();
            }
        });
        // Starts the load. The views are filled only when the presenter calls showAgentInfo, so
        // agentInfo stays null until then.
        presenter.loadAgentInfo();
    }

    /**
     * Field initializers run when the activity is constructed, so the presenter already exists
     * when onCreate calls loadAgentInfo.
     */
    private AgentInfoPresenter presenter = new AgentInfoPresenter(this);
    private AgentInfo agentInfo;
    @Nullable
    @BindView(R.id.recognize_target_action_authenticate_others)
    AppCompatTextView circleTypeText;
    @Nullable
    @BindView(R.id.recognize_target_action_checkout_place)
    AppCompatTextView agencySumHintText;
    @Nullable
    @BindView(R.id.replace_id_number)
    AppCompatTextView midTypeText;
    @Nullable
    @BindView(R.id.recognize_target_action_authenticate_self)
    AppCompatTextView agencyAuthSum;
    @Nullable
    @BindView(R.id.rela_social_card_container)
    AppCompatTextView agencyPayMemberSum;
    @Nullable
    @BindView(R.id.reset_origin_phone)
    AppCompatTextView agencyPayMoneySum;
    @Nullable
    @BindView(com.calvatix.socialsecurity.xiajin.app.R.id.pull_refresh)
    RecyclerView agencyListView;
    @Nullable
    @BindView(R.id.reset_action_forget_password)
    TabLayout agencyTypeTab;
    @Nullable
    @BindView(R.id.reset_input_captcha)
    EditText memberSearch;
    @Nullable
    @BindView(R.id.reset_action_confirm)
    BootstrapButton actionSearchMember;
    /**
     * Fills the three counters from agentInfo, then builds the tabs and the list. It relies on
     * showAgentInfo having set agentInfo first.
     */
    private void showAgentSummary() {
        agencyAuthSum.setText(String.valueOf(agentInfo.getAuthNumber()));
        agencyPayMemberSum.setText(String.valueOf(agentInfo.getPayNumber()));
        agencyPayMoneySum.setText(String.valueOf(agentInfo.getPayMoney()));
        setupList();
    }

    private void setupList() {
        agencyListView.setLayoutManager(new LinearLayoutManager(this));
        agencyListView.setHasFixedSize(false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        agencyListView.setItemAnimator(itemAnimator);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agencyListView.setNestedScrollingEnabled(false);
        }
        // Both lists are read once here. The tab listener and the search handlers close over these
        // same references.
        final ArrayList<PayRecord> payInfoList = agentInfo.getAgentPayInfoEntityList();
        final ArrayList<AgentMember> authInfoList = agentInfo.getAuthInfoEntityList();
        // Adding the first tab selects it, and that happens before the listener is attached. That
        // is why the auth list is shown directly at the end of this method rather than through the
        // listener.
        agencyTypeTab.addTab(agencyTypeTab.newTab().setText("帮认证"));
        agencyTypeTab.addTab(agencyTypeTab.newTab().setText("帮缴费"));
        agencyTypeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the search box first fires any attached watchers with empty text, and
                // the filter methods ignore empty text. The current list is therefore left alone
                // until the tab's own show method replaces it.
                memberSearch.setText(null);
                switch (tab.getPosition()) {
                    case 0:
                        agencyAuthSum.setText(String.valueOf(agentInfo.getAuthNumber()));
                        agencyPayMemberSum.setText(String.valueOf(agentInfo.getPayNumber()));
                        circleTypeText.setText("人认证");
                        midTypeText.setText("帮缴费(人)");
                        showMembers(authInfoList);
                        break;
                    case 1:
                        // On the pay tab the two counter views swap contents: the first shows the
                        // pay count and the second the auth count, and the labels are changed to
                        // match.
                        agencyAuthSum.setText(String.valueOf(agentInfo.getPayNumber()));
                        agencyPayMemberSum.setText(String.valueOf(agentInfo.getAuthNumber()));
                        circleTypeText.setText("人缴费");
                        midTypeText.setText("帮认证(人)");
                        showPaidMembers(payInfoList);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Shows the auth list as the starting view, matching the first tab, which is selected by
        // default.
        showMembers(authInfoList);
    }

    /**
     * Converts each pay record into an AgentMember with status "已缴" and dbType "0", so the same
     * adapter can show payers. It then rewires the search button and adds a watcher that filters
     * the pay records.
     */
    private void showPaidMembers(final ArrayList<PayRecord> payRecords) {
        ArrayList<AgentMember> paidList = new ArrayList<>();
        for (PayRecord record : payRecords) {
            AgentMember mem = new AgentMember();
            mem.setIdNumber(record.getIdNumber());
            mem.setUserName(record.getUserName());
            mem.setAuthStatus("已缴");
            mem.setDbType("0");
            paidList.add(mem);
        }
        final AgentMemberAdapter agentMemberAdapter = new AgentMemberAdapter(this, paidList, true) {
            @Override
            public void onMemberClick(AgentMember agentMember) {

            }
        };
        agencyListView.setAdapter(agentMemberAdapter);
        // Filters first, then hides the soft keyboard, so the results are visible without the
        // keyboard covering them.
        actionSearchMember.setOnClickListener(v -> {
            filterPaidMembers(payRecords);
            CommonUtils.hideSoftKeyboard(this);
        });
        memberSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterPaidMembers(payRecords);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void filterPaidMembers(final ArrayList<PayRecord> payRecords) {
        // Matching is exact, not partial. Searching "张三" keeps only records whose user name or id
        // number equals "张三"; "张" keeps none. An empty box leaves the current adapter in place.
        if(!TextUtils.isEmpty(memberSearch.getText())) {
            String searchKey = memberSearch.getText().toString();
            ArrayList<AgentMember> paidList = new ArrayList<>();
            for (PayRecord record : payRecords) {
                if ((!TextUtils.isEmpty(record.getUserName()) && record.getUserName().equals(searchKey)) || (!TextUtils.isEmpty(record.getIdNumber()) && record.getIdNumber().equals(searchKey))) {
                    AgentMember mem = new AgentMember();
                    mem.setIdNumber(record.getIdNumber());
                    mem.setUserName(record.getUserName());
                    mem.setAuthStatus("已缴");
                    mem.setDbType("0");
                    paidList.add(mem);
                }
            }
            final AgentMemberAdapter agentMemberAdapter = new AgentMemberAdapter(this, paidList, true) {
                @Override
                public void onMemberClick(AgentMember agentMember) {

                }
            };
            agencyListView.setAdapter(agentMemberAdapter);
        }
    }

    /**
     * Shows the auth members as they are, then points the search button and a new text watcher at
     * this list, so both filter auth members.
     */
    private void showMembers(final ArrayList<AgentMember> authInfoList) {
        final AgentMemberAdapter agentMemberAdapter = new AgentMemberAdapter(this, authInfoList, true) {
            @Override
            public void onMemberClick(AgentMember agentMember) {

            }
        };
        agentMemberAdapter.setMemberSelectListener(member -> {
        });
        agencyListView.setAdapter(agentMemberAdapter);
        actionSearchMember.setOnClickListener(v -> {
            filterMembers(authInfoList);
            CommonUtils.hideSoftKeyboard(this);
        });
        memberSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterMembers(authInfoList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Uses the same exact match as filterPaidMembers, but adds the original AgentMember objects
     * rather than copies.
     */
    final void filterMembers(final ArrayList<AgentMember> authInfoList) {
        if(!TextUtils.isEmpty(memberSearch.getText())) {
            String searchKey = memberSearch.getText().toString();
            ArrayList<AgentMember> filteredList = new ArrayList<>();
            for (AgentMember record : authInfoList) {
                if ((!TextUtils.isEmpty(record.getUserName()) && record.getUserName().equals(searchKey)) || (!TextUtils.isEmpty(record.getIdNumber()) && record.getIdNumber().equals(searchKey))) {
                    filteredList.add(record);
                }
            }
            final AgentMemberAdapter agentMemberAdapter = new AgentMemberAdapter(this, filteredList, true) {
                @Override
                public void onMemberClick(AgentMember agentMember) {

                }
            };
            agencyListView.setAdapter(agentMemberAdapter);
        }
    }

    @Override
    public void showAgentInfo(final AgentInfo agentInfo) {
        // Stores the data before building the views, because showAgentSummary and the tab listener
        // read it from the field.
        this.agentInfo = agentInfo;
        showAgentSummary();
    }

    @Override
    public void showError(String msg) {
        // Shows the presenter's error text in a dialog; both buttons only close it.
        DialogUtils.buildMessageDialog(this, msg, "知道了", new DialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
