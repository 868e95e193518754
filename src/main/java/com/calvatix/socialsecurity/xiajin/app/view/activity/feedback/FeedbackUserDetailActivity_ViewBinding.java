/*
 * Fills FeedbackUserDetailActivity's annotated fields and three click handlers when ButterKnife
 * binds it, and undoes all of it in unbind. The seven fields are optional lookups that stay null
 * if the layout lacks the id. The three click targets are required, so binding throws if any is
 * missing. Each click is wrapped in DebouncingOnClickListener, which drops rapid repeated taps.
 * That keeps a double tap from posting an evaluation twice.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.vatsal.imagezoomer.ImageZoomButton;

public class FeedbackUserDetailActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value marks the bindings as already cleared.
     */
    private FeedbackUserDetailActivity target;

    /**
     * The clicked views are kept only so that unbind can remove their listeners.
     */
    private View likeContainerView;
    private View likeButtonView;
    private View dislikeContainerView;

    @UiThread
    public FeedbackUserDetailActivity_ViewBinding(final FeedbackUserDetailActivity target, View source) {
        this.target = target;

        View view;
        // These fields are assigned in the same order they are declared in the activity. The third
        // argument is only used in error messages.
        target.questionContent = Utils.findOptionalViewAsType(source, R.id.question_content_text, "field 'questionContent'", TextView.class);
        target.firstImage = Utils.findOptionalViewAsType(source, R.id.feedback_first_image, "field 'firstImage'", ImageZoomButton.class);
        target.secondImage = Utils.findOptionalViewAsType(source, R.id.feedback_second_image, "field 'secondImage'", ImageZoomButton.class);
        target.thirdImage = Utils.findOptionalViewAsType(source, R.id.feedback_third_image, "field 'thirdImage'", ImageZoomButton.class);
        target.replyList = Utils.findOptionalViewAsType(source, R.id.reply_list, "field 'replyList'", RecyclerView.class);
        target.evaluationContainer = Utils.findOptionalViewAsType(source, R.id.evaluation_container, "field 'evaluationContainer'", LinearLayout.class);
        target.evaluatedText = Utils.findOptionalViewAsType(source, R.id.evaluated_text, "field 'evaluatedText'", TextView.class);
        // Tapping the like container posts evaluation "1" through likeClick.
        view = Utils.findRequiredView(source, R.id.like_container, "method 'likeClick'");
        likeContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.likeClick();
            }
        });
        // The separate like button also leads to a "1" submission, through likeButtonClick.
        view = Utils.findRequiredView(source, R.id.like_button, "method 'likeButtonClick'");
        likeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.likeButtonClick();
            }
        });
        // The dislike container posts evaluation "0" through dislikeClick.
        view = Utils.findRequiredView(source, R.id.dislike_container, "method 'dislikeClick'");
        dislikeContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dislikeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackUserDetailActivity target = this.target;
        // A second unbind throws, because target was already set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields means the activity no longer holds these views after unbinding.
        target.questionContent = null;
        target.firstImage = null;
        target.secondImage = null;
        target.thirdImage = null;
        target.replyList = null;
        target.evaluationContainer = null;
        target.evaluatedText = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold the anonymous listeners and, through them, the activity.
        likeContainerView.setOnClickListener(null);
        likeContainerView = null;
        likeButtonView.setOnClickListener(null);
        likeButtonView = null;
        dislikeContainerView.setOnClickListener(null);
        dislikeContainerView = null;
    }
}
