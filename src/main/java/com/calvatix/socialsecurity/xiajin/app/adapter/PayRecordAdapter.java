/*
 * Binds each PayRecord to a pay_record_item row with four text views that are looked up once per
 * view holder. The adapter keeps the caller's list and reads it on every bind, so a caller that
 * changes the list must call a notify method to refresh rows.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;

import java.util.ArrayList;

/** Payment records, one row each with the year and month, the amount, and the payer's name and id number. */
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
        PayRecord record = records.get(position);
        // Year and month are joined as given with no zero padding, so month "5" stays 5; a null
        // part prints as the word null.
        holder.month.setText(record.getPayYear() + "年" + record.getPayMonth() + "月");
        // toPlainString never uses exponent notation, so 1.2E+3 shows as 1200; a null amount shows
        // a dash.
        holder.amount.setText(record.getPayMoney() == null ? "—" : record.getPayMoney().toPlainString());
        holder.name.setText(record.getUserName());
        holder.idNumber.setText(record.getIdNumber());
    }

    @Override
    public int getItemCount() {
        // There is no null check here, unlike PayCategoryAdapter, so the list passed in must not
        // be null.
        return records.size();
    }

    /**
     * Holds the four row views so findViewById runs once per inflated row, not on every bind.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        final TextView month;
        final TextView amount;
        final TextView name;
        final TextView idNumber;

        RecordViewHolder(View itemView) {
            super(itemView);
            month = itemView.findViewById(R.id.pay_record_item_month);
            amount = itemView.findViewById(R.id.pay_record_item_person_amount);
            name = itemView.findViewById(R.id.pay_record_name);
            idNumber = itemView.findViewById(R.id.pay_record_id_number);
        }
    }
}
