/*
 * Shows the support contacts for the user's saved location and, on request, a bottom sheet of
 * service phone numbers. Each time the screen resumes, it refreshes the title-bar location label
 * and asks the server for the contact list again. Province, city and county are sent only when all
 * three are set. A tap on the service-phone entry in the list starts a second request, which
 * carries the user name when the user is logged in. The phone responses show the sheet on code 0,
 * a prompt to leave feedback on 9002, and an error dialog otherwise.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogUtils;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.ContactUsAdapter;
import com.calvatix.socialsecurity.xiajin.app.adapter.PhoneAdapter;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.ServicePhone;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.FeedbackSubmitActivity;

import java.util.ArrayList;

public class ContactUsActivity extends BaseActivity{
    private int pendingRequests = 0;
    private TextView selectedAreaView;
    /**
     * The contact RecyclerView. initContactList() sets it during onCreate, and it stays null until
     * then.
     */
    RecyclerView contactList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setupTitleBar("联系我们", true, false);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Binds and configures the list here, not in onResume, so contactList is set before the
        // first loadContacts() call uses it.
        initContactList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a location changed on another screen appears when the user
        // comes back.
        showSelectedLocation();
        loadContacts();
    }

    private void showSelectedLocation() {
        TextView locationText = findViewById(R.id.action_select_location);
        // The label changes only when province, city and county are all non-empty. For example,
        // with a province and city but an empty county, it keeps whatever text it already had.
        if (SessionManager.getInstance().getFavoriteLocation() != null&&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                &&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())&&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            // Only the city is shown, even though all three parts were checked.
            locationText.setText(SessionManager.getInstance().getFavoriteLocation().getCity());
        }
    }

    private void initContactList() {
        selectedAreaView = (TextView) findViewById(R.id.selected_area);
        contactList = (RecyclerView) findViewById(R.id.notice_history_list);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        contactList.setHasFixedSize(false);
        contactList.setItemAnimator(new DefaultItemAnimator());
        // Turning nested scrolling off lets an enclosing scrolling parent handle the list's flings
        // instead of the RecyclerView.
        contactList.setNestedScrollingEnabled(false);
    }
    
    private void loadContacts() {
        // The map stays empty unless every location part is present, so the request never carries
        // a partial location.
        ArrayMap<String, Object> map = new ArrayMap<>();
        if (SessionManager.getInstance().getFavoriteLocation() != null&&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                &&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())&&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            map.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
            map.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
            map.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
        }
        // ResponseUnwrapper maps the raw service response before ContactUsListCallback receives
        // it, typed only as a raw ArrayList.
        ApiClient.execute(ApiClient.getInstance().getMainService().getContacts(map)
                        .map(new ResponseUnwrapper<>()),
                new ResponseObserver<ArrayList>(this, true, ContactUsListCallback.create(this)));
    }

    void showContactList(ArrayList list) {
        // A new adapter is built for each result, so a reload replaces the list rather than
        // appending to it.
        ContactUsAdapter contactUsAdapter = new ContactUsAdapter(list);
        contactUsAdapter.setOnServicePhoneClickListener(new ContactUsAdapter.OnServicePhoneClickListener() {
            @Override
            public void onServicePhoneClick() {
                loadServicePhone();
            }
        });
        contactList.setAdapter(contactUsAdapter);
    }
    
    private void loadServicePhone() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Uses the same all-or-nothing location rule as loadContacts().
        if (SessionManager.getInstance().getFavoriteLocation() != null&&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                &&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())&&!TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            map.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
            map.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
            map.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
        }
        // Login state is read at tap time, not when the list loaded. A logged-in user gets the
        // variant that also sends the user name.
        if (SessionManager.getInstance().getLoggedIn()) {
            // The logged-in and anonymous requests use separate callback factories, and the
            // logged-in one is not mapped through ResponseUnwrapper.
            ApiClient.execute(ApiClient.getInstance().getMainService().getSupportPhoneWithAuth(SessionManager.getInstance().getUserName(),map),
                    new ResponseObserver<>(this, true, ContactUsUserPhoneCallback.create(this)));
        } else {
            ApiClient.execute(ApiClient.getInstance().getMainService().getSupportPhone(map),
                    new ResponseObserver<>(this, true, ContactUsPhoneCallback.create(this)));
        }
    }

    void onUserServicePhoneLoaded(ResponseEntity entity) {
        // Code 0 means the data is cast to ServicePhone. For example, describe "Hotline", start
        // "08:30" and end "17:30" give the header "Hotline\n（08:30~17:30）".
        if (entity.getResultCode().intValue() == 0) {
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.service_phone_sheet);
            ((TextView) dialog.findViewById(R.id.dial_time_range))
                    .setText(((ServicePhone) entity.getData()).getDescribe() + "\n（"
                    + ((ServicePhone) entity.getData()).getStartTime() + "~"
                    + ((ServicePhone) entity.getData()).getEndTime() + "）");
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.service_phone_list);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(false);
            // The sheet's list shows the phone entries returned by getPhoneInfo().
            recyclerView.setAdapter(new PhoneAdapter(((ServicePhone) entity.getData()).getPhoneInfo()));
            // The cancel button gets a listener built around this dialog, so it closes only this
            // sheet.
            dialog.findViewById(R.id.cancel_dial).setOnClickListener(ContactUsUserSheetCancelListener.create(dialog));
            dialog.show();
        } else if (entity.getResultCode().intValue() == 9002) {
            // offer to leave feedback instead
            DialogUtils.createDialog(this, entity.getMessage(), "去留言", "取消",
                    new DialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            // The feedback screen opens on top of this activity, which stays on
                            // the back stack.
                            startActivity(new Intent(ContactUsActivity.this, FeedbackSubmitActivity.class));
                        }
                        @Override
                        public void onNegativeClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // Any code other than 0 or 9002 falls through to here, and ApiException turns the
            // entity into display text.
            showMessageDialog(ApiException.resolveErrorMessage(entity));
        }
    }

    void onServicePhoneLoaded(ResponseEntity entity) {
        // This matches the logged-in handler except that the cancel listener comes from
        // ContactUsSheetCancelListener.
        if (entity.getResultCode().intValue() == 0) {
            BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.service_phone_sheet);
            ((TextView) dialog.findViewById(R.id.dial_time_range))
                    .setText(((ServicePhone) entity.getData()).getDescribe() + "\n（"
                    + ((ServicePhone) entity.getData()).getStartTime() + "~"
                    + ((ServicePhone) entity.getData()).getEndTime() + "）");
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.service_phone_list);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(new PhoneAdapter(((ServicePhone) entity.getData()).getPhoneInfo()));
            dialog.findViewById(R.id.cancel_dial).setOnClickListener(ContactUsSheetCancelListener.create(dialog));
            dialog.show();
        } else if (entity.getResultCode().intValue() == 9002) {
            // offer to leave feedback instead
            DialogUtils.createDialog(this, entity.getMessage(), "去留言", "取消",
                    new DialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(ContactUsActivity.this, FeedbackSubmitActivity.class));
                        }
                        @Override
                        public void onNegativeClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            showMessageDialog(ApiException.resolveErrorMessage(entity));
        }
    }

    /**
     * Only dismisses the sheet; the clicked view is not used.
     */
    static void onUserSheetCancel(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    static void onSheetCancel(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * A single-button notice. Both the positive and the negative callback dismiss, so every way of
     * closing it ends the same way.
     */
    public void showMessageDialog(String message) {
        DialogUtils.createDialog(this, message, "知道了",
                new DialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                    @Override
                    public void onNegativeClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
