/*
 * A Parcelable value for one insurance-type choice. Its checked flag survives parcelling, and two
 * instances with the same id are equal whatever their name or check state.
 */
package com.calvatix.socialsecurity.module_reletive.bean

import android.os.Parcel
import android.os.Parcelable

/** An insurance type to pick; category "1" endowment, "2" medical. Equal by id. */
class RelativeInsuranceType(var id: Int, var name: String?, var category: String?) : Parcelable {
    var isChecked = false

    override fun equals(other: Any?) = other is RelativeInsuranceType && other.id == id

    /**
     * Hashing by id alone agrees with equals, so sets and maps treat types with the same id as one
     * entry.
     */
    override fun hashCode() = id

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(category)
        // Written last as 0 or 1. createFromParcel reads the fields in this same order, so the two
        // methods must change together.
        dest.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RelativeInsuranceType> {
            override fun createFromParcel(p: Parcel) =
                    RelativeInsuranceType(p.readInt(), p.readString(), p.readString()).apply { isChecked = p.readInt() == 1 }

            override fun newArray(size: Int) = arrayOfNulls<RelativeInsuranceType>(size)
        }
    }
}
