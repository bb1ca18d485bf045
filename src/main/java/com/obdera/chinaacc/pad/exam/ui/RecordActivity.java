/*
 * Shows the exam record screen. onCreate sets the layout, creates one Handler, and then builds a
 * record controller and a center controller that both receive it, so createHandler has to run
 * first. The handler does the database work: message 21 loads the course's exam centers for the
 * user into the center controller, and message 32 loads the paper scores of a record into the
 * record controller. The loading overlay moves between its spinner, hidden and empty-text states
 * as results arrive.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.db.ExamQueryDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;

import java.util.ArrayList;

/**
 * 考试记录页面
 */
public class RecordActivity extends BaseActivity {
    private String examId;
    private Handler handler;
    private RecordActivity activity;
    public int loadState = -1;
    /**
     * Id of the record last requested through message 32.
     */
    protected String recordId;
    private View loadingDialog;
    private View loadTextView;
    private View progressBar;
    private String centerTitle;
    private TextView titleView;
    private ExamQueryDao dataSource;
    private ExamPaperRecordController recordAdapter;
    private ExamCenterController dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_record_layout);
        // createHandler must come first, because the controllers built in initData take this
        // handler.
        createHandler();
        initData();

    }

    private void initData() {
        this.activity = this;
        dataSource = new ExamQueryDao(activity);
        loadingDialog = findViewById(R.id.loading_dialog);
        progressBar = findViewById(R.id.progressBar);
        loadTextView = findViewById(R.id.loadTextView);
        // The overlay shows its spinner from the start; message 32 later hides it or switches it
        // to the empty text.
        showLoading();

        examId = UserSession.getCourseId();
        // Falls back to "-1" when the session has no course id, so loadCenters never gets null.
        examId = (examId == null ? "-1" : examId);
        centerTitle = UserSession.getSubjectName();
        titleView = (TextView) activity.findViewById(R.id.centerTextView);
        if (centerTitle != null) {
            titleView.setText(centerTitle);
        }
        recordAdapter = new ExamPaperRecordController(activity, handler);
        dataLoader = new ExamCenterController(activity, handler, recordAdapter);
    }

    /**
     * The overlay has three states: the spinner here, no overlay from hideLoading, and the text
     * without the spinner from showEmpty.
     */
    public void showLoading() {
        loadingDialog.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadTextView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingDialog.setVisibility(View.GONE);
    }

    public void showEmpty() {
        loadingDialog.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadTextView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("HandlerLeak")
    private void createHandler() {
        // Created on the main thread during onCreate, so both database reads below run on that
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 21:
                        // Message 21 loads the exam centers for the course and the user and hands
                        // them to the center controller.
                        dataLoader.showExamList(dataSource.loadCenters(examId, UserSession.getUid()));
                        break;
                    case 32:
                        // Message 32 carries the record id in obj. The record's paper scores go to
                        // the record controller, and an empty result turns the overlay into the
                        // empty message.
                        recordId = (String) msg.obj;
                        ArrayList<ExamPaper> papers = dataSource.loadPaperScores(recordId, UserSession.getUid());
                        recordAdapter.onPapersLoaded(recordId, papers);
                        if (papers.isEmpty()) {
                            showEmpty();
                        } else {
                            hideLoading();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void setContentView() {

    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public LoadingView createLoadingView() {
        return null;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void handleMessage() {

    }

    @Override
    public ErrorView createErrorView() {
        return null;
    }

    @Override
    protected void release() {

    }

}
