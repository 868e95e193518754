/*
 * Shows the top-level social card menu as titled icons loaded with Picasso. Tapping a menu turns
 * its subNav into a menu list and opens SocialCardSubListActivity with that list and the menu name
 * as the title.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SocialCardSubListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialCardMenuAdapter extends RecyclerView.Adapter<SocialCardMenuAdapter.MenuViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument, so the adapter works on the
     * caller's list.
     */
    List<SocialCardMenuBean> menus = new ArrayList<>();

    public SocialCardMenuAdapter(List<SocialCardMenuBean> menus) {
        this.menus = menus;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_card_item, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {
        holder.titleView.setText(menus.get(holder.getAdapterPosition()).getMenuName());
        // An empty icon string is swapped for a fixed non-empty one so Picasso never gets an empty
        // path; the placeholder drawable shows while the image loads.
        com.squareup.picasso.Picasso.get()
                .load(TextUtils.isEmpty(menus.get(holder.getAdapterPosition()).getMenuIco()) ? "aaa" : menus.get(holder.getAdapterPosition()).getMenuIco())
                .placeholder(R.drawable.placeholder_image)
                .into(holder.iconView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The converted list is cast to Serializable to fit putExtra, so toSocialCardMenus
                // must return a Serializable list or this cast fails on the tap.
                holder.itemView.getContext().startActivity(
                        new Intent(holder.itemView.getContext(), SocialCardSubListActivity.class)
                                .putExtra("menuBeanList", (Serializable) InputUtils.toSocialCardMenus(menus.get(holder.getAdapterPosition()).getSubNav()))
                                .putExtra("title", menus.get(holder.getAdapterPosition()).getMenuName()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.menu_text_title);
            iconView = itemView.findViewById(R.id.menu_icon_image);
        }
    }
}
