/*
 * Shows the user's system messages in a list and saves the create time of one chosen message.
 * onCreate inflates and binds the layout and wires the back action. setupRecyclerView then
 * configures the list and sends the request. The reply reaches handleMessages through
 * SystemMessageResponseCallback, which either fills the adapter or shows an error dialog.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.SystemMessageAdapter;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemMessage;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {
    /**
     * ButterKnife binds this field in onCreate. setupRecyclerView and handleMessages use it
     * without a null check, so the layout must contain this view.
     */
    @Nullable
    @BindView(R.id.message_list)
    RecyclerView messageList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.activity_system_message);
        // Binding has to come after setContentView, because it looks views up in the layout that
        // was just inflated.
        ButterKnife.bind(this);

        setupTitleBar("我的消息", true, false);
        setHomeClickListener(SystemMessageBackListener.create(this));

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setHasFixedSize(false);
        messageList.setItemAnimator(new DefaultItemAnimator());

        loadSystemMessages();
    }

    private void loadSystemMessages() {
        ArrayMap<String, String> param = new ArrayMap<>();
        // If the package lookup fails, the exception is only printed, and the request is still
        // sent with an empty parameter map.
        try {
            param.put("appVersion", "Qiandongnan-Android-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The reply goes to handleMessages through SystemMessageResponseCallback, which casts it
        // to ResponseEntity.
        ApiClient.execute(
            ApiClient.getInstance()
                .getMainService()
                .getSystemMessages(param),
            new ResponseObserver(this, true, SystemMessageResponseCallback.create(this))
        );
    }

    /**
     * Result code 0 counts as success. Any other code shows a one-button dialog with the text from
     * ApiException.resolveErrorMessage, and both dialog actions dismiss it.
     */
    void handleMessages(ResponseEntity responseEntity) {
        if (responseEntity.getResultCode() == 0) {
            // A null payload is replaced with an empty list, so the loop, the adapter and the
            // isEmpty check below all get a list to work on.
            if (responseEntity.getData() == null) {
                responseEntity.setData(new ArrayList<SystemMessage>());
            }
            for (SystemMessage systemMessage : (List<SystemMessage>) responseEntity.getData()) {
                // Every message's title is overwritten with the same fixed string, whatever the
                // server sent.
                systemMessage.setTitle("系统消息");
            }

            SystemMessageAdapter systemMessageAdapter = new SystemMessageAdapter((List<SystemMessage>) responseEntity.getData());
            messageList.setAdapter(systemMessageAdapter);

            // Collections.max throws on an empty collection, which is why this guard exists. With
            // no messages, the stored time stays as it was.
            if (!((List<SystemMessage>) responseEntity.getData()).isEmpty()) {
                // The choice follows SystemMessage's compareTo. Of three messages it returns the
                // one ranked above the other two, and only that one's createTime is written.
                SystemMessage systemMessage = Collections.max((List<SystemMessage>) responseEntity.getData());
                SharedPreferences.Editor editor = getSharedPreferences("systemMessageLastModifyTime", MODE_PRIVATE).edit();
                editor.putString("systemMessageLastModifyTimeValue", systemMessage.getCreateTime());
                editor.apply();
            }
        } else {
            Dialog dialog = DialogHelper.DialogUtils.createDialog(
                    SystemMessageActivity.this,
                    ApiException.resolveErrorMessage(responseEntity),
                    "知道了",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }
}
