/*
 * Shows the user's agent members, the people the user pays for or authenticates on behalf of, and
 * lets the user pick one to hand back to the caller or delete members. The agencyType extra picks
 * the mode. With "1" members come from the presenter's online load; with other values they come
 * from its local load. In both modes the first route from queryRoutes supplies the route URL. The
 * presenter answers through the AgentMemberView callbacks, mainly showMembers, showMessage and
 * onMembersDeleted. showMembers rebuilds the list adapter, whose click handler starts multi-select
 * deletion or a single delete. Picking a member returns result 802, or opens the recognition
 * module for a result.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.view.SearchInputView;
import com.coine.android_cancer.network_wrapper.util.NetworkUtils;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.network.http.UserAgent;
import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.AgentMemberAdapter;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.presenter.AgentPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.AgentMemberView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate.AddAgencyAuthManActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under an ARouter path so other modules can open it by path. It implements
 * AgentMemberView, which lets the presenter push member lists, messages and deletion results back
 * into it.
 */
@Route(path = "/app/activity/chooseMember")
public class ChangePayManActivity extends BaseActivity implements AgentMemberView {

    /**
     * Read from the intent in onCreate and may be null. It is passed on to the add-payer screen
     * and used as a key in queryRoutes.
     */
    String insuranceType;
    /**
     * "1" means authenticator mode: members load online, close-all returns to MainActivity and a
     * pick is confirmed first. "0" opens the add-payer screen. Any other non-empty value loads
     * local members, like "0". Null or empty stops loadMembers from doing anything.
     */
    String agencyType;
    /**
     * Built during field initialisation, so it exists before onCreate runs. It is never
     * reassigned, and onDestroy releases it.
     */
    private AgentPresenter presenter = new AgentPresenter(this);
    private SwipeRefreshLayout refreshLayout;
    /**
     * Cached full member list that both search handlers filter. showMembers decides when it is
     * replaced. A search may set it to an empty list before any load arrives.
     */
    private List<AgentMember> members;
    /**
     * Set to true when a dbType "1" member is clicked and the select/delete bar is shown. Only
     * loadMembers sets it back to false.
     */
    private boolean selectionMode = false;

    @Override
    public void onBackPressed() {
        // Outside selection mode, back behaves normally.
        if (!selectionMode) {
            super.onBackPressed();
        } else {
            // In selection mode, back does not leave. The reload clears the adapter selection,
            // hides the action bar and resets selectionMode, so the next back press closes the
            // screen.
            loadMembers(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_man);
        // Missing extras give null. Only agencyType is checked below.
        insuranceType = getIntent().getStringExtra("insuranceType");
        agencyType = getIntent().getStringExtra("agencyType");
        TextView addNewHint = (TextView) findViewById(R.id.add_new_hint);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.auth_insurance_type_tab);
        // Both insurance types are handled without tabs here, so the tab strip stays hidden.
        tabLayout.setVisibility(View.GONE);
        // The dialog closes the screen only when it is confirmed. Cancelling it just dismisses the
        // dialog and leaves the screen open, with nothing loaded.
        if (TextUtils.isEmpty(agencyType)) {
            Dialog dialog = DialogHelper.DialogUtils.createDialog(this, "读取代办类型失败,请返回后重试",
                    "知道了", new DialogHelper.DialogListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
            // Returning here skips the title, listeners, refreshLayout and the first load.
            // onResume still calls loadMembers, which returns at once because agencyType is empty.
            // showMessage checks for a null refreshLayout.
            return;
        }
        String actionTitle = "";
        // Only "1" gets the authenticator wording. Every other value, including "0", gets the
        // payer wording.
        if (agencyType.equals("1")) {
            addNewHint.setText("添加认证人");
            actionTitle = "认证人列表";
        } else {
            addNewHint.setText("添加缴费人");
            actionTitle = "缴费人列表";
        }
        setupTitleBar(actionTitle, true, false);
        // The close-all and home listeners are built around this activity. For close-all, the code
        // in onCloseAllClick is the relevant action.
        setCloseAllVisible(true);
        setCloseAllClickListener(ChangePayManCloseAllClickListener.create(this));
        setHomeClickListener(ChangePayManHomeClickListener.create(this));

        // This runs before refreshLayout is assigned, which is why loadMembers checks
        // refreshLayout for null on its offline path. onResume follows onCreate and calls
        // loadMembers again, so a first start requests two loads.
        loadMembers(true);
        View addNewMemberView = findViewById(R.id.add_new_member);
        addNewMemberView.setOnClickListener(ChangePayManAddMemberClickListener.create(this));

        // Must be assigned before any presenter callback reaches showMembers, because showMembers
        // uses it without a null check.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.member_list_refresh_view);
        refreshLayout.setColorSchemeResources(R.color.colorGreen, R.color.colorOrange, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(ChangePayManRefreshListener.create(this));
        setupSearch();
    }

    /**
     * With agencyType "1", FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and
     * finishes every activity above it in the task. Any other agencyType only finishes this screen
     * and returns to its caller.
     */
    void onCloseAllClick(View view) {
            if (agencyType.equals("1")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
    }

    /**
     * "0" opens the payer form and forwards the received insuranceType. Every other value opens
     * the authenticator form with insuranceType fixed to "00", whatever this screen received.
     */
    void onAddMemberClick(View view) {
            if (agencyType.equals("0")) {
                Intent intent = new Intent(this, AddAgencyPayManActivity.class);
                intent.putExtra("insuranceType", insuranceType);
                intent.putExtra("agencyType", agencyType);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AddAgencyAuthManActivity.class);
                intent.putExtra("insuranceType", "00");
                intent.putExtra("agencyType", agencyType);
                startActivity(intent);
            }
    }

    /**
     * Pull-to-refresh passes fromRemote false. The lifecycle reloads and the reset reloads pass
     * true.
     */
    void onRefresh() {
        loadMembers(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location label is refreshed before the reload, so a location changed on another
        // screen shows on return.
        updateLocation();
        loadMembers(true);
    }

    /**
     * The label shows the favourite city only when the favourite location exists and has non-empty
     * province, city and county. Otherwise the label keeps whatever text it already had.
     */
    private void updateLocation() {
        TextView selectLocation = (TextView) findViewById(R.id.action_select_location);
        if (SessionManager.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            selectLocation.setText(SessionManager.getInstance().getFavoriteLocation().getCity());
        }
    }

    /**
     * Last query used by either search handler. Both handlers overwrite it before filtering.
     */
    private String searchQuery;

    private void setupSearch() {
        FloatingSearchView searchView = (FloatingSearchView) findViewById(R.id.member_search_view);
        // The keyboard search key fires onSearchAction. The separate manual-search view runs the
        // same filter on the current query.
        searchView.setShowSearchKey(true);
        SearchInputView searchBarView = (SearchInputView) searchView.findViewById(R.id.search_bar_text);
        searchBarView.setSingleLine(true);
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }

            @Override
            public void onSearchAction(String newQuery) {
                // The filter is a case-sensitive substring match on user names. A query of "ann"
                // keeps "Hanna" but drops "Anna". An empty query keeps every member with a
                // non-null name, because String.contains("") is true.
                searchQuery = newQuery;
                ArrayList<AgentMember> result = new ArrayList<>();
                if (members == null) {
                    // Before any load, the filter runs over an empty list instead of failing.
                    members = new ArrayList<>();
                }
                for (AgentMember item : members) {
                    // Null members and members without a name are left out of the results, even
                    // for an empty query.
                    if (item != null && item.getUserName() != null) {
                        if (item.getUserName().contains(searchQuery)) {
                            result.add(item);
                        }
                    }
                }
                // With isLocal false, showMembers keeps the cached list unless it is null or
                // empty. Filtering 5 cached members down to 2 shows those 2 and keeps all 5 for
                // the next search.
                showMembers(result, false);
            }
        });
        View manualSearch = findViewById(R.id.action_manual_search);
        manualSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus leaves the search bar before its text is read, so the filter uses the text
                // as typed so far.
                searchView.clearSearchFocus();
                searchQuery = searchView.getQuery();
                ArrayList<AgentMember> result = new ArrayList<>();
                if (members == null) {
                    members = new ArrayList<>();
                }
                for (AgentMember item : members) {
                    if (item != null && item.getUserName() != null) {
                        if (item.getUserName().contains(searchQuery)) {
                            result.add(item);
                        }
                    }
                }
                showMembers(result, false);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onResume right after onRestart, so coming back to this screen requests two
        // loads in a row.
        loadMembers(true);
    }

    /**
     * This view reports its agencyType and insuranceType to anything reading it through
     * AgentMemberView.
     */
    @Override
    public String getAgencyType() {
        return agencyType;
    }

    /**
     * The member list uses this insurance type as the view reports it. It may be null if the
     * intent had no extra.
     */
    @Override
    public String getInsuranceType() {
        return insuranceType;
    }

    @Nullable
    @Override
    public String getUserName() {
        // The view supplies no user name, and getIdNumber below supplies no id number. Only the
        // two type getters carry values.
        return null;
    }

    @Nullable
    @Override
    public String getIdNumber() {
        return null;
    }

    /**
     * Replaced with a new instance on every showMembers call. It stays null until the first call,
     * which is why loadMembers checks it before clearing the selection.
     */
    private AgentMemberAdapter memberAdapter;

    @Override
    public void showMembers(ArrayList<AgentMember> members, Boolean isLocal) {
        if (isLocal) {
            this.members = members;
        } else {
            if (this.members == null || this.members.isEmpty()) {
                this.members = members;
            }
        }
        // Stops the pull-to-refresh spinner once data arrives, whichever load started it.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        RecyclerView mainMembers = (RecyclerView) findViewById(R.id.active_member);
        mainMembers.setHasFixedSize(false);
        mainMembers.setItemAnimator(new DefaultItemAnimator());
        // The layout manager and adapter are rebuilt on every call, so any earlier selection state
        // is dropped with the old adapter.
        mainMembers.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new AgentMemberAdapter(this, members, false) {
            @Override
            public void onMemberClick(AgentMember member) {
                // Clicking a dbType "1" member opens multi-select mode. The action bar buttons are
                // re-bound on each click, which replaces the earlier listeners. Any other dbType
                // skips selection and asks to delete just that member.
                if (member.getDbType().equals("1")) {
                    selectionMode = true;
                    findViewById(R.id.member_action_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.fab_select_all_member).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The anonymous adapter type cannot refer to itself while being built,
                            // so memberAdapter is read at click time and gives the current
                            // adapter.
                            memberAdapter.selectAll();
                        }
                    });
                    findViewById(R.id.fab_delete_member).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With nothing selected, the delete button leaves selection mode by
                            // reloading instead of asking for confirmation.
                            if (!memberAdapter.getSelectedIds().isEmpty()) {
                                AppLogger.d("selected -> " + memberAdapter.getSelectedIds().toString());
                                Dialog dialog = DialogHelper.DialogUtils.createDialog(ChangePayManActivity.this,
                                        "确认删除吗?",
                                        "删除",
                                        "取消",
                                        new DialogHelper.DialogListener() {
                                            @Override
                                            public void onConfirm(DialogInterface dialog, View view) {
                                                dialog.dismiss();
                                                // The network is checked when the user confirms, not
                                                // when the dialog opens.
                                                if (NetworkUtils.isNetworkAvailable(ChangePayManActivity.this)) {
                                                    List<RouteEntity> routeEntities = queryRoutes();
                                                    String routeUrl = "";
                                                    // Only the first route is used. An empty route list
                                                    // shows a message and deletes nothing.
                                                    if (!routeEntities.isEmpty()) {
                                                        routeUrl = routeEntities.get(0).getRouteUrl();
                                                        presenter.deleteMembers(ChangePayManActivity.this,
                                                                routeUrl,
                                                                memberAdapter.getSelectedIds().toArray(new Long[memberAdapter.getSelectedIds().size()])
                                                        );
                                                    } else {
                                                        showMessage("该地区服务尚未开通");
                                                    }
                                                } else {
                                                    Toast.makeText(ChangePayManActivity.this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onCancel(DialogInterface dialog, View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            } else {
                                // The reload clears the selection, hides the bar and resets
                                // selectionMode.
                                loadMembers(true);
                            }
                        }
                    });
                } else {
                    // The confirmed member's id is sent.
                    Dialog dialog = DialogHelper.DialogUtils.createDialog(ChangePayManActivity.this,
                            "确认删除吗？",
                            "删除",
                            "取消",
                            new DialogHelper.DialogListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    if (NetworkUtils.isNetworkAvailable(ChangePayManActivity.this)) {
                                        List<RouteEntity> routeEntities = queryRoutes();
                                        String routeUrl = "";
                                        // Same route rule as the multi-delete: use the first route
                                        // or, if there is none, show a message and delete nothing.
                                        if (!routeEntities.isEmpty()) {
                                            routeUrl = routeEntities.get(0).getRouteUrl();
                                            presenter.deleteMembers(ChangePayManActivity.this,
                                                    routeUrl,
                                                    new Long[]{member.getId()});
                                        } else {
                                            showMessage("该地区服务尚未开通");
                                        }
                                    } else {
                                        Toast.makeText(ChangePayManActivity.this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }

            }
        };
        memberAdapter.setMemberSelectListener(ChangePayManMemberSelectListener.create(this));
        mainMembers.setAdapter(memberAdapter);
    }

    /**
     * The outcome depends on dbType, authStatus and agencyType. For dbType "1" with a status, the
     * five listed statuses only show a toast and keep the screen open. Any other status returns
     * the member. For dbType "0", a paid status only shows a toast and any other status returns
     * the member. A dbType "1" member with a null authStatus falls to the else-if, does not match
     * "0", and nothing happens.
     */
    void onAgentMember(AgentMember member) {
            if (member.getDbType() != null && member.getDbType().equals("1") && member.getAuthStatus() != null) {
                // A switch on a String compares with equals. Two listed statuses share one toast
                // text, and three share another.
                switch (member.getAuthStatus()) {
                    case "通过":
                        Toast.makeText(ChangePayManActivity.this, member.getUserName() + "已通过", Toast.LENGTH_SHORT).show();
                        break;
                    case "待审":
                        Toast.makeText(ChangePayManActivity.this, member.getUserName() + "正在认证中，请耐心等待", Toast.LENGTH_SHORT).show();
                        break;
                    case "已提交":
                        Toast.makeText(ChangePayManActivity.this, member.getUserName() + "正在认证中，请耐心等待", Toast.LENGTH_SHORT).show();
                        break;
                    case "提交成功":
                        Toast.makeText(ChangePayManActivity.this, member.getUserName() + "正在认证中，请耐心等待", Toast.LENGTH_SHORT).show();
                        break;
                    case "已通过":
                        Toast.makeText(ChangePayManActivity.this, member.getUserName() + "已通过", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // For agencyType "1", the pick is confirmed first. It is then returned
                        // together with the first route's region and URLs.
                        if (agencyType.equals("1")) {
                            Dialog dialog = DialogHelper.DialogUtils.createDialog(ChangePayManActivity.this,
                                    "确认帮  " + member.getUserName() + " 认证?",
                                    "确认",
                                    "取消",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, View view) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            List<RouteEntity> routeEntities = queryRoutes();
                                            if (!routeEntities.isEmpty()) {
                                                // Hand the chosen member and region back to the caller
                                                Intent intent = new Intent();
                                                intent.putExtra("agentMember", member);
                                                intent.putExtra("selectProvince", routeEntities.get(0).getProvince());
                                                intent.putExtra("selectCity", routeEntities.get(0).getCity());
                                                intent.putExtra("selectCounty", routeEntities.get(0).getCounty());
                                                intent.putExtra("route_url", routeEntities.get(0).getRouteUrl());
                                                intent.putExtra("fileUrl", routeEntities.get(0).getFileUrl());
                                                intent.putExtra("helpType", 1);
                                                // Result code 802 carries the member, helpType 1 and
                                                // the first route's province, city, county, route
                                                // URL and file URL.
                                                setResult(802, intent);
                                                finish();
                                            } else {
                                                // Without a route, nothing is returned and the
                                                // screen stays open.
                                                showMessage("该地区服务尚未开通");
                                            }
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, View view) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                            dialog.show();
                            break;
                        }
                        // When agencyType is not "1", the member returns at once with no
                        // confirmation and no route data.
                        Intent intent = new Intent();
                        intent.putExtra("agentMember", member);
                        intent.putExtra("helpType", 1);
                        setResult(802, intent);
                        finish();
                        break;
                }
            } else if (member.getDbType().equals("0")) {
                // Putting the constant first makes a null authStatus fall through to the other
                // branches instead of failing.
                if ("已缴".equals(member.getAuthStatus())) {
                    Toast.makeText(ChangePayManActivity.this, member.getUserName() + "已经缴纳", Toast.LENGTH_SHORT).show();
                } else if (agencyType.equals("1")) {
                    Dialog dialog = DialogHelper.DialogUtils.createDialog(ChangePayManActivity.this,
                            "确认帮  " + member.getUserName() + " 认证?",
                            "确认",
                            "取消",
                            new DialogHelper.DialogListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("agentMember", member);
                                    intent.putExtra("helpType", 1);
                                    String isReselect = getIntent().getStringExtra("isReselect");
                                    // When the caller passed isReselect "1", the member returns
                                    // directly with 802, just like the plain pick, and recognition
                                    // is skipped.
                                    if (!TextUtils.isEmpty(isReselect) && isReselect.equals("1")) {
                                        setResult(802, intent);
                                        finish();
                                    } else {
                                        // The recognition screen is started for a result with
                                        // request code 1564. It receives the session credentials
                                        // and the first route's region and URLs.
                                        List<RouteEntity> routeEntities = queryRoutes();
                                        if (routeEntities.isEmpty()) {
                                            showMessage("该地区服务尚未开通");
                                            return;
                                        }
                                        // Both preference flags default to true when the key has
                                        // never been written.
                                        boolean voiceOpen = getSharedPreferences("Realnen", MODE_PRIVATE).getBoolean("voice_open_value", true);
                                        SharedPreferences localReconPreferences = getSharedPreferences("isUseLocalRecon", MODE_PRIVATE);
                                        String parentAppVersion;
                                        try {
                                            // A fixed prefix plus this package's versionName. If
                                            // the package lookup fails, null is sent as
                                            // parentAppVersion.
                                            parentAppVersion = "Qiandongnan-Android-"
                                                    + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                            parentAppVersion = null;
                                        }
                                        // Open the recognition module to authenticate this member
                                        ARouter.getInstance().build("/recognize/activity/main")
                                                .withString("UserAgent", UserAgent.getUserAgent())
                                                .withString("Authorization", SessionManager.getInstance().getAuthorization())
                                                .withSerializable("currentUser", SessionManager.getInstance().getUserInfo())
                                                .withString("selectProvince", routeEntities.get(0).getProvince())
                                                .withString("selectCity", routeEntities.get(0).getCity())
                                                .withString("selectCounty", routeEntities.get(0).getCounty())
                                                .withString("route_url", routeEntities.get(0).getRouteUrl())
                                                .withString("deviceToken", SessionManager.getInstance().getDeviceToken())
                                                .withString("fileUrl", routeEntities.get(0).getFileUrl())
                                                .withString("authCategory", "relatives")
                                                .withString("parentAppVersion", parentAppVersion)
                                                .withBoolean("voiceOpen", voiceOpen)
                                                .withSerializable("agentMember", member)
                                                .withInt("helpType", 1)
                                                .withBoolean("isUseLocalRecon", localReconPreferences.getBoolean("isUseLocalRecon", true))
                                                .navigation(ChangePayManActivity.this, 1564);
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    // A payer who has not paid, outside authenticator mode, returns immediately
                    // with result 802 and helpType 1.
                    Intent intent = new Intent();
                    intent.putExtra("agentMember", member);
                    intent.putExtra("helpType", 1);
                    setResult(802, intent);
                    finish();
                }
            }
    }

    /**
     * Every caller uses only the first route and checks isEmpty on the result. An empty list is
     * treated as the region's service not being open.
     */
    private List<RouteEntity> queryRoutes() {
        // Routes are looked up per user, insuranceType and agencyType. When no user or user id is
        // known, AppConstants.anonymousUserId is used as the user id.
        Long userId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null && SessionManager.getInstance().getUserInfo().getUserId() != null) {
            // The signed-in user id replaces the anonymous id only when both the user info and its
            // id are non-null.
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        // A new RouteManagerImpl is made for each lookup, and no routes are cached between calls.
        RouteManagerImpl routeManager = new RouteManagerImpl();
        return routeManager.loadRouteUrlWithLastLocation(this, userId, insuranceType, agencyType);
    }

    @Override
    public void onMemberAdded() {

    }

    /**
     * After a finished deletion it always shows the success
     * dialog, and confirming the dialog reloads the list.
     */
    @Override
    public void onMembersDeleted() {
        Dialog dialog = DialogHelper.DialogUtils.createDialog(this,
                "恭喜，删除成功",
                "知道了",
                new DialogHelper.DialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        loadMembers(true);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Order matters: the selection is reset before any network check. An offline reload still
     * leaves selection mode even though no data is requested.
     */
    private void loadMembers(boolean fromRemote) {
        // Empty agencyType means onCreate bailed out, so lifecycle and back-press reloads become
        // no-ops.
        if (TextUtils.isEmpty(agencyType)) {
            return;
        }
        if (memberAdapter != null) {
            memberAdapter.clearSelection();
        }
        // The null check lets this method run safely against a layout that lacks the action bar.
        if (findViewById(R.id.member_action_container) != null) {
            findViewById(R.id.member_action_container).setVisibility(View.GONE);
        }
        selectionMode = false;
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The two branches differ only in the presenter method: "1" loads online members and
            // every other value loads local ones.
            if (agencyType.equals("1")) {
                List<RouteEntity> routeEntities = queryRoutes();
                String routeUrl = null;
                if (!routeEntities.isEmpty()) {
                    routeUrl = routeEntities.get(0).getRouteUrl();
                }
                // isEmpty covers both an empty route list and a first route whose URL is null or
                // empty. Either case shows the same message.
                if (TextUtils.isEmpty(routeUrl)) {
                    showMessage("该地区服务尚未开通");
                } else {
                    // fromRemote is passed through unchanged. Lifecycle calls pass true and
                    // pull-to-refresh passes false.
                    presenter.loadOnlineMembers(routeUrl, fromRemote);
                }
            } else {
                List<RouteEntity> routeEntities = queryRoutes();
                String routeUrl = null;
                if (!routeEntities.isEmpty()) {
                    routeUrl = routeEntities.get(0).getRouteUrl();
                }
                if (TextUtils.isEmpty(routeUrl)) {
                    showMessage("该地区服务尚未开通");
                } else {
                    presenter.loadLocalMembers(routeUrl, fromRemote);
                }
            }
        } else {

            // refreshLayout can still be null here, because onCreate calls loadMembers before
            // assigning it.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            Toast.makeText(this, "当前无网络连接，请检查", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showConfirm(String title, String confirm) {

    }

    @Override
    public Context getViewContext() {
        // Gives callers of the view interface this activity as the Context.
        return this;
    }

    @Override
    public void showMessage(String message) {
        // Any message also ends a running pull-to-refresh, so an error from a refresh does not
        // leave the spinner spinning.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        Dialog tipsDialog = DialogHelper.DialogUtils.createDialog(this,
                message,
                "知道了",
                new DialogHelper.DialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View view) {
                        // Only the confirm button closes this dialog from the listener. onCancel
                        // does not dismiss it.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, View view) {
                        //unUsed
                    }
                });
        tipsDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown. The field is never null, so
        // no check is needed.
        presenter.release();
    }

}
