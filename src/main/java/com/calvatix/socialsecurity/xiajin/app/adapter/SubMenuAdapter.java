/*
 * Shows submenu entries, each with a coloured badge holding the first character of its name.
 * Tapping an entry with a subNav opens SocialCardSubListActivity with the converted child menus
 * and the entry's name as the title. An entry without a subNav only shows a short toast.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SocialCardSubListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.SubMenuViewHolder> {

    /**
     * The constructor replaces this with the caller's list.
     */
    List<SocialCardMenuBean> menus = new ArrayList<>();

    public SubMenuAdapter(List<SocialCardMenuBean> menus) {
        this.menus = menus;
    }

    @Override
    public SubMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_menu_list_item, parent, false);
        return new SubMenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SubMenuViewHolder holder, int position) {
        holder.titleView.setText(menus.get(holder.getAdapterPosition()).getMenuName());
        // substring(0, 1) needs a non-null name of at least one character; an empty name throws
        // here.
        holder.iconTextView.setText(menus.get(holder.getAdapterPosition()).getMenuName().substring(0, 1));
        // Badge colours cycle through six colour groups by position. For example, position 7 gives
        // 7 % 6 = 1 and uses group 02. If the position is NO_POSITION (-1), the result is -1, no
        // case matches, and the card keeps its previous colour.
        switch (holder.getAdapterPosition() % 6) {
            case 0:
                holder.iconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_01));
                break;
            case 1:
                holder.iconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_02));
                break;
            case 2:
                holder.iconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_03));
                break;
            case 3:
                holder.iconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_04));
                break;
            case 4:
                holder.iconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_05));
                break;
            case 5:
                holder.iconContainer.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.sub_menu_color_group_06));
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-null subNav is passed to toSocialCardMenus. Without one, the tap
                // shows a toast and opens nothing.
                if (menus.get(holder.getAdapterPosition()).getSubNav() != null) {
                    holder.itemView.getContext().startActivity(
                            new Intent(holder.itemView.getContext(), SocialCardSubListActivity.class)
                                    .putExtra("menuBeanList", (Serializable) InputUtils.toSocialCardMenus(menus.get(holder.getAdapterPosition()).getSubNav()))
                                    .putExtra("title", menus.get(holder.getAdapterPosition()).getMenuName()));
                } else {
                    Toast.makeText(holder.itemView.getContext(), "该功能尚未开通", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    class SubMenuViewHolder extends RecyclerView.ViewHolder {

        private TextView iconTextView, titleView;
        private CardView iconContainer;

        public SubMenuViewHolder(View itemView) {
            super(itemView);
            iconTextView = itemView.findViewById(R.id.sub_menu_icon_text);
            iconContainer = itemView.findViewById(R.id.sub_menu_icon_container);
            titleView = itemView.findViewById(R.id.sub_menu_title_text);
        }
    }
}
