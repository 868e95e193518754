/*
 * Lists the user's common contacts in a RecyclerView backed by the contacts field. Contacts are
 * loaded through RelativeRepositoryImpl and deleted through RelativeApi directly. The launching
 * intent's extras are first copied into RelativeState with keepExtras, because both the load and
 * the delete read the token from there. A successful delete triggers a full reload rather than
 * removing the row locally.
 */
package com.calvatix.socialsecurity.module_reletive.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.network.ApiManager;
import com.calvatix.socialsecurity.module_common.network.ResponseObserver;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.adapter.RelativeMemberAdapter;
import com.calvatix.socialsecurity.module_reletive.api.RelativeApi;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.callback.RelativeRepositoryImpl;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;

import java.util.ArrayList;

import kotlin.Unit;

/** The user's common contacts, each with a delete action. */
@Route(path = "/rela/view/contact")
public class ContactActivity extends UiBaseActivity {
    /**
     * This is the adapter's only backing list. load clears and refills it in place, so the adapter
     * keeps pointing at the same object.
     */
    private final ArrayList<ContactInfo> contacts = new ArrayList<>();
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rela_activity_contact);
        initTitle("常用联系人");
        RelaSocialCardActivity.keepExtras(getIntent());
        list = findViewById(R.id.rela_contact_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RelativeMemberAdapter.Holder>() {
            @Override
            public RelativeMemberAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RelativeMemberAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rela_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RelativeMemberAdapter.Holder holder, int position) {
                ContactInfo contact = contacts.get(position);
                holder.name.setText(contact.getUserName());
                holder.info.setText(contact.getIdNumber());
                holder.action.setText("删除");
                // The listener captures the contact bound at this position; rebinding a recycled
                // holder replaces it.
                holder.action.setOnClickListener(v -> delete(contact));
            }

            @Override
            public int getItemCount() {
                return contacts.size();
            }
        });
        load();
    }

    private void load() {
        new RelativeRepositoryImpl().fetchCommonContacts(new ResponseObserver<>(this, false, response -> {
            // Only code 0 refreshes the list. Any other code, or a null code, leaves the current
            // rows and the empty view as they were.
            if (response.getResultCode() != null && response.getResultCode() == 0) {
                contacts.clear();
                // Null data counts as no contacts, so the empty view shows.
                if (response.getData() != null) contacts.addAll(response.getData());
                list.getAdapter().notifyDataSetChanged();
                // The empty view is visible only for an empty list: 0 contacts shows it and 3
                // contacts hide it.
                findViewById(R.id.rela_contact_empty).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            }
            return Unit.INSTANCE;
        }));
    }

    private void delete(ContactInfo contact) {
        // Load goes through the society-app-server host, but delete builds its service on
        // centerUrl from RelativeState. Both append /foundation/v1.1/mobile/.
        ApiManager.RequestHelper.subscribe(ApiManager.RequestHelper.createService(
                RelativeState.getInstance().getCenterUrl() + "/foundation/v1.1/mobile/", RelativeApi.class)
                        .deleteCommonContact(RelativeState.getInstance().getAuthToken(), contact.getCommonId()),
                new ResponseObserver<>(this, true, response -> {
                    // On success the list is fetched again. On failure the server's message is
                    // shown in a toast and the row stays.
                    if (response.getResultCode() != null && response.getResultCode() == 0) {
                        load();
                    } else {
                        Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    return Unit.INSTANCE;
                }));
    }
}
