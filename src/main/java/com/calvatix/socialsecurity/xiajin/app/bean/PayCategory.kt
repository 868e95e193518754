/*
 * A payment tier that Jackson reads from JSON and that can be written to a Parcel; both amounts
 * travel as Serializable BigDecimals.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.math.BigDecimal

@JsonIgnoreProperties(ignoreUnknown = true)
class PayCategory() : Parcelable {
    var payMoney: BigDecimal? = null
    var subsidyAmount: BigDecimal? = null

    private constructor(parcel: Parcel) : this() {
        payMoney = parcel.readSerializable() as BigDecimal?
        subsidyAmount = parcel.readSerializable() as BigDecimal?
    }

    /**
     * The order must match the parcel constructor: payMoney first, then subsidyAmount;
     * writeSerializable also carries a null value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(payMoney)
        dest.writeSerializable(subsidyAmount)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when it
         * unparcels the object.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCategory> {
            override fun createFromParcel(parcel: Parcel) = PayCategory(parcel)
            override fun newArray(size: Int) = arrayOfNulls<PayCategory>(size)
        }
    }
}
