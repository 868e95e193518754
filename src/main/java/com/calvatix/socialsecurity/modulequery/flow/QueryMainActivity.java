/*
 * Starts the insurance query home from the caller's extras. onCreate copies the token, the two
 * base URLs, the current user and the chosen location into UserSession and FavoriteLocationHolder,
 * resets the chosen person to the user, and wires the six buttons and the person spinner. It then
 * attaches the presenter and asks for the bound people. showBindWhoList fills the spinner, and
 * each selection stores the chosen person in UserSession before asking for that person's
 * categories. A click on a category opens the authentication, payout or pay screen, passing the
 * category's pageType.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.location.FavoriteLocationHolder;
import com.calvatix.socialsecurity.module_common.base.TypedItemAdapter;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.modulequery.R;
import com.calvatix.socialsecurity.modulequery.UserSession;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;
import com.calvatix.socialsecurity.modulequery.flow.authenticate.QueryAuthActivity;
import com.calvatix.socialsecurity.modulequery.flow.grant.QueryGrantActivity;
import com.calvatix.socialsecurity.modulequery.flow.pay.QueryPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * The query home: whom to query for (the user or a bound person), that person's insurance
 * categories, and six actions.
 */
@Route(path = "/query/main")
public class QueryMainActivity extends UiBaseActivity implements QueryContract.QueryViewContract {
    /**
     * Package prefix for activities that are started by class name. Nothing checks these names at
     * compile time, so an unknown class makes startActivity throw ActivityNotFoundException.
     */
    private static final String XIAJIN = "com.calvatix.socialsecurity.xiajin.app.view.activity.";
    private final QueryMainPresenter presenter = new QueryMainPresenter();
    /**
     * Bound people in spinner order, after the leading 本人 row. Spinner position p therefore maps
     * to bindWho.get(p - 1), and showBindWhoList refills the list.
     */
    private final List<MeBindWhoEntity> bindWho = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_activity_main);
        initTitle("社保查询");
        Intent intent = getIntent();
        UserSession session = UserSession.getInstance();
        // A missing extra makes getStringExtra return null, and the session receives that null.
        session.setToken(intent.getStringExtra("Authorization"));
        session.setBaseUrl(intent.getStringExtra("route_url"));
        session.setBindBaseUrl(intent.getStringExtra("centerUrl"));
        // The instanceof test is false for a missing or differently typed extra, so in that case
        // the session's user is left as it was.
        if (intent.getSerializableExtra("currentUser") instanceof UserInfo) {
            session.setUserInfo((UserInfo) intent.getSerializableExtra("currentUser"));
        }
        // The location follows the same rule: without a FavoriteLocation extra, the holder keeps
        // its current location.
        if (intent.getSerializableExtra("select_location") instanceof FavoriteLocation) {
            FavoriteLocationHolder.getInstance().setLocation((FavoriteLocation) intent.getSerializableExtra("select_location"));
        }
        session.setBindWhoEntity(null);
        session.setBound(false);
        findViewById(R.id.query_main_bind).setOnClickListener(QueryBindClickListener.create(this));
        findViewById(R.id.query_main_help).setOnClickListener(QueryHelpClickListener.create(this));
        findViewById(R.id.query_main_history).setOnClickListener(QueryHistoryClickListener.create(this));
        findViewById(R.id.query_main_pay).setOnClickListener(QueryPayClickListener.create(this));
        findViewById(R.id.query_main_record).setOnClickListener(QueryRecordClickListener.create(this));
        findViewById(R.id.query_main_share).setOnClickListener(QueryShareClickListener.create(this));
        ((RecyclerView) findViewById(R.id.query_main_categories)).setLayoutManager(new LinearLayoutManager(this));
        ((Spinner) findViewById(R.id.query_main_who)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the user; the others are the bound people in list order
                session.setBound(position > 0);
                // Example: position 2 sets bindWho.get(1) as the bound person, while the presenter
                // receives the raw spinner position, 2.
                session.setBindWhoEntity(position > 0 ? bindWho.get(position - 1) : null);
                presenter.queryInsuranceCategories(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The presenter is attached only after every listener is in place, so the list returned by
        // the bind-who query lands on a fully wired spinner.
        presenter.attachView(this);
        presenter.queryBindWhoList();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showBindWhoList(List<MeBindWhoEntity> bindWhoEntityList) {
        // Clearing first stops a repeated callback from duplicating people, and it keeps bindWho
        // aligned with names minus names' first row.
        bindWho.clear();
        bindWho.addAll(bindWhoEntityList);
        List<String> names = new ArrayList<>();
        names.add("本人");
        // The selection stays on the user's row when the screen was not opened for a relative, or
        // when no bound person matches.
        int selected = 0;
        // opened for a relative ("bindRelative"): start on that person
        MeBindWhoEntity relative = getIntent().getBooleanExtra("isRelative", false)
                ? (MeBindWhoEntity) getIntent().getSerializableExtra("bindRelative") : null;
        // Example: bound people A and B, with bindRelative matching B, give names 本人, A, B and
        // selected 2, which is names.size() - 1 right after B is added. If several people match,
        // the last one wins.
        for (MeBindWhoEntity entity : bindWho) {
            names.add(entity.getUserName());
            if (relative != null && Objects.equals(relative.getRelativesId(), entity.getRelativesId())) {
                selected = names.size() - 1;
            }
        }
        Spinner who = findViewById(R.id.query_main_who);
        who.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // The spinner reports this selection through onItemSelected, which updates the session and
        // starts the category query for that person.
        who.setSelection(selected);
    }

    @Override
    public void showInsuranceCategories(List<InsuranceCategory> insuranceCategories) {
        ((RecyclerView) findViewById(R.id.query_main_categories)).setAdapter(new TypedItemAdapter<>(
                android.R.layout.simple_list_item_1, insuranceCategories, (view, item, position) -> {
            ((TextView) view).setText(item.getName());
            view.setOnClickListener(v -> {
                // 5 退休认证: the authentication screen; 6 退休金发放: the pension payouts screen; the insurance categories: the pay screen
                if (item.getPageType() != null) {
                    // Example: pageType 5 opens QueryAuthActivity, 6 opens QueryGrantActivity, and
                    // 0 or 3 opens QueryPayActivity. A null pageType makes the click do nothing.
                    Class<?> screen = item.getPageType() == 5 ? QueryAuthActivity.class
                            : item.getPageType() == 6 ? QueryGrantActivity.class : QueryPayActivity.class;
                    startActivity(new Intent(this, screen).putExtra("pageType", item.getPageType().intValue()));
                }
            });
            return Unit.INSTANCE;
        }));
    }

    /** Binds a relative (the relatives module's list) with what this screen was opened with. */
    static void onBindClick(QueryMainActivity activity, View view) {
        // Passes on all of this screen's extras, including the token and URLs, so the route
        // receives what this screen was started with.
        ARouter.getInstance().build("/rela/view/relaSocialCard").with(activity.getIntent().getExtras()).navigation(activity);
    }

    /**
     * enterPage is put as a long (401L), so the receiving screen has to read it with getLongExtra.
     */
    static void onHelpClick(QueryMainActivity activity, View view) {
        // the query page's code (the app's PageCode.QUERY)
        activity.startActivity(new Intent().setClassName(activity, XIAJIN + "feedback.CustomerServiceActivity").putExtra("enterPage", 401L));
    }

    /**
     * Started by class name with no extras, so none of this screen's token, user or chosen person
     * travels with it; the next two buttons work the same way.
     */
    static void onHistoryClick(QueryMainActivity activity, View view) {
        activity.startActivity(new Intent().setClassName(activity, XIAJIN + "main.UserPayRecordActivity"));
    }

    static void onPayClick(QueryMainActivity activity, View view) {
        activity.startActivity(new Intent().setClassName(activity, XIAJIN + "pay.PayPremiumsActivity"));
    }

    static void onRecordClick(QueryMainActivity activity, View view) {
        activity.startActivity(new Intent().setClassName(activity, XIAJIN + "query.IntegratedQueryActivity"));
    }

    static void onShareClick(QueryMainActivity activity, View view) {
        // A plain-text ACTION_SEND wrapped in a chooser titled 分享到; the text is the app name
        // followed by a fixed slogan.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "：参保缴费、待遇发放随时查询");
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }

    @Override
    public void showError(String message, boolean finish) {
        // The toast shows in either case, and finish is called only when the caller asks for it.
        showMessage(message);
        if (finish) {
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
