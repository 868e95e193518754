/*
 * Shows agent members in a RecyclerView with each member's name, id number, and a status label
 * whose text, colour and avatar come from the raw auth status; a separate auth-detail mode swaps
 * in other fields. A long press on a row with dbType "1" turns on a selection mode, in which rows
 * show checkboxes and taps toggle them. Checked rows are kept as member ids in selectedIds, which
 * getSelectedIds, selectAll and clearSelection read or change. Subclasses handle long presses
 * through onMemberClick, and an optional AgentMemberCallback gets plain taps outside selection
 * mode.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.agent.AgentMemberCallback;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class AgentMemberAdapter extends RecyclerView.Adapter<AgentMemberAdapter.MemberViewHolder> {

    private ArrayList<AgentMember> members = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * After a long press sets this to true, nothing in this class sets it back to false.
     */
    private boolean selectionMode = false;
    /**
     * Selection is keyed by member id rather than position, so a row keeps its check state through
     * rebinds and recycling.
     */
    private Set<Long> selectedIds = new HashSet<>();
    private AgentMemberCallback memberSelectListener;
    private Context context;
    private boolean allSelected = false;

    private boolean authDetailMode;

    /**
     * The caller's list is kept by reference, so clearSelection also empties the list the caller
     * passed in.
     */
    public AgentMemberAdapter(Context context, ArrayList<AgentMember> members, boolean authDetailMode) {
        inflater = LayoutInflater.from(context);
        this.members = members;
        this.context = context;
        this.authDetailMode = authDetailMode;

    }


    /**
     * Returns the adapter's own set rather than a copy, so a caller's changes show up as check
     * states on the next bind.
     */
    public Set<Long> getSelectedIds() {
        return selectedIds;
    }

    public void setMemberSelectListener(AgentMemberCallback memberSelectListener) {
        this.memberSelectListener = memberSelectListener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.member_list_item, parent, false);
        MemberViewHolder holder = new MemberViewHolder(view);
        holder.setIsRecyclable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {

        if (members == null || members.get(position) == null) return;
        // The checkbox is only ever made visible here, and this method never hides it again.
        if (selectionMode) {
            holder.deleteCheck.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind and looks up the member by the holder's position
        // when it fires, so a recycled holder never writes the id of its old row. It is attached
        // before the check state is restored below, so the restore also passes through it; that
        // only re-adds an id that is already present or removes one that is absent.
        holder.deleteCheck.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                selectedIds.add(members.get(holder.getAdapterPosition()).getId());
            } else {
                selectedIds.remove(members.get(holder.getAdapterPosition()).getId());
            }
        });
        // restore the check state of this row from the selected ids
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // This is true only if the row's id is among selectedIds. The set is scanned on the
            // main thread, where taps change it, and the result is applied there.
            boolean selected = false;
            for (Long id : selectedIds) {
                selected = members.get(holder.getAdapterPosition()).getId().equals(id) ? true : selected;
            }
            // The main-thread scheduler runs this block later instead of inline, so the checkbox
            // gets its state after onBindViewHolder has returned.
            emitter.onNext(selected);
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checked -> holder.deleteCheck.setChecked(checked), Throwable::printStackTrace);

        // A name equal to the logged-in user's name from SessionManager gets the suffix "（本人）"; a
        // null name skips the check.
        if (members.get(position).getUserName() != null && members.get(position).getUserName().equals(SessionManager.getInstance().getUserInfo().getUserName())) {
            holder.nameView.setText(members.get(position).getUserName() + "（本人）");
        } else {
            holder.nameView.setText(members.get(position).getUserName());
        }

        holder.idNumberView.setText(members.get(position).getIdNumber());
        // Four raw values are renamed for display: "已缴" to "已缴费", "代办" to "尚未认证", "待审" to "已提交"
        // and "通过" to "已通过". For example, "待审" is shown as "已提交" in blue with the blue avatar. An
        // empty status skips the switch and shows no text. An unlisted value is shown unchanged
        // and keeps the colour and avatar the holder had before.
        String payState = members.get(position).getAuthStatus();
        if (!TextUtils.isEmpty(payState)) {
            switch (payState) {
                case "已缴":
                    payState = "已缴费";
                    holder.payStateView.setTextColor(Color.parseColor("#FF3DF085"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_green);
                    break;
                case "代缴":
                    holder.payStateView.setTextColor(Color.parseColor("#FFFFA64C"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_orange);
                    break;
                case "尚未认证":
                    holder.payStateView.setTextColor(Color.parseColor("#FFFFA64C"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_orange);
                    break;
                case "代办":
                    payState = "尚未认证";
                    holder.payStateView.setTextColor(Color.parseColor("#FFFFA64C"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_orange);
                    break;
                case "已提交":
                    holder.payStateView.setTextColor(Color.parseColor("#FF4CA6FF"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_blue);
                    break;
                case "待审":
                    payState = "已提交";
                    holder.payStateView.setTextColor(Color.parseColor("#FF4CA6FF"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_blue);
                    break;
                case "提交成功":
                    holder.payStateView.setTextColor(Color.parseColor("#FF4CA6FF"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_blue);
                    break;
                case "通过":
                    payState = "已通过";
                    holder.payStateView.setTextColor(Color.parseColor("#FF3DF085"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_green);
                    break;
                case "已通过":
                    holder.payStateView.setTextColor(Color.parseColor("#FF3DF085"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_green);
                    break;
                case "不通过":
                    holder.payStateView.setTextColor(Color.parseColor("#FFFF0048"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_red);
                    break;
                case "未通过":
                    holder.payStateView.setTextColor(Color.parseColor("#FFFF0048"));
                    holder.avatarView.setImageResource(R.drawable.ic_user_avatar_red);
                    break;
                default:
                    break;
            }

        }
        holder.payStateView.setText(payState);

        // A long press on a dbType "1" row turns on selection mode with that row already checked,
        // then rebinds every row so each one shows its checkbox. Other rows only reach
        // onMemberClick. Returning true consumes the event, so no click follows.
        holder.contentView.setOnLongClickListener(view -> {
            if ("1".equals(members.get(holder.getAdapterPosition()).getDbType())) {
                selectionMode = true;
                selectedIds.add(members.get(holder.getAdapterPosition()).getId());
                onMemberClick(members.get(holder.getAdapterPosition()));
                notifyDataSetChanged();
            } else {
                onMemberClick(members.get(holder.getAdapterPosition()));
            }
            return true;
        });
        // In selection mode a tap flips the checkbox, and the change listener above updates
        // selectedIds.
        holder.contentView.setOnClickListener(view -> {
            if (selectionMode) {
                holder.deleteCheck.setChecked(!holder.deleteCheck.isChecked());
            } else if (memberSelectListener != null) {
                memberSelectListener.onAgentMember(members.get(holder.getAdapterPosition()));
            }
        });

        // These settings override the normal binding above: the avatar is hidden and the status
        // turns grey and shows the raw auth status, which undoes the renames. When an auth time
        // exists, the id-number view shows that time and the id number moves to the second view.
        if (authDetailMode) {
            holder.avatarView.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.insuranceTypeView.setVisibility(View.VISIBLE);
            holder.payStateView.setTextColor(Color.parseColor("#757575"));
            holder.payStateView.setText(members.get(holder.getAdapterPosition()).getAuthStatus());
            if (members.get(holder.getAdapterPosition()).getAuthTime() != null) {

                holder.idNumberView.setText("认证时间：" + members.get(holder.getAdapterPosition()).getAuthTime());
                holder.newIdNumberView.setText(members.get(holder.getAdapterPosition()).getIdNumber());

            } else {
                holder.newIdNumberView.setText("");
            }
            if (members.get(holder.getAdapterPosition()).getDbType() != null) {
                // The status becomes authYear, "年", authMonth and "月" joined together. Like the
                // "0" views below, these views are only made visible here and are never hidden.
                if (members.get(holder.getAdapterPosition()).getDbType().equals("1")) {
                    holder.insuranceTypeView.setText("");
                    holder.stateImage.setVisibility(View.VISIBLE);
                    holder.payStateView.setText(members.get(holder.getAdapterPosition()).getAuthYear() + "年" + members.get(holder.getAdapterPosition()).getAuthMonth() + "月");
                } else if (members.get(holder.getAdapterPosition()).getDbType().equals("0")) {
                    holder.minePayStateView.setVisibility(View.VISIBLE);
                    holder.minePayMoneyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return members.size();
    }


    public abstract void onMemberClick(AgentMember member);


    class MemberViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView nameView;
        private AppCompatTextView idNumberView;
        private AppCompatTextView newIdNumberView;
        private ImageView avatarView;
        private TextView payStateView, insuranceTypeView;
        private LinearLayout contentView;
        private CheckBox deleteCheck;
        private ImageView stateImage;
        private TextView minePayStateView, minePayMoneyView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.member_name);
            idNumberView = itemView.findViewById(R.id.member_id_number);
            newIdNumberView = itemView.findViewById(R.id.member_id_number_new);

            avatarView = itemView.findViewById(R.id.user_fake_avatar);
            contentView = itemView.findViewById(R.id.content_view);
            deleteCheck = itemView.findViewById(R.id.member_delete_check);
            payStateView = itemView.findViewById(R.id.pay_state);
            insuranceTypeView = itemView.findViewById(R.id.member_insurance_type);
            stateImage = itemView.findViewById(R.id.state_image);
            minePayStateView = itemView.findViewById(R.id.member_mine_pay_state);
            minePayMoneyView = itemView.findViewById(R.id.mine_pay_money);
        }
    }


    /**
     * Clears the member list as well as the selection, so the list shows no rows afterwards.
     */
    public void clearSelection() {
        members.clear();
        selectedIds.clear();
        notifyDataSetChanged();
    }


    /**
     * Alternates between checking every current member and checking none. With three members, the
     * first call leaves three ids and the next leaves none. The allSelected flag tracks only these
     * calls, not single taps, and ids checked by hand are dropped either way.
     */
    public void selectAll() {
        selectedIds.clear();
        if (!allSelected) {
            allSelected = true;
            for (AgentMember member : this.members) selectedIds.add(member.getId());
        } else {
            allSelected = false;
        }
        notifyDataSetChanged();
    }
}
