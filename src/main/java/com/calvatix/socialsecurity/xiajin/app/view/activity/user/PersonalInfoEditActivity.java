/*
 * Every view event and network result goes through small listener and callback classes into static
 * methods that take the activity as an argument. onCreate wires these and fetches the user info,
 * whose result replaces the session UserInfo and fills the fields. The area flow has three steps
 * over the shared areas list: a search fills it, the picker sets pickedArea, and the save sends
 * pickedArea only while it is still in the list. Saving the name sets RESULT_OK and stays open;
 * saving the area sets RESULT_OK and finishes.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.OptionsPickerView;
import com.calvatix.dolphin.module_route.data.bean.SearchLocation;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile editor (ARouter /app/user/editor, opened for result 1259 with "isRetired"): loads
 * the user's info, saves the name, and picks and saves the address from a location search.
 */
@Route(path = "/app/user/editor")
public class PersonalInfoEditActivity extends BaseActivity {
    /**
     * Passed by reference to the area, save-area and search listeners and callbacks, so clearing
     * and refilling it after a search is seen by all of them.
     */
    private final List<String> areas = new ArrayList<>();
    private EditText nameInput;
    private EditText areaInput;
    private TextView phoneText;
    private TextView idNumberText;
    /**
     * Null until the picker returns a choice; a later search can leave it set to a value no longer
     * in areas.
     */
    @Nullable
    private String pickedArea;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_edit);
        setupTitleBar("个人信息", true, false);
        setHomeClickListener(PersonalInfoEditBackClickListener.create(this));
        nameInput = (EditText) findViewById(R.id.edit_input_name);
        areaInput = (EditText) findViewById(R.id.edit_input_area);
        phoneText = (TextView) findViewById(R.id.edit_phone_text);
        idNumberText = (TextView) findViewById(R.id.edit_id_number_text);
        findViewById(R.id.edit_action_save_name).setOnClickListener(PersonalInfoEditSaveNameClickListener.create(this));
        findViewById(R.id.edit_action_search_area).setOnClickListener(PersonalInfoEditSearchClickListener.create(this));
        findViewById(R.id.edit_picked_area).setOnClickListener(PersonalInfoEditAreaClickListener.create(this, areas));
        findViewById(R.id.edit_action_save_area).setOnClickListener(PersonalInfoEditSaveAreaClickListener.create(this, areas));
        // No ResponseUnwrapper here, so the callback receives the whole ResponseEntity and checks
        // its result code itself.
        ApiClient.execute(ApiClient.getInstance().getMainService().getUserInfo(SessionManager.getInstance().getUserName()),
                new ResponseObserver(this, true, PersonalInfoEditUserInfoCallback.create(this)));
    }

    static void onBackClick(PersonalInfoEditActivity activity, View view) {
        activity.finish();
    }

    static void onUserInfoResult(PersonalInfoEditActivity activity, ResponseEntity entity) {
        // A non-zero result code shows the resolved message and leaves the fields and the session
        // untouched.
        if (entity.getResultCode() != 0) {
            Toast.makeText(activity, ApiException.resolveErrorMessage(entity), Toast.LENGTH_SHORT).show();
            return;
        }
        // The converted object replaces the session's cached UserInfo rather than updating it in
        // place.
        UserInfo info = new ObjectMapper().convertValue(entity.getData(), UserInfo.class);
        SessionManager.getInstance().setUserInfo(info);
        activity.nameInput.setText(info.getUserName());
        activity.phoneText.setText(info.getUserPhone());
        activity.idNumberText.setText(info.getIdNumber());
    }

    static void onSaveNameClick(PersonalInfoEditActivity activity, View view) {
        // The name is trimmed, and a blank or whitespace-only one is rejected before any request.
        String name = activity.nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            activity.nameInput.setError("姓名不能为空");
            return;
        }
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("userName", name);
        // This request is mapped through ResponseUnwrapper, unlike the area save, so its result
        // reaches onNameResult through PersonalInfoEditNameCallback.
        ApiClient.execute(ApiClient.getInstance().getMainService()
                        .supplementUserInfo(SessionManager.getInstance().getUserName(), body).map(new ResponseUnwrapper<>()),
                new ResponseObserver(activity, true, PersonalInfoEditNameCallback.create(activity)));
    }

    /** The name sent is the one saved; the caller learns of the change through RESULT_OK. */
    static void onNameResult(PersonalInfoEditActivity activity, String result) {
        // The cached name is set from the field, re-read and trimmed the same way as when it was
        // sent, and only if the session holds info.
        if (SessionManager.getInstance().getUserInfo() != null) {
            SessionManager.getInstance().getUserInfo().setUserName(activity.nameInput.getText().toString().trim());
        }
        // Records RESULT_OK but keeps the screen open, so an area can still be saved afterwards.
        activity.setResult(RESULT_OK);
        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
    }

    /** Searches the locations matching the typed area. */
    static void onSearchClick(PersonalInfoEditActivity activity, View view) {
        // The search key is the trimmed area text, and a blank key stops with a field error.
        String key = activity.areaInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            activity.areaInput.setError("请输入地区");
            return;
        }
        ApiClient.execute(ApiClient.getInstance().getMainService().searchLocations(key),
                new ResponseObserver(activity, true, PersonalInfoEditSearchCallback.create(activity, activity.areas)));
    }

    static void onSearchResult(PersonalInfoEditActivity activity, List items, ResponseEntity entity) {
        if (entity.getResultCode() != 0) {
            Toast.makeText(activity, ApiException.resolveErrorMessage(entity), Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is cleared only after a successful response, so a failed search keeps the
        // previous results and pickedArea check.
        items.clear();
        for (Object o : (List) entity.getData()) {
            SearchLocation l = new ObjectMapper().convertValue(o, SearchLocation.class);
            // Labels join province, city and county with no separator, and a null city or county
            // adds nothing, e.g. province "A", city null, county "C" gives "AC".
            items.add(l.getProvince() + (l.getCity() == null ? "" : l.getCity()) + (l.getCounty() == null ? "" : l.getCounty()));
        }
        // Opens the picker straight away; with no results onAreaClick returns without showing it.
        onAreaClick(activity, items, null);
    }

    /** Offers the found locations. */
    static void onAreaClick(PersonalInfoEditActivity activity, List items, View view) {
        // With no search results yet, a click on the picked-area view does nothing.
        if (items.isEmpty()) return;
        // A new picker is built on each call, bound to the same list it displays.
        OptionsPickerView picker = new OptionsPickerView.Builder(activity, PersonalInfoEditPickerListener.create(activity, items)).build();
        picker.setPicker(items);
        picker.show();
    }

    static void onPicked(PersonalInfoEditActivity activity, List items, int options1, int options2, int options3, View view) {
        // Only the first-level index is used, because the picker was given a single list; options2
        // and options3 are ignored.
        activity.pickedArea = (String) items.get(options1);
        ((TextView) activity.findViewById(R.id.edit_picked_area)).setText(activity.pickedArea);
    }

    static void onSaveAreaClick(PersonalInfoEditActivity activity, List items, View view) {
        // The choice must still be in the current list, so a new search that drops it forces a new
        // pick before saving.
        if (activity.pickedArea == null || !items.contains(activity.pickedArea)) {
            Toast.makeText(activity, "请先选择地区", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("address", activity.pickedArea);
        // Sent without ResponseUnwrapper, so onSaveAreaResult receives the ResponseEntity and
        // checks the result code itself.
        ApiClient.execute(ApiClient.getInstance().getMainService()
                        .supplementUserInfo(SessionManager.getInstance().getUserName(), body),
                new ResponseObserver(activity, true, PersonalInfoEditSaveAreaCallback.create(activity, items)));
    }

    static void onSaveAreaResult(PersonalInfoEditActivity activity, List items, ResponseEntity entity) {
        // Result code 0 returns RESULT_OK and closes; any other code shows the resolved message
        // and stays open for a retry.
        if (entity.getResultCode() == 0) {
            activity.setResult(RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity, ApiException.resolveErrorMessage(entity), Toast.LENGTH_SHORT).show();
        }
    }
}
