/*
 * Shows one submitted question, read from the "questionWithUser" extra, and lets the user rate the
 * replies. onCreate requests the question detail, and QuestionDetailCallback passes the result to
 * showQuestionDetail. That method fills in the text, up to three images, the reply list and the
 * evaluation area. Like and dislike clicks post an evaluation ("1" or "0") with the question's id.
 * On success, EvaluationSubmitCallback switches the area to evaluated after a delay. Both requests
 * read question, so it has to be set in onCreate before either one runs.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.AnswerAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionDetail;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.vatsal.imagezoomer.ImageZoomButton;

public class FeedbackUserDetailActivity extends BaseActivity {

    @Nullable
    @BindView(R.id.question_content_text)
    TextView questionContent;

    @Nullable
    @BindView(R.id.feedback_first_image)
    ImageZoomButton firstImage;
    @Nullable
    @BindView(R.id.feedback_second_image)
    ImageZoomButton secondImage;
    @Nullable
    @BindView(R.id.feedback_third_image)
    ImageZoomButton thirdImage;

    @Nullable
    @BindView(R.id.reply_list)
    RecyclerView replyList;

    /**
     * Package-private, not private, so that EvaluatedStatusConsumer can hide it and show
     * evaluatedText once an evaluation succeeds.
     */
    @Nullable
    @BindView(R.id.evaluation_container)
    LinearLayout evaluationContainer;
    @Nullable
    @BindView(R.id.evaluated_text)
    TextView evaluatedText;
    private QuestionWithUser question;

    @OnClick(R.id.like_container)
    void likeClick() {
        submitEvaluation("1");
    }

    /**
     * Same action as likeClick; two separate views in the layout both submit a like.
     */
    @OnClick(R.id.like_button)
    void likeButtonClick() {
        submitEvaluation("1");
    }

    @OnClick(R.id.dislike_container)
    void dislikeClick() {
        submitEvaluation("0");
    }

    private void submitEvaluation(String evaluationStatus) {
        // Request body holds the question id and the status string, which is "1" for like and "0"
        // for dislike. The user name from SessionManager is sent alongside it.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("id", question.getId());
        map.put("evaluationStatus", evaluationStatus);
        ApiClient.execute(ApiClient.getInstance().getMainService()
                        .submitEvaluation(SessionManager.getInstance().getUserName(), map)
                        .map(new ResponseUnwrapper<>()),
                new ResponseObserver(this, true, EvaluationSubmitCallback.create(this)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.activity_feedback_user_detail);
        ButterKnife.bind(this);
        setupTitleBar("提问详情", true, false);
        setHomeClickListener(FeedbackUserDetailClickListener.create(this));

        // The question must be assigned before loadQuestionDetail, which reads its id.
        question = (QuestionWithUser) getIntent().getSerializableExtra("questionWithUser");
        loadQuestionDetail();
    }

    static void onUserDetailClick(FeedbackUserDetailActivity activity, View view) {
        activity.finish();
    }

    private void loadQuestionDetail() {
        ApiClient.execute(ApiClient.getInstance().getMainService()
                        .getQuestionDetail(SessionManager.getInstance().getUserName(), question.getId())
                        .map(new ResponseUnwrapper<QuestionDetail>()),
                new ResponseObserver(this, true, QuestionDetailCallback.create(this)));
    }

    void showQuestionDetail(QuestionDetail questionDetail) {
        // A non-null evaluation status means this question was already rated, so the controls are
        // swapped for the evaluated text.
        if (questionDetail.getEvaluationStatus() != null) {
            evaluationContainer.setVisibility(View.GONE);
            evaluatedText.setVisibility(View.VISIBLE);
        } else {
            evaluationContainer.setVisibility(View.VISIBLE);
            evaluatedText.setVisibility(View.GONE);
        }
        questionContent.setText(questionDetail.getQuestionContent() + "（问题编号：" + questionDetail.getQuestionCode() + "）");
        // A null or empty list shows no images; of four or more, the first three show.
        if (!(questionDetail.getQuestionImageUrls() == null || questionDetail.getQuestionImageUrls().isEmpty())) {
            // Worked example: 5 URLs give min(3, 5) = 3, so case 3 loads the first three with
            // Picasso. 2 URLs reach case 2, and the third slot keeps whatever visibility the
            // layout gave it.
            switch (Math.min(3, questionDetail.getQuestionImageUrls().size())) {
                case 1:
                    firstImage.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.get().load(questionDetail.getQuestionImageUrls().get(0)).into(firstImage);
                    break;
                case 2:
                    firstImage.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.get().load(questionDetail.getQuestionImageUrls().get(0)).into(firstImage);
                    secondImage.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.get().load(questionDetail.getQuestionImageUrls().get(1)).into(secondImage);
                    break;
                case 3:
                    firstImage.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.get().load(questionDetail.getQuestionImageUrls().get(0)).into(firstImage);
                    secondImage.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.get().load(questionDetail.getQuestionImageUrls().get(1)).into(secondImage);
                    thirdImage.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.get().load(questionDetail.getQuestionImageUrls().get(2)).into(thirdImage);
                    break;
            }
        }
        // The layout manager and animator are set on every call, before the adapter is attached.
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyList.setItemAnimator(new DefaultItemAnimator());
        replyList.setHasFixedSize(false);
        // Null comments hide the whole list. An empty list still gets an adapter and stays visible
        // with no rows.
        if (questionDetail.getQuestionComments() != null) {
            AnswerAdapter adapter = new AnswerAdapter(questionDetail.getQuestionComments());
            replyList.setAdapter(adapter);
        } else {
            replyList.setVisibility(View.GONE);
        }
        // This runs last, so it overrides the earlier choice. With no replies the rating controls
        // are hidden even when the status is null, and evaluatedText keeps the visibility set
        // above.
        if (questionDetail.getQuestionComments() == null || questionDetail.getQuestionComments().isEmpty()) {
            evaluationContainer.setVisibility(View.GONE);
        }
    }
}
