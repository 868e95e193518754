/*
 * Pairs the collection upload screen with its presenter. The presenter reads the member, score,
 * relative flag and category from the view, uploads, and reports back through
 * uploadCollectImageComplete with a bizId.
 */
package com.calvatix.socialsecurity_recognize.flow.collect;

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter;
import com.calvatix.socialsecurity.module_common.base.BaseMvpView;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;

/**
 * The upload of a collection: the screen says whom it is for and how the face scored; the
 * presenter uploads the stored images and the result.
 */
public interface CollectContract {
    interface View extends BaseMvpView {
        AgentMember getAgentMember();

        Float getAuthScore();

        Boolean getIsRelatives();

        String getAuthCategory();

        /** The upload went through. */
        void uploadCollectImageComplete(long bizId);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        /**
         * The image address and both flags come from the caller, not from the view's getters.
         */
        void uploadCollectData(String authImageUrl, boolean isUniversal, boolean isRelative);
    }
}
