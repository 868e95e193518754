/*
 * Shows a fixed list of items in rows that are all inflated from one layout. All per-row work is
 * done by the bind function, which runs each time RecyclerView binds a row.
 */
package com.calvatix.socialsecurity.module_common.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One row layout for every item; bind fills a row from its item and position.
 */
class TypedItemAdapter<T>(private val layoutId: Int,
                          private val items: List<T>,
                          private val bind: (View, T, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holder adds no fields, so bind must find its views inside the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {}

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(holder.itemView, items[position], position)
    }
}
