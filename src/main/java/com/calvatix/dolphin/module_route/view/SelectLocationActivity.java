/*
 * Runs the area picker screen. onCreate stores the intent's token and base URL and loads the top
 * level. Each tap on an area appends its name to picked and loads that area's children, until
 * three names are picked. A tap while search results are shown picks that result directly.
 * finishWith builds a FavoriteLocation, saves it, publishes it through RouteModule and returns it
 * to the caller.
 */
package com.calvatix.dolphin.module_route.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.dolphin.module_route.R;
import com.calvatix.dolphin.module_route.RouteModule;
import com.calvatix.dolphin.module_route.data.bean.AreaBean;
import com.calvatix.dolphin.module_route.data.bean.SearchLocation;
import com.calvatix.dolphin.module_route.data.remote.RemoteRouteDataSource;
import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.network.ResponseObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

/**
 * The area picker: province, city and county level by level, or a county found by name. The
 * chosen place becomes the user's newest favourite location and comes back as "selectedLocation"
 * with result code 9489.
 */
@Route(path = "/route/view/selectLocation")
public class SelectLocationActivity extends Activity {
    /**
     * finishWith uses this as the result code instead of RESULT_OK, so a caller has to check for
     * this value.
     */
    public static final int RESULT_SELECTED = 9489;

    private final RemoteRouteDataSource dataSource = new RemoteRouteDataSource();
    /**
     * Runs parallel to the adapter rows: while no search result is shown, row n is areas.get(n).
     */
    private final List<AreaBean> areas = new ArrayList<>();
    /** search hits; while not empty the list shows them */
    private final List<SearchLocation> found = new ArrayList<>();
    /** the names picked so far: province, city */
    private final List<String> picked = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private String baseUrl;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_activity_select_location);
        // The token is sent as the Authorization header of area queries. currentUser is read back
        // from RouteModule in finishWith.
        token = getIntent().getStringExtra("Authorization");
        baseUrl = getIntent().getStringExtra("baseUrl");
        RouteModule.getInstance().setBaseUrl(baseUrl);
        RouteModule.getInstance().setCurrentUser((UserInfo) getIntent().getSerializableExtra("currentUser"));
        pathView = findViewById(R.id.route_selected_path);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.route_area_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        EditText input = findViewById(R.id.route_search_input);
        // The query is trimmed, so a blank entry is ignored by search.
        findViewById(R.id.route_search_button).setOnClickListener(v -> search(input.getText().toString().trim()));
        // A null parentId asks for the top level of the tree.
        loadAreas(null);
    }

    private void loadAreas(Long parentId) {
        dataSource.queryArea(baseUrl, token, parentId, new ResponseObserver<>(this, false, (ArrayList<AreaBean> result) -> {
            // Clearing found switches taps back to area mode, so a new level is not hidden behind
            // an earlier search.
            found.clear();
            areas.clear();
            areas.addAll(result);
            adapter.clear();
            for (AreaBean area : result) {
                // A row shows name, or groupName when name is null or empty.
                adapter.add(TextUtils.isEmpty(area.getName()) ? area.getGroupName() : area.getName());
            }
            // The callback is a Kotlin function type, so Java has to return Unit.INSTANCE.
            return Unit.INSTANCE;
        }));
    }

    private void search(String name) {
        // An empty query sends no request and keeps the current list.
        if (name.isEmpty()) {
            return;
        }
        dataSource.searchByName(baseUrl, name, new ResponseObserver<>(this, false, (List<SearchLocation> result) -> {
            found.clear();
            found.addAll(result);
            adapter.clear();
            for (SearchLocation location : result) {
                adapter.add(location.getProvince() + " " + location.getCity() + " " + location.getCounty());
            }
            return Unit.INSTANCE;
        }));
    }

    private void onItemClick(int position) {
        // Search hits take precedence: any tap while found is non-empty finishes with that hit.
        if (!found.isEmpty()) {
            SearchLocation location = found.get(position);
            finishWith(location.getProvince(), location.getCity(), location.getCounty());
            return;
        }
        AreaBean area = areas.get(position);
        picked.add(area.getName());
        pathView.setText(TextUtils.join(" ", picked));
        // For example, tapping a province and then a city gives size 2 and loads that city's
        // counties; the third tap finishes.
        if (picked.size() == 3) {
            finishWith(picked.get(0), picked.get(1), picked.get(2));
        } else {
            // The tapped area's id becomes the parentId for the next level.
            loadAreas(area.getId());
        }
    }

    private void finishWith(String province, String city, String county) {
        UserInfo user = RouteModule.getInstance().getCurrentUser();
        FavoriteLocation location = new FavoriteLocation();
        // With no user passed in, the favourite is stored with a null userId.
        location.setUserId(user == null ? null : user.getUserId());
        location.setProvince(province);
        location.setCity(city);
        location.setCounty(county);
        location.setCreateTime(new Date());
        new FavoriteLocationDaoUtil(this).insertFavoriteLocation(location, location.getUserId());
        // Publishing through RouteModule updates the shared FavoriteLocationHolder, so other
        // modules see the new place without reading the database.
        RouteModule.getInstance().setFavoriteLocation(location);
        // FavoriteLocation is Serializable, so the whole object travels in the result Intent.
        setResult(RESULT_SELECTED, new Intent().putExtra("selectedLocation", location));
        finish();
    }
}
