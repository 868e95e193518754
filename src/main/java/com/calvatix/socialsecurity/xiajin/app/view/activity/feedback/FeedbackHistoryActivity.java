/*
 * Lists the logged-in user's questions. The list is requested in onResume, not onCreate.
 * handleHistoryList builds a fresh adapter on each load and toggles the empty view. A row click
 * reaches onHistoryItemClick, which hands the whole question object to the detail screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.QuestionHistoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The user's own questions with their reply marks; a row opens FeedbackUserDetailActivity.
 */
public class FeedbackHistoryActivity extends BaseActivity {

    /**
     * Bound in onCreate; handleHistoryList replaces its adapter on every load.
     */
    private RecyclerView historyList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);
        setupTitleBar("我的提问", true, false);
        setHomeClickListener(FeedbackHistoryClickListener.create(this));
        historyList = (RecyclerView) findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
    }

    // reloaded on return, so the read marks follow the detail screen
    @Override
    protected void onResume() {
        super.onResume();
        // The user name comes from SessionManager. The customer-service entry opens this screen
        // only after requireLogin passes, so a session is expected.
        ApiClient.execute(ApiClient.getInstance().getMainService().getMyQuestions(SessionManager.getInstance().getUserName()).map(new ResponseUnwrapper<>()),
                new ResponseObserver(this, true, FeedbackHistoryListCallback.create(this)));
    }

    /**
     * Home action of the title bar: closes the screen.
     */
    static void onHistoryClick(FeedbackHistoryActivity activity, View view) {
        activity.finish();
    }

    static void handleHistoryList(FeedbackHistoryActivity activity, ArrayList<QuestionWithUser> questions) {
        // A null result counts as empty: the empty view shows and the adapter gets an empty list
        // instead of null.
        boolean empty = questions == null || questions.isEmpty();
        activity.findViewById(R.id.history_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        QuestionHistoryAdapter adapter = new QuestionHistoryAdapter(empty ? new ArrayList<>() : questions);
        // The item listener is attached to each new adapter, because a fresh one is made on every
        // load.
        adapter.setOnItemClickEvent(FeedbackHistoryItemListener.create(activity));
        activity.historyList.setAdapter(adapter);
    }

    static void onHistoryItemClick(FeedbackHistoryActivity activity, QuestionWithUser question) {
        // The question is passed whole as the "questionWithUser" extra, so its type must be
        // storable in an Intent.
        activity.startActivity(new Intent(activity, FeedbackUserDetailActivity.class).putExtra("questionWithUser", question));
    }
}
