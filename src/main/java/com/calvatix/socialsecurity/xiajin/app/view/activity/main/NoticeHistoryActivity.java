/*
 * Shows the signed-in user's system notifications in a list, or an empty-state panel when there is
 * nothing to show. onCreate builds the list and its adapter once, and onResume reloads each time
 * the screen comes back to the front. A load takes the first stored route for the user and builds
 * region and insurance filters from it. It then asks that route's server for notifications, and
 * the unwrapped result goes through NoticeHistoryCallback to showNotices. showNotices either fills
 * the adapter or reveals the empty panel.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.dao.RouteDaoUtil;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.NoticeHistoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

import java.util.List;

public class NoticeHistoryActivity extends BaseActivity {

    RecyclerView recyclerView;
    NoticeHistoryAdapter noticeAdapter;
    private RouteDaoUtil routeDatabase;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_history);
        setupTitleBar("通知公告", true, false);
        // The title bar's home button closes the screen through onBackClick.
        setHomeClickListener(NoticeHistoryBackListener.create(this));
        routeDatabase = new RouteDaoUtil(this);
        recyclerView = findViewById(R.id.notice_history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The number of notices varies from load to load, so the list is not treated as fixed
        // size.
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        noticeAdapter = new NoticeHistoryAdapter();
        recyclerView.setAdapter(noticeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the notices every time the user returns
        // to this screen.
        loadNoticeHistory();
    }

    private void loadNoticeHistory() {
        // Without a logged-in user there is no user id to look routes up by, so the empty panel is
        // shown at once.
        if (SessionManager.getInstance().getUserInfo() != null) {
            // Only the first returned entity is used below; the empty strings and the flag are
            // passed as they stand.
            List<RouteEntity> routeEntities = new RouteManagerImpl().loadRouteByPlace(this, SessionManager.getInstance().getUserInfo().getUserId(),
                    "", "", "", true);
            // An empty result, or a null first entry, falls through to the empty panel.
            if (routeEntities.size()>0&&routeEntities.get(0)!=null) {
                ArrayMap<String, Object> options = new ArrayMap<>();
                // Region filters are sent only when all three parts are non-empty; for example, a
                // route with province and city but a blank county sends only insuranceType.
                if (!TextUtils.isEmpty(routeEntities.get(0).getProvince())&&!TextUtils.isEmpty(routeEntities.get(0).getCity())&&!TextUtils.isEmpty(routeEntities.get(0).getCounty())) {
                    options.put("province", routeEntities.get(0).getProvince());
                    options.put("city", routeEntities.get(0).getCity());
                    options.put("county", routeEntities.get(0).getCounty());
                }
                // insuranceType is added whether or not the region keys were.
                options.put("insuranceType", routeEntities.get(0).getInsuranceType());
                // The service is built against the first route's own URL; ResponseUnwrapper maps
                // the raw response before ResponseObserver hands it to the callback.
                ApiClient.execute(ApiClient.getInstance().createService(routeEntities.get(0).getRouteUrl())
                        .getSystemNotifications(SessionManager.getInstance().getUserName(), options)
                        .map(new ResponseUnwrapper<>()),
                        new ResponseObserver<>(this, true, NoticeHistoryCallback.create(this)));
            } else {
                recyclerView.setVisibility(View.GONE);
                findViewById(R.id.empty_data_container).setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.empty_data_container).setVisibility(View.VISIBLE);
        }
    }

    static void onBackClick(NoticeHistoryActivity activity, View view) {
        activity.finish();
    }

    /**
     * A null or empty list hides the list and shows the empty panel; otherwise the adapter
     * receives the notices as given.
     */
    static void showNotices(NoticeHistoryActivity activity, List notices) {
        if (notices != null && notices.size() > 0) {
            activity.noticeAdapter.setNoticeList(notices);
        } else {
            activity.recyclerView.setVisibility(View.GONE);
            activity.findViewById(R.id.empty_data_container).setVisibility(View.VISIBLE);
        }
    }
}
