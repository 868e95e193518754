/*
 * Shows two fixed groups of insurance types, endowment and medical, as two-column grids, and lets
 * the user pick one option per group. initData builds the options and marks any preselected ones
 * from the "selectList" extra. initViews then hands the same lists to the adapters. The item
 * binders paint each cell's checked state and send taps to checkItem, which flips flags on the
 * shared entries, keeps returnList in step and redraws that grid. Confirming returns returnList as
 * "selectedInsuranceType" with result code 9310, or shows a toast if it is empty.
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.calvatix.socialsecurity.module_common.base.TypedItemAdapter
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_reletive.R
import com.calvatix.socialsecurity.module_reletive.bean.RelativeInsuranceType
import kotlinx.android.synthetic.main.activity_select_insurance_type.*
import kotlinx.android.synthetic.main.item_relative_insurance_type.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import java.util.ArrayList

class SelectInsuranceTypeActivity : UiBaseActivity() {

    /**
     * The endowment grid's data. Its entries are the same objects that checkItem adds to
     * returnList, so an isChecked change shows in both.
     */
    val endowmentList: MutableList<RelativeInsuranceType> = mutableListOf()
    val medicalList: MutableList<RelativeInsuranceType> = mutableListOf()

    /**
     * The confirm button returns this list. It is seeded from the incoming selection and then
     * edited only by checkItem.
     */
    val returnList: MutableList<RelativeInsuranceType> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_insurance_type)
        initTitle("选择参保险种")
        // The data is filled before the adapters are built, so the first layout already shows the
        // options and their checked state.
        initData()
        initViews()
    }

    private fun initViews() {
        // Two columns, so each group's two options sit side by side.
        relative_endowment_insurance_list.layoutManager = GridLayoutManager(this, 2)
        relative_endowment_insurance_list.itemAnimator = DefaultItemAnimator()
        relative_endowment_insurance_list.setHasFixedSize(false)
        // The binder is passed as a (View, item, position) function that paints one cell.
        val endowAdapter = TypedItemAdapter<RelativeInsuranceType>(
                R.layout.item_relative_insurance_type,
                endowmentList,
                EndowmentItemBinder()
        )
        relative_endowment_insurance_list.adapter = endowAdapter

        relative_medical_insurance_list.layoutManager = GridLayoutManager(this, 2)
        relative_medical_insurance_list.itemAnimator = DefaultItemAnimator()
        relative_medical_insurance_list.setHasFixedSize(false)
        val medicalAdapter = TypedItemAdapter<RelativeInsuranceType>(
                R.layout.item_relative_insurance_type,
                medicalList,
                MedicalItemBinder()
        )
        relative_medical_insurance_list.adapter = medicalAdapter


        // Only a non-empty selection can leave the screen. An empty one stays here with a toast.
        relative_action_confirm_insurance_type.onClick {
            if (returnList.isEmpty()) {
                toast("请至少选择一个险种")
            } else {
                val intent = Intent()
                // The cast holds because mutableListOf creates a java.util.ArrayList, and it needs
                // RelativeInsuranceType to be Parcelable.
                intent.putParcelableArrayListExtra("selectedInsuranceType", returnList as ArrayList<out Parcelable>)
                // The calling screen must match this result code to read the extra.
                setResult(9310, intent)
                finish()
            }
        }
    }

    /**
     * Paints endowment cells and routes their taps to checkItem with isMedical false.
     */
    private inner class EndowmentItemBinder : ((View, RelativeInsuranceType, Int) -> Unit) {
        override fun invoke(view: View, type: RelativeInsuranceType, position: Int) {
            bindEndowmentItem(view, type, position)
        }

        private fun bindEndowmentItem(view: View, type: RelativeInsuranceType, position: Int) {
            // The checked state is read through endowmentList[position], so position must be a
            // valid index into that list.
            if (endowmentList[position].isChecked) {
                view.checkable_relative_insurance_type.textColor = Color.parseColor("#348cd9")
                view.backgroundResource = R.drawable.insurance_select_bg
            } else {
                view.checkable_relative_insurance_type.textColor = Color.parseColor("#929292")
                view.backgroundResource = R.drawable.ract_outline_wihte_bg
            }

            view.checkable_relative_insurance_type.text = endowmentList[position].name
            // The click listener is set again on every bind, so a recycled view acts on the
            // position it shows now.
            view.checkable_relative_insurance_type.onClick {
                checkItem(position, false)
            }
        }
    }

    /**
     * Mirrors EndowmentItemBinder for the medical grid and routes taps with isMedical true.
     */
    private inner class MedicalItemBinder : ((View, RelativeInsuranceType, Int) -> Unit) {
        override fun invoke(view: View, type: RelativeInsuranceType, position: Int) {
            bindMedicalItem(view, type, position)
        }

        private fun bindMedicalItem(view: View, type: RelativeInsuranceType, position: Int) {

            if (medicalList[position].isChecked) {
                view.checkable_relative_insurance_type.textColor = Color.parseColor("#348cd9")
                view.backgroundResource = R.drawable.insurance_select_bg
            } else {
                view.checkable_relative_insurance_type.textColor = Color.parseColor("#929292")
                view.backgroundResource = R.drawable.ract_outline_wihte_bg
            }

            view.checkable_relative_insurance_type.text = medicalList[position].name

            view.checkable_relative_insurance_type.onClick {
                checkItem(position, true)
            }
        }
    }

    // Toggles the item at position and unchecks the rest of its group, keeping returnList in sync.
    private fun checkItem(position: Int, isMedical: Boolean) {
        // Example: medical item 0 is checked and the user taps 1. p=0 falls to the else branch, so
        // it is unchecked and removed; p=1 is checked and added. Tapping 1 again sends it to the
        // else branch too, so a second tap clears the group.
        if (isMedical) {
            for (p in medicalList.indices) {
                if (p == position && !medicalList[p].isChecked) {
                    medicalList[p].isChecked = true
                    if (!returnList.contains(medicalList[p])) {
                        returnList.add(medicalList[p])
                    }
                } else {
                    if (returnList.contains(medicalList[p])) {
                        returnList.remove(medicalList[p])
                    }
                    medicalList[p].isChecked = false
                }
            }
            // Only the grid whose group changed is redrawn.
            relative_medical_insurance_list.adapter?.notifyDataSetChanged()
        } else {
            for (p in endowmentList.indices) {
                if (p == position && !endowmentList[p].isChecked) {
                    endowmentList[p].isChecked = true
                    if (!returnList.contains(endowmentList[p])) {
                        returnList.add(endowmentList[p])
                    }
                } else {
                    if (returnList.contains(endowmentList[p])) {
                        returnList.remove(endowmentList[p])
                    }
                    endowmentList[p].isChecked = false
                }
            }
            relative_endowment_insurance_list.adapter?.notifyDataSetChanged()
        }
    }

    private fun initData() {
        // The ids are unique across both groups. Category "1" marks endowment and "2" marks
        // medical, and the restore loop below uses these to match entries.
        endowmentList.add(RelativeInsuranceType(0, "城乡居民养老保险", "1"))
        endowmentList.add(RelativeInsuranceType(1, "城镇居民养老保险", "1"))
        medicalList.add(RelativeInsuranceType(2, "城乡居民医疗保险", "2"))
        medicalList.add(RelativeInsuranceType(3, "城镇居民医疗保险", "2"))

        // Preselection happens only when the caller passed a selectList.
        if (intent.getSerializableExtra("selectList") != null) {
            returnList.addAll(intent.getParcelableArrayListExtra<RelativeInsuranceType>("selectList"))
            for (p in returnList) {
                // Category "2" goes to the medical group and any other value to endowment. The !!
                // throws if an incoming entry has a null category.
                if (p.category!! == "2") {
                    for (i in medicalList.indices) {
                        // Each pass rewrites the whole group by id. If several incoming entries
                        // share a group, only the last one keeps its mark.
                        medicalList[i].isChecked = p.id == medicalList[i].id
                    }
                } else {
                    for (i in endowmentList.indices) {
                        endowmentList[i].isChecked = p.id == endowmentList[i].id
                    }
                }
            }
        }
    }
}
