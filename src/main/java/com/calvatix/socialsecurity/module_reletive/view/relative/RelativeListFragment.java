/*
 * Lists relatives under two tabs: tab 0 loads from repository.fetchMeAddWho and tab 1 from
 * fetchWhoAddMe. The list reloads when the tab changes, when the user pulls to refresh, when the
 * view is created and when the fragment resumes. selectedTab is the shared state: the tab listener
 * writes it, and refreshList reads it to choose which request to send and which load callback,
 * built with this fragment, receives the result. Both add buttons start AddRelaActivity, and the
 * reload in onResume picks up changes made there once the fragment is back in front.
 */
package com.calvatix.socialsecurity.module_reletive.view.relative;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.network.ResponseObserver;
import com.calvatix.socialsecurity.module_common.util.TabLayoutHelper;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.flow.addrelative.AddRelaActivity;
import com.calvatix.socialsecurity.module_reletive.callback.RelativeRepositoryImpl;

public class RelativeListFragment extends android.support.v4.app.Fragment {

    private TabLayout typeTab;

    RecyclerView memberList;

    RelativeRepositoryImpl repository = new RelativeRepositoryImpl();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rela_socilacard, container, false);
    }

    private SwipeRefreshLayout refreshLayout;

    TextView addButton;

    TextView addFlowButton;

    /**
     * Index of the tab being shown, either 0 or 1. Any other value makes refreshList send no
     * request.
     */
    private int selectedTab = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addButton = view.findViewById(R.id.go_on_add);

        // Both add buttons open the same screen. MeAddWhoLoadCallback decides which one is visible.
        addButton.setOnClickListener(v -> startActivity(new Intent(getContext(), AddRelaActivity.class)));

        addFlowButton = view.findViewById(R.id.go_on_add_flow);

        addFlowButton.setOnClickListener(v -> startActivity(new Intent(getContext(), AddRelaActivity.class)));

        refreshLayout = view.findViewById(R.id.relative_swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorGreen, R.color.colorOrange, android.R.color.holo_red_light);
        // A pull reloads whichever tab is currently selected, because refreshList reads
        // selectedTab.
        refreshLayout.setOnRefreshListener(this::refreshList);

        memberList = view.findViewById(R.id.relative_member_list);
        memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        memberList.setItemAnimator(new DefaultItemAnimator());

        memberList.setHasFixedSize(false);

        typeTab = view.findViewById(R.id.relative_member_type_tab);

        // The tabs are added before the listener is attached, so the automatic selection of the
        // first tab does not fire onTabSelected. The explicit refreshList at the end of this
        // method does the first load.
        typeTab.addTab(typeTab.newTab().setText("我添加了谁"));
        typeTab.addTab(typeTab.newTab().setText("谁添加了我"));
        typeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before refreshList runs, so the fetch matches the newly
                // selected tab.
                selectedTab = tab.getPosition();
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        TabLayoutHelper.setIndicator(typeTab, 18, 18);


        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshList();

        try {
            // Reselects the stored tab. If that tab is already selected, TabLayout calls
            // onTabReselected, which does nothing, so no second fetch starts. If getTabAt returns
            // null, the call throws, and the exception is caught and printed.
            typeTab.getTabAt(selectedTab).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new request. The ResponseObserver is built with the current context and
     * passes the result to the callback for the selected tab.
     */
    final void refreshList() {
        if (selectedTab == 0) {
            repository.fetchMeAddWho(new ResponseObserver<>(getContext(), false,
                    MeAddWhoLoadCallback.create(this)));
        } else if (selectedTab == 1) {
            repository.fetchWhoAddMe(new ResponseObserver<>(getContext(), false,
                    WhoAddMeLoadCallback.create(this)));
        }
    }

    final void hideRefreshing() {
        // The null check covers calls made before onViewCreated has assigned refreshLayout. The
        // spinner is turned off only while it is showing.
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
