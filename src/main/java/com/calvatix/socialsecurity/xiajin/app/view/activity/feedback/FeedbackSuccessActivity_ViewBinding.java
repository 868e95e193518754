/*
 * Fills FeedbackSuccessActivity's annotated fields and click handlers when ButterKnife binds it,
 * and clears them again in unbind. The two optional views may be left null if the layout lacks
 * them. The two click targets are required, so findRequiredView throws if either is missing.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.vatsal.imagezoomer.ImageZoomButton;

public class FeedbackSuccessActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind; that is how a second unbind is detected.
     */
    private FeedbackSuccessActivity target;

    private View takePhotoView;
    private View submitPhotoView;

    @UiThread
    public FeedbackSuccessActivity_ViewBinding(final FeedbackSuccessActivity target, View source) {
        this.target = target;

        View view;
        target.sucTip = Utils.findOptionalViewAsType(source, R.id.suc_tip, "field 'sucTip'", TextView.class);
        target.feedbackImageView = Utils.findOptionalViewAsType(source, R.id.feedback_image, "field 'feedbackImageView'", ImageZoomButton.class);
        view = Utils.findRequiredView(source, R.id.take_feedback_photo, "method 'selectPhoto'");
        takePhotoView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap opens the photo
        // dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectPhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit_feedback_photo, "method 'submitPhoto'");
        submitPhotoView = view;
        // Forwards to submitPhoto, with the same debouncing as the photo button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submitPhoto();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackSuccessActivity target = this.target;
        // unbind may run only once; a second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sucTip = null;
        target.feedbackImageView = null;

        // Removing the listeners drops the anonymous classes' references to the activity, so the
        // views no longer keep it alive.
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
        submitPhotoView.setOnClickListener(null);
        submitPhotoView = null;
    }
}
