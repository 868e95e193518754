/*
 * The entry screen of the relatives module. It saves the launch extras into the RelativeState
 * singleton and shows RelativeListFragment. keepExtras is shared with other screens, and
 * ContactActivity calls it, so a module screen opened directly can refresh the session values. It
 * overwrites a value only when the extra is present with the right type.
 */
package com.calvatix.socialsecurity.module_reletive.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;
import com.calvatix.socialsecurity.module_reletive.view.relative.RelativeListFragment;

/** The relatives home: keeps the caller's extras in RelativeState and holds RelativeListFragment. */
@Route(path = "/rela/view/relaSocialCard")
public class RelaSocialCardActivity extends UiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rela_activity_host);
        initTitle("亲属社保");
        keepExtras(getIntent());
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rela_container, new RelativeListFragment()).commit();
        }
    }

    /** The extras MyFragment passes to the module's screens; an absent one keeps the held value. */
    static void keepExtras(Intent intent) {
        RelativeState state = RelativeState.getInstance();
        if (intent.getStringExtra("Authorization") != null) state.setAuthToken(intent.getStringExtra("Authorization"));
        if (intent.getStringExtra("centerUrl") != null) state.setCenterUrl(intent.getStringExtra("centerUrl"));
        if (intent.getStringExtra("route_url") != null) state.setRouteUrl(intent.getStringExtra("route_url"));
        if (intent.getStringExtra("fileUrl") != null) state.setFileUrl(intent.getStringExtra("fileUrl"));
        if (intent.getStringExtra("deviceToken") != null) state.setDeviceToken(intent.getStringExtra("deviceToken"));
        // instanceof also rejects a missing extra, since null is never an instance. A wrong or
        // absent value therefore leaves the held user unchanged.
        if (intent.getSerializableExtra("currentUser") instanceof UserInfo) {
            state.setCurrentUser((UserInfo) intent.getSerializableExtra("currentUser"));
        }
        if (intent.getSerializableExtra("select_location") instanceof FavoriteLocation) {
            state.setSelectedLocation((FavoriteLocation) intent.getSerializableExtra("select_location"));
        }
        // hasExtra is used because a boolean extra cannot be null. The default true applies only
        // if the stored extra is not a boolean.
        if (intent.hasExtra("voiceOpen")) state.setVoiceOpen(intent.getBooleanExtra("voiceOpen", true));
        if (intent.hasExtra("isUserLocalRecon")) state.setUserLocalRecon(intent.getBooleanExtra("isUserLocalRecon", true));
    }
}
