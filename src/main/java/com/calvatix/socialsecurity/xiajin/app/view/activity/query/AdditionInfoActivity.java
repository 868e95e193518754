/*
 * Builds a form from the extra-field rules in the "additionRules" extra and collects the entered
 * values, together with the session's identity, in formValues. On submit it posts them to the
 * route found for the user's latest stored favourite location.
 * IntegratedQueryActivity.queryByRoute opens this screen with those rules and an "insuranceType"
 * extra, and that extra is used again in the route lookup. A zero result code hands over to
 * QueryDetailActivity and closes the form. Any other code shows the server message in a dialog and
 * leaves the form open.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.dolphin.module_route.database.dao.RouteDaoUtil;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AdditionInfo;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;

import person.coine.riven.dynamic_form.DynamicFormBuilder;
import person.coine.riven.dynamic_form.field.DynamicFormField;

import java.util.ArrayList;
import java.util.List;

public class AdditionInfoActivity extends BaseActivity {

    /**
     * Both data-access helpers are built in onCreate, and only the submit handler reads them.
     */
    RouteDaoUtil routeDao;
    FavoriteLocationDaoUtil favoriteLocationDao;
    /**
     * Request body for postUrlWithToken. It starts with the session's encrypted id number, encrypted
     * phone and user name. Each generated field then adds an entry under its field name, and
     * routeId is added at submit time. A field named "userName" replaces the session name.
     */
    ArrayMap<String, Object> formValues = new ArrayMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addition_info);
        setupTitleBar("补充信息", true, false);
        routeDao = new RouteDaoUtil(this);
        favoriteLocationDao = new FavoriteLocationDaoUtil(this);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        FrameLayout formContainer = ((FrameLayout) findViewById(R.id.generated_container));
        // The cast requires the caller to put a serializable ArrayList of AdditionInfo under this
        // key. Each entry supplies a field hint and the key that the field's value is stored
        // under.
        List<AdditionInfo> additionInfos =
                (ArrayList<AdditionInfo>) getIntent().getSerializableExtra("additionRules");
        final DynamicFormBuilder dynamicFormBuilder = DynamicFormBuilder.create(this);
        // These reads need a logged-in session, because getUserInfo() is dereferenced without a
        // check.
        formValues.put("idNumberEnc", SessionManager.getInstance().getUserInfo().getIdNumberEnc());
        formValues.put("userPhoneEnc", SessionManager.getInstance().getUserInfo().getUserPhoneEnc());
        formValues.put("userName", SessionManager.getInstance().getUserInfo().getUserName());
        View generatedForm = null;
        // A field writes into formValues only when its value changes, so a field the user never
        // edits is absent from the request. generatedForm keeps the view from the last addField
        // call, and stays null for an empty rule list, which adds no form.
        for (final AdditionInfo info : additionInfos) {
            // Each callback captures its own rule, so an edit is stored under that rule's
            // getFieldName(). If two rules share a name, they share one key and the later edit
            // wins.
            DynamicFormField field = new DynamicFormField(this, null, info.getFieldHint()) {
                @Override
                public void onValueChanged(String changedValue) {
                    formValues.put(info.getFieldName(), changedValue);
                }
            };
            generatedForm = dynamicFormBuilder.addField(field);
        }
        if (generatedForm != null) {
            formContainer.addView(generatedForm);
        }
        findViewById(R.id.action_submit_form).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation looks at the name held in formValues, whether it came from the
                // session or from a "userName" field. If that value is an empty string, the toast
                // 姓名不能为空 (name cannot be empty) shows. A non-empty name that fails
                // InputUtils.isValidChineseName gets 请输入合法的姓名 (enter a valid name). In both cases
                // no request is sent.
                if (TextUtils.isEmpty((CharSequence) formValues.get("userName"))) {
                    Toast.makeText(AdditionInfoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (!InputUtils.isValidChineseName((String) formValues.get("userName"))) {
                    Toast.makeText(AdditionInfoActivity.this, "请输入合法的姓名", Toast.LENGTH_SHORT).show();
                } else {
                    // The location comes from favoriteLocationDao's latest entry for the session
                    // user id.
                    FavoriteLocation favoriteLocation =
                            favoriteLocationDao.queryLatest(SessionManager.getInstance().getUserInfo().getUserId());
                    if (favoriteLocation != null) {
                        // Routes are filtered by province, city, county, the insuranceType extra
                        // and the fixed "2". Only the first match is used, and an empty result
                        // ends the click without a request or a message.
                        List<RouteEntity> routeEntityList = routeDao.queryRouteByLocation(favoriteLocation.getProvince(),
                                favoriteLocation.getCity(), favoriteLocation.getCounty(),
                                getIntent().getStringExtra("insuranceType"), "2");
                        if (!routeEntityList.isEmpty()) {
                            String baseUrl = routeEntityList.get(0).getRouteUrl();
                            // routeId is put on every submit, so a resubmit overwrites the earlier
                            // value in the same map.
                            formValues.put("routeId", routeEntityList.get(0).getId());
                            // The endpoint joins the route URL, "/foundation/v1.1/mobile/" and the
                            // route's checkApiPath. For a route URL U and path P, the post goes to
                            // U/foundation/v1.1/mobile/P, carrying the session user name and the
                            // whole formValues map.
                            ApiClient.execute(ApiClient.getInstance().createService(baseUrl)
                                            .postUrlWithToken(baseUrl + "/foundation/v1.1/mobile/"
                                                + routeEntityList.get(0).getCheckApiPath(),
                                                    SessionManager.getInstance().getUserName(), formValues),
                                    new ResponseObserver(AdditionInfoActivity.this, true,
                                                new ResultCallback() {
                                        @Override
                                        public void onResult(Object response) {
                                            ResponseEntity responseEntity = ((ResponseEntity) response);
                                            Log.d("submit_addition_info", "onCreate: result code:"
                                                    + responseEntity.getResultCode());
                                            // On success the detail screen opens titled 医疗保险,
                                            // which QueryDetailActivity maps to type "2". finish()
                                            // keeps the form off the back stack.
                                            if (responseEntity.getResultCode() == 0) {
                                                startActivity(new Intent(AdditionInfoActivity.this,
                                                        QueryDetailActivity.class).putExtra("siType", "医疗保险"));
                                                finish();
                                            } else {
                                                Log.e("submit", "onCreate: " + responseEntity.getMessage());
                                                // On a non-zero code the form keeps its values, and
                                                // the dialog's one button only dismisses it, so the
                                                // user can edit and submit again.
                                                DialogHelper.DialogUtils.createDialog(AdditionInfoActivity.this,
                                                        responseEntity.getMessage(), "知道了",
                                                        new DialogHelper.DialogListener() {
                                                            @Override
                                                            public void onConfirm(DialogInterface dialog, View v) {
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onCancel(DialogInterface dialog, View v) {

                                                            }
                                                        }).show();
                                            }
                                        }
                                    }));
                        }
                    } else {
                        // Reached when no favourite location is stored for the user. The text says
                        // this area is not yet open.
                        Toast.makeText(AdditionInfoActivity.this, "该地区尚未开通", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        findViewById(R.id.action_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Customer service is tagged with the QUERY_VERIFICATION page code, while the
                // query overview uses QUERY.
                startActivity(new Intent(AdditionInfoActivity.this, CustomerServiceActivity.class)
                        .putExtra("enterPage", AppConstants.PageCode.QUERY_VERIFICATION.getCode()));
            }
        });
    }
}
