/*
 * Builds the help centre from three requests: keywords and the page's common questions on create,
 * and the user's own questions on every resume while logged in. Keyword chips and list rows go
 * through onServiceItemAction. That either loads another question list into the same RecyclerView
 * under a new title or opens an answer page. The static handle methods receive the unwrapped
 * results and use the listTitle, questionList and myQuestions views bound in onCreate, so they
 * must only run after it.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.CustomerServiceAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.Keyword;
import com.calvatix.socialsecurity.xiajin.app.bean.Question;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Help centre for the page given as "enterPage": its keywords and questions, child questions,
 * answer pages, the user's own questions and a way to leave a message ("type" goes with it).
 */
public class CustomerServiceActivity extends BaseActivity {

    /**
     * Page id from the "enterPage" extra, -1 when absent. It keys the keyword and question
     * requests and is forwarded to the message and answer screens.
     */
    long enterPage;
    private TextView listTitle;
    private RecyclerView questionList;
    private TextView myQuestions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        setupTitleBar("客服中心", true, false);
        setHomeClickListener(CustomerServiceClickListener.create(this));
        enterPage = getIntent().getLongExtra("enterPage", -1L);
        listTitle = (TextView) findViewById(R.id.question_list_title);
        questionList = (RecyclerView) findViewById(R.id.question_list);
        questionList.setLayoutManager(new LinearLayoutManager(this));
        myQuestions = (TextView) findViewById(R.id.action_my_questions);
        // Viewing one's own questions needs a session; requireLogin shows the login prompt and
        // blocks the jump otherwise.
        myQuestions.setOnClickListener(view -> {
            if (InputUtils.requireLogin(this)) {
                startActivity(new Intent(this, FeedbackHistoryActivity.class));
            }
        });
        // The leave-message screen gets the same page id and the "type" extra this screen was
        // started with, and reads both when it submits.
        findViewById(R.id.action_leave_message).setOnClickListener(view -> startActivity(
                new Intent(this, FeedbackSubmitActivity.class).putExtra("enterPage", enterPage)
                        .putExtra("type", getIntent().getStringExtra("type"))));
        // Both requests start here and answer later, which is why the list views are bound above
        // first.
        ApiClient.execute(ApiClient.getInstance().getMainService().getKeywords(enterPage).map(new ResponseUnwrapper<>()),
                new ResponseObserver<>(this, false, this::showKeywords));
        ApiClient.execute(ApiClient.getInstance().getMainService().getQuestionsByPage(enterPage).map(new ResponseUnwrapper<>()),
                new ResponseObserver(this, true, CustomerServiceListCallback.create(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count is refetched every time the user comes back to this screen; guests skip
        // the request.
        if (SessionManager.getInstance().getLoggedIn()) {
            ApiClient.execute(ApiClient.getInstance().getMainService().getMyQuestions(SessionManager.getInstance().getUserName()).map(new ResponseUnwrapper<>()),
                    new ResponseObserver(this, false, CustomerServiceHistoryCallback.create(this)));
        }
    }

    private void showKeywords(ArrayList<Keyword> keywords) {
        LinearLayout container = (LinearLayout) findViewById(R.id.keyword_container);
        // Clearing first makes repeated calls replace the chips instead of adding to them; a null
        // list just leaves the row empty.
        container.removeAllViews();
        for (Keyword keyword : keywords == null ? new ArrayList<Keyword>() : keywords) {
            TextView chip = (TextView) getLayoutInflater().inflate(R.layout.keyword_item, container, false);
            chip.setText(keyword.getKeyWord());
            // A chip acts as a keyword item. Its id and text become the request key and the list
            // title, and it has no question id.
            chip.setOnClickListener(view -> onServiceItemAction(this, keyword.getId(), "keyword", keyword.getKeyWord(), null));
            container.addView(chip);
        }
    }

    private void showQuestions(String title, ArrayList<Question> questions) {
        // A null or empty result keeps the given title with a no-questions note. It still sets an
        // empty adapter, so rows from the previous list disappear.
        listTitle.setText(questions == null || questions.isEmpty() ? title + "（暂无相关问题）" : title);
        questionList.setAdapter(new CustomerServiceAdapter(questions == null ? new ArrayList<>() : questions,
                CustomerServiceItemListener.create(this)));
    }

    /**
     * Home action of the title bar: closes the screen.
     */
    static void onBackClick(CustomerServiceActivity activity, View view) {
        activity.finish();
    }

    /**
     * Common questions of the page, shown under the fixed heading.
     */
    static void handleServiceList(CustomerServiceActivity activity, ArrayList<Question> questions) {
        activity.showQuestions("常见问题", questions);
    }

    /**
     * The keyword's text becomes the heading for its questions.
     */
    static void handleKeywordList(CustomerServiceActivity activity, Keyword keyword, ArrayList<Question> questions) {
        activity.showQuestions(keyword.getKeyWord(), questions);
    }

    /**
     * Child questions are headed by the text given, which onServiceItemAction takes from the
     * parent item.
     */
    static void handleTextList(CustomerServiceActivity activity, String text, ArrayList<Question> questions) {
        activity.showQuestions(text, questions);
    }

    /** My questions: the entry counts the replies not read yet. */
    static void handleServiceHistory(CustomerServiceActivity activity, ArrayList<QuestionWithUser> questions) {
        int unread = 0;
        for (QuestionWithUser question : questions == null ? new ArrayList<QuestionWithUser>() : questions) {
            // A question counts only when replied ("1") and not yet read ("0"). For example, flags
            // (1,0), (1,1) and (0,0) give unread = 1.
            if ("1".equals(question.getIsReply()) && "0".equals(question.getIsRead())) {
                unread++;
            }
        }
        // With no unread replies the entry shows the plain label, so the count is never shown as
        // zero.
        activity.myQuestions.setText(unread > 0 ? "我的提问（" + unread + "条新回复）" : "我的提问");
    }

    /** A keyword lists its questions; a question opens its answer page or lists its child questions. */
    static void onServiceItemAction(CustomerServiceActivity activity, Long id, String category, String key, String questionId) {
        // Keyword items carry no question id, so category is checked first. The Keyword built here
        // carries id and text to the result callback for the heading.
        if ("keyword".equals(category)) {
            Keyword keyword = new Keyword();
            keyword.setId(id);
            keyword.setKeyWord(key);
            ApiClient.execute(ApiClient.getInstance().getMainService().getQuestionsByKeyword(id).map(new ResponseUnwrapper<>()),
                    new ResponseObserver(activity, true, CustomerServiceKeywordCallback.create(activity, keyword)));
        } else if (!TextUtils.isEmpty(questionId)) {
            // A question with an id opens its answer page at the static-resource host, then "/",
            // then the id; host H and id 7 give "H/7". The page id goes along as an extra.
            activity.startActivity(new Intent(activity, FeedbackWebActivity.class)
                    .putExtra("path", CommonUtilsKt.getServerHosts().get("static-resource-server") + "/" + questionId)
                    .putExtra("enterPage", activity.enterPage));
        } else {
            // A question without an id is treated as a group: its children are fetched and titled
            // with the question's text.
            ApiClient.execute(ApiClient.getInstance().getMainService().getChildQuestions(id).map(new ResponseUnwrapper<>()),
                    new ResponseObserver(activity, true, CustomerServiceTextListCallback.create(activity, key)));
        }
    }
}
