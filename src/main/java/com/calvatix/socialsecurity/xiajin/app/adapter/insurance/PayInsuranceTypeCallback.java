/*
 * Has one method, so a lambda can implement it wherever an instance is expected.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter.insurance;

import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;

/** Told which insurance type was tapped in the category list. */
public interface PayInsuranceTypeCallback {
    void onInsuranceTypeSelected(PayInsuranceType type);
}
