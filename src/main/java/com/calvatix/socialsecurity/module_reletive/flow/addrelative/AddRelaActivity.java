/*
 * Form screen for adding a relative: name, ID number, insurance types, relationship and location,
 * then a POST through RelativeApi.addRelative. onCreate copies launch extras into the
 * RelativeState singleton before it binds views and attaches listeners. Small listener classes
 * keep a reference to this activity and read its package-private fields. Location and
 * insurance-type pickers report back through onActivityResult, while ConfirmClickListener
 * validates the form and then calls confirmAddRelative.
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.dolphin.module_route.view.SelectLocationActivity;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.network.ApiManager;
import com.calvatix.socialsecurity.module_common.network.ResponseObserver;
import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.RelativeEntity;
import com.calvatix.socialsecurity.module_reletive.bean.RelativeInsuranceType;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;
import com.calvatix.socialsecurity.module_reletive.api.RelativeApi;
import com.calvatix.socialsecurity.module_reletive.view.activity.ConfirmAddActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddRelaActivity extends UiBaseActivity {
  /**
   * Package-private so the listener classes in this package can read and write these views
   * directly.
   */
  EditText nameInput;
  EditText idCardInput;

  TextView insuranceTypeView;
  TextView relationView;
  private TextView locationView;

  /**
   * Sent to the insurance-type picker as its current selection and replaced by the picker's
   * result.
   */
  ArrayList<RelativeInsuranceType> selectedInsuranceTypes = new ArrayList<>();
  RelativeEntity relativeEntity = new RelativeEntity();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_rela);
    initToolbar("添加亲属", true, false);

    // bindViews must run before setupListeners, which attaches listeners to the bound views; with
    // the order swapped the fields are still null.
    loadIntentExtras();
    bindViews();
    setupListeners();
  }

  /**
   * Each extra overwrites the singleton only when present, so a value from an earlier launch
   * survives a launch that omits it.
   */
  private void loadIntentExtras() {
    if (getIntent().getStringExtra("Authorization") != null) {
      RelativeState.getInstance()
          .setAuthToken(getIntent().getStringExtra("Authorization"));
    }

    if (getIntent().getStringExtra("route_url") != null) {
      RelativeState.getInstance()
          .setRouteUrl(getIntent().getStringExtra("route_url"));
    }

    if (getIntent().getSerializableExtra("select_location") != null) {
      RelativeState.getInstance()
          .setSelectedLocation((FavoriteLocation) getIntent()
          .getSerializableExtra("select_location"));
    }

    if (getIntent().getSerializableExtra("currentUser") != null) {
      // A failed cast of currentUser is printed and skipped, so the remaining extras still load.
      try {
        RelativeState.getInstance()
            .setCurrentUser((UserInfo) getIntent().getSerializableExtra("currentUser"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (getIntent().getStringExtra("deviceToken") != null) {
      RelativeState.getInstance()
          .setDeviceToken(getIntent().getStringExtra("deviceToken"));
    }

    if (getIntent().getStringExtra("fileUrl") != null) {
      RelativeState.getInstance()
          .setFileUrl(getIntent().getStringExtra("fileUrl"));
    }

    if (getIntent().getStringExtra("centerUrl") != null) {
      RelativeState.getInstance()
          .setCenterUrl(getIntent().getStringExtra("centerUrl"));
    }

    if (!TextUtils.isEmpty(getIntent().getStringExtra("parentAppVersion"))) {
      RelativeState.getInstance()
          .setParentAppVersion(getIntent().getStringExtra("parentAppVersion"));
    }

    // Set only while still null, so the first launch fixes these flags for the process; a missing
    // extra defaults to true.
    if (RelativeState.getInstance().getVoiceOpen() == null) {
      RelativeState.getInstance()
          .setVoiceOpen(getIntent().getBooleanExtra("voiceOpen", true));
    }

    if (RelativeState.getInstance().getUserLocalRecon() == null) {
      RelativeState.getInstance()
          .setUserLocalRecon(getIntent().getBooleanExtra("isUserLocalRecon", true));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so the label also shows the state after returning from another screen.
    refreshLocationText();
  }

  private void refreshLocationText() {
    // All three parts must be non-empty. For example, province and city set but an empty county
    // shows the placeholder instead of a partial address.
    if (RelativeState.getInstance().getSelectedLocation() == null
        || TextUtils.isEmpty(RelativeState.getInstance().getSelectedLocation().getProvince())
        || TextUtils.isEmpty(RelativeState.getInstance().getSelectedLocation().getCity())
        || TextUtils.isEmpty(RelativeState.getInstance().getSelectedLocation().getCounty())) {
      locationView.setText("未选择");
    } else {
      locationView.setText(RelativeState.getInstance().getSelectedLocation().getProvince()
          + RelativeState.getInstance().getSelectedLocation().getCity()
          + RelativeState.getInstance().getSelectedLocation().getCounty());
    }

    // A fresh listener is attached on each refresh; it replaces the previous one.
    locationView.setOnClickListener(LocationClickListener.create(this));
  }

  private void bindViews() {
    nameInput = findViewById(R.id.add_relative_name);
    idCardInput = findViewById(R.id.add_relative_id_card);
    locationView = findViewById(R.id.add_insurance_location);
    insuranceTypeView = findViewById(R.id.add_insurance_type);
    relationView = findViewById(R.id.add_relative);
  }

  private void setupListeners() {
    nameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Keeps only characters in U+4E00–U+9FFF, the CJK Unified Ideographs block. For example,
        // "张a三": at i=1 'a' is deleted, i steps back to 0 and then forward to 1, where '三' is
        // kept, giving "张三". Editing the Editable here calls this watcher again, and that nested
        // pass finds nothing left to remove.
        if (s.length() > 0) {
          for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x4e00 || c > 0x9fff) {
              s.delete(i, i + 1);
              i--; // the next character moved into place i
            }
          }
        }

        // Checked after filtering, so only ideographs count toward the length of 6.
        if (s.length() == 6) {
          Toast.makeText(AddRelaActivity.this, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
        }
      }
    });
    insuranceTypeView.setOnClickListener(InsuranceTypeClickListener.create(this));

    // The same list instance goes to RelationClickListener and on to PickerSelectListener, so
    // picker indexes map straight onto its entries.
    List relations = Arrays.asList(
        getResources().getStringArray(R.array.relative));

    relationView.setOnClickListener(RelationClickListener.create(this, relations));

    findViewById(R.id.confirm_add_rela).setOnClickListener(ConfirmClickListener.create(this));
  }

  /**
   * Reads the selected location without a null check and relies on ConfirmClickListener having
   * rejected a null location first.
   */
  final void confirmAddRelative() {
    AppLogger.debug("invoke method confirmAddRelative");

    ArrayMap<String, Object> params = new ArrayMap<>();
    params.put("idNumber", idCardInput.getText().toString().trim());
    params.put("userName", nameInput.getText().toString().trim());
    // The picker result shows one type per line; newlines become commas, so "A\nB" is sent as
    // "A,B".
    params.put("insuranceType", insuranceTypeView.getText().toString().trim().replaceAll("\n", ","));
    params.put("province", RelativeState.getInstance().getSelectedLocation().getProvince());
    params.put("city", RelativeState.getInstance().getSelectedLocation().getCity());
    params.put("county", RelativeState.getInstance().getSelectedLocation().getCounty());
    params.put("remark", relationView.getText().toString().trim());

    // Mirrors the request so that AddRelativeResponseHandler can add the server's id and pass
    // the entity to the confirm screen.
    relativeEntity.setUserName(nameInput.getText().toString().trim());
    relativeEntity.setIdNumber(idCardInput.getText().toString().trim());
    relativeEntity.setProvince(RelativeState.getInstance().getSelectedLocation().getProvince());
    relativeEntity.setCity(RelativeState.getInstance().getSelectedLocation().getCity());
    relativeEntity.setCounty(RelativeState.getInstance().getSelectedLocation().getCounty());
    relativeEntity.setRemark(relationView.getText().toString().trim());

    // The base URL here is centerUrl from the launch intent, not the society-app-server host that
    // RelativeRepositoryImpl uses.
    ApiManager.RequestHelper.subscribe(
        ApiManager.RequestHelper.createService(
            RelativeState.getInstance().getCenterUrl() + "/foundation/v1.1/mobile/",
            RelativeApi.class).addRelative(RelativeState.getInstance().getAuthToken(), params),
        new ResponseObserver(this, true, AddRelativeResponseHandler.create(this)));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 9489 is the request code LocationClickListener uses for the location picker, which answers
    // with the same code.
    if (requestCode == 9489 && resultCode == SelectLocationActivity.RESULT_SELECTED) {
      if (data != null) {
        FavoriteLocation selectedLocation = (FavoriteLocation) data
            .getSerializableExtra("selectedLocation");
        RelativeState.getInstance().setSelectedLocation(selectedLocation);

        List<RouteEntity> result = new RouteManagerImpl().loadRouteByPlace(this,
            RelativeState.getInstance().getCurrentUser().getUserId(),
            selectedLocation.getProvince(),
            selectedLocation.getCity(),
            selectedLocation.getCounty(), false);

        // Only the first matching route is used; with no match the earlier routeUrl and fileUrl
        // stay as they were.
        if (!result.isEmpty()) {
          RelativeState.getInstance().setRouteUrl(result.get(0).getRouteUrl());
          RelativeState.getInstance().setFileUrl(result.get(0).getFileUrl());
        }

        // Updates the label now rather than waiting for onResume.
        refreshLocationText();
      }
    } else if (requestCode == 56165 && resultCode == 9310) {
      // 56165 is the request code InsuranceTypeClickListener starts the picker with.
      selectedInsuranceTypes = data.getParcelableArrayListExtra("selectedInsuranceType");
      StringBuilder stringBuilder = new StringBuilder();

      for (RelativeInsuranceType insuranceType : selectedInsuranceTypes) {
        stringBuilder.append(insuranceType.getName()).append("\n");
      }

      // Names are joined with a trailing newline and the substring drops that last character. For
      // example, "A\nB\n" becomes "A\nB".
      insuranceTypeView.setText(stringBuilder.toString()
          .substring(0, stringBuilder.toString().length() - 1));
    }
  }
}
