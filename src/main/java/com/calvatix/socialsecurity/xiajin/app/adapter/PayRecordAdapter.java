package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;

import java.util.ArrayList;

/** Payment records, one row each with the payer's name and id number. */
public class PayRecordAdapter extends RecyclerView.Adapter<PayRecordAdapter.RecordViewHolder> {
    private final ArrayList<PayRecord> records;

    public PayRecordAdapter(ArrayList<PayRecord> records) {
        this.records = records;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        holder.name.setText(records.get(position).getUserName());
        holder.idNumber.setText(records.get(position).getIdNumber());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView idNumber;

        RecordViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.pay_record_name);
            idNumber = itemView.findViewById(R.id.pay_record_id_number);
        }
    }
}
