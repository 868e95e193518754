/*
 * Lists service phone entries by their description. Tapping one opens the dialer with that entry's
 * number already filled in.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PhoneInfo;

import java.util.List;

public class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.PhoneViewHolder> {

    List<PhoneInfo> phones;

    public PhoneAdapter(List<PhoneInfo> phones) {
        this.phones = phones;
    }

    @Override
    public PhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_phone_item, parent, false);
        PhoneViewHolder viewHolder = new PhoneViewHolder(itemView);
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PhoneViewHolder holder, int position) {
        // Reads the item through the holder's adapter position rather than the position argument.
        holder.describeView.setText(phones.get(holder.getAdapterPosition()).getDescribe());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number in the dialer and does not place the call,
                // so it needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(holder.getAdapterPosition()).getPhonenumber()));
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    class PhoneViewHolder extends RecyclerView.ViewHolder {

        private TextView describeView;

        public PhoneViewHolder(View itemView) {
            super(itemView);
            describeView = itemView.findViewById(R.id.service_phone_text);
        }
    }
}
