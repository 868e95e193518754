/*
 * Pairs the query screen's view and presenter contracts. The view shows insurance categories and
 * bound-person lists on top of BaseView, and the presenter contract adds nothing to BasePresenter.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import com.calvatix.socialsecurity.module_common.base.BasePresenter;
import com.calvatix.socialsecurity.module_common.base.BaseView;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;

import java.util.List;

public interface QueryContract {

    interface QueryViewContract extends BaseView {


        /**
         * QueryMainPresenter calls this after a reply with result code 0 and non-null data.
         */
        void showInsuranceCategories(List<InsuranceCategory> insuranceCategories);

        void showBindWhoList(List<MeBindWhoEntity> bindWhoEntityList);
    }

    interface QueryPresenterContract extends BasePresenter {
    }

}
