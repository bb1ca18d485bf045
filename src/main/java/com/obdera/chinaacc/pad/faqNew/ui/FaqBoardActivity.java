/*
 * Shows the signed-in user's questions in a pull-to-refresh list and lets them resubmit or delete
 * saved drafts. init starts a subject lookup, and its result sets hasCourse. hasCourse decides
 * which ask screen the title button opens and whether the free-question count is fetched. Question
 * loading reuses one RequestType, requestParams. Online it pages by the last FaqID; offline it
 * pages by offset with setOrder({1}). onResult tells the subject step from question steps by
 * identity and step type. It appends each page to questions, the list the adapter displays. A
 * content observer on FaqQuestionDao.insert and a submit-result receiver both clear the list and
 * reload it from the first page.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.BaseModelActivity;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.chinaacc.pad.course.loader.CourseListTask;
import com.obdera.chinaacc.pad.faqNew.adapter.FaqBoardAdapter;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.callback.FaqItemListener;
import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.chinaacc.pad.faqNew.request.FaqRequestType;
import com.obdera.chinaacc.pad.faqNew.request.FaqUrlBuilder;
import com.obdera.chinaacc.pad.faqNew.task.QuestionRequest;
import com.obdera.chinaacc.pad.faqNew.request2.FreeCountTask;
import com.obdera.chinaacc.pad.faqNew.service.FaqQuestionDao;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitService;
import com.obdera.chinaacc.pad.login.LoginNavigator;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 答疑板页面，显示用户的提问列表
 *
 */
public class FaqBoardActivity<S> extends BaseModelActivity implements BuilderCallback<S> {

    // 列表适配器
    private FaqBoardAdapter adapter;
    /** 显示提问列表 */
    private XListView questionList;

    /** 标记用户是否购买过课程 */
    private boolean hasCourse = true;
    /** 请求提问信息 **/
    private RequestType requestParams;
    /** 请求查询科目信息 **/
    private RequestType subjectType;
    /** 请求服务类 */
    private QuestionRequest questionRequest;
    // 加载科目信息
    private CourseListTask subjectLoader;
    // 显示免费题数
    private TextView freeTagView;
    /**
     * Created only when the subject lookup finds no course, in loadFreeCount.
     */
    private FreeCountTask freeCountTask;

    // 用户的提问列表
    private List<Faq> questions = new ArrayList<Faq>();

    /**
     * Set each time a draft is submitted, replacing and unregistering any earlier one;
     * unregistered in onDestroy.
     */
    private SubmitResultReceiver receiver;

    /**
     * Nulled in onDestroy so the observer is unregistered only once.
     */
    private QuestionObserver observer;

    @Override
    protected void setContentView() {
        // 设置主视图和标题
        setContentView(R.layout.faq_board_activity);
        mTitleBar.getTitleView().setText("答疑板");
        mTitleBar.getRightButton().setText("提问");
        // 课程栏目页：不显示返回，显示提问按钮
        mTitleBar.hideLeftButton();
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);

        showLoadingView();

        // onResult appends every page to this list, so it starts empty before the first request.
        questions.clear();

    }

    @Override
    protected void init() {
        // Kept so onResult can match the subject step by reference (==) against step.getConfig().
        subjectType = CourseRequestType.SUBJECT_LIST;
        subjectLoader = new CourseListTask(CourseRequestType.SUBJECT_LIST, this);
        subjectLoader.start();

        // A Handler built with no looper binds to the calling thread's looper, so onChange, and
        // with it reloadQuestions, runs on that thread.
        observer = new QuestionObserver(new Handler());
        registerObserver();
    }

    @Override
    protected void handleMessage() {
        if (UserSession.isLogin()) {
            // 从服务器加载提问列表
            requestParams = FaqRequestType.FAQ_USERQUESTION;
            questionRequest = new QuestionRequest(requestParams, this);
            // Online requests send an empty boardID and updateFaqID with size 30, which asks for
            // the first page; onLoadMore later fills updateFaqID with the last item's ID.
            if (NetworkUtil.isConnected(this)) {
                requestParams.putParam("boardID", "");
                requestParams.putParam("size", "30");
                requestParams.putParam("updateFaqID", "");
                questionRequest.start();
                mTitleBar.getRightButton().setVisibility(View.VISIBLE);
            } else {
                // Offline requests page by offset instead: firstNumber 0 and countNumber 30 ask
                // for items 0 to 29.
                requestParams.putParam("firstNumber", "0");
                requestParams.putParam("countNumber", "30");
                questionRequest.setOrder(new int[]{1});
                questionRequest.start();
            }
        } else {
            // Without a login the ask button is hidden and the login flow is opened instead of
            // loading questions.
            mTitleBar.getRightButton().setVisibility(View.GONE);
            new LoginNavigator(this);
        }
    }

    /*
     * 注册观察者
     */
    private void registerObserver() {
        // The true argument also delivers changes to URIs below FaqQuestionDao.insert.
        getContentResolver().registerContentObserver(FaqQuestionDao.insert, true, observer);
    }

    @Override
    protected void findViews() {
        questionList = (XListView) findViewById(R.id.xlv_faq_board);
        freeTagView = (TextView) findViewById(R.id.faq_free_tag);
        // Load-more stays off until refreshList sees at least 4 questions.
        questionList.setPullLoadEnable(false);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mTitleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                // hasCourse starts as true, so a tap before the subject result arrives opens
                // FaqCourseActivity.
                if (hasCourse) {
                    intent = new Intent(FaqBoardActivity.this, FaqCourseActivity.class);
                } else {
                    intent = new Intent(FaqBoardActivity.this, FaqMajorActivity.class);
                }

                startActivity(intent);
            }
        });
        questionList.setPullListener(refreshListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 更新免费题数标签
    private void loadFreeCount() {
        // 保存是否有课程的标记
        AppConfig2.getInstance().setHasCourse(UserSession.getUid(), hasCourse);
        // Only users without a course see the free-count tag; with a course, the flag is saved and
        // nothing is requested.
        if (!hasCourse) {
            FaqRequestType type = FaqRequestType.FAQ_FREE_COUNT;
            String url = new FaqUrlBuilder().buildUrl(type);
            freeCountTask = new FreeCountTask(url);
            freeCountTask.setCallback(new ResponseCallback<Integer>() {
                @Override
                public void onLoaded(Integer result) {
                    updateFreeTag(result);

                }

                @Override
                public void onEmpty() {
                    // An empty response counts as zero free questions, which shows the used-up
                    // message.
                    updateFreeTag(0);
                }
            });
            freeCountTask.send();
        }
    }

    @Override
    protected void onDestroy() {
        //  unregisterObserver
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }

        // unregister receiver
        if (receiver != null) {
            // A receiver exists only after submitQuestion has run at least once.
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResult(BuilderStep<S> step) {
        // Reference comparison: only the exact RequestType passed to subjectLoader matches here.
        if (step.getConfig() == subjectType) {
            // Any non-empty subject list counts as owning a course; a null or empty list means no
            // course and triggers the free-count request.
            if (step.getData() != null && step.getData().size() > 0) {
                hasCourse = true;
                // 保存是否有课程的标记
                AppConfig2.getInstance().setHasCourse(UserSession.getUid(), hasCourse);
            } else {
                hasCourse = false;
                loadFreeCount();

            }

        } else if (step.getType().intValue() == 0) {
            requestParams.putParam("firstNumber", questions.size() + "");
            requestParams.putParam("countNumber", "30");
            questionRequest.setOrder(new int[]{1});
            questionRequest.start();
        } else if (step.getType().intValue() == 1) {
            List<S> datas = step.getData();
            if (datas != null) {
                // The unchecked cast relies on question steps carrying Faq items. The adapter
                // wraps this same list, so appending here is enough for refreshList to show the
                // new rows.
                questions.addAll((Collection<? extends Faq>) datas);
                // A non-null page that still leaves the list empty shows the network error view
                // instead of an empty list.
                if (questions != null && questions.size() > 0) {
                    questionList.stopRefresh();
                    questionList.stopLoadMore();
                    hideLoadingView();
                    questionList.setVisibility(View.VISIBLE);
                    refreshList();
                } else {
                    showErrorView();
                    mErrorView.setMessage("获取数据失败，请检查网络");
                }
            } else {
                if (questions == null && questions.size() < 0) {
                    questionList.stopLoadMore();
                    hideLoadingView();
                    showErrorView();
                    mErrorView.setMessage("获取数据失败，请检查网络");
                } else {
                    // A null page just ends the load-more and loading indicators and keeps the
                    // rows already shown.
                    questionList.stopLoadMore();
                    hideLoadingView();
                }
            }
        }
    }

    // 数据变化后，重新加载题目列表
    public void reloadQuestions() {
        // The reload runs 30 ms later. It relies on handleMessage having set requestParams, and
        // the offline branch also relies on questionRequest.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isConnected(FaqBoardActivity.this)) {
                    // 从服务器加载提问列表
                    questions.clear();
                    requestParams.putParam("boardID", "");
                    requestParams.putParam("size", "30");
                    requestParams.putParam("updateFaqID", "");
                    questionRequest = new QuestionRequest(requestParams, FaqBoardActivity.this);
                    questionRequest.start();
                } else {
                    questions.clear();
                    requestParams.putParam("firstNumber", "0");
                    requestParams.putParam("countNumber", "30");
                    questionRequest.setOrder(new int[]{1});
                    questionRequest.start();

                }
            }
        }, 30);
    }

    /**
     * 刷新ListView
     */
    private void refreshList() {

        // Fewer than 4 rows disables pull-to-load-more. With 3 questions it is off; with 4 it is
        // on. This also ensures onLoadMore never reads the last item of an empty list.
        if (questions.size() < 4) {
            questionList.setPullLoadEnable(false);
        } else {
            questionList.setPullLoadEnable(true);
        }

        // 如果适配器已经存在，则刷新数据
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // 创建适配器并显示列表

            adapter = new FaqBoardAdapter(questions, this);
            adapter.setCallback(itemListener);
            questionList.setAdapter(adapter);
        }
    }

    /**
     * Routes the adapter's row actions by type code to the submit or delete dialog; other codes
     * are ignored.
     */
    private FaqItemListener<Faq> itemListener = new FaqItemListener<Faq>() {

        @Override
        public void onResult(Faq bean, int type) {
            // 12390：提交草稿；12391：删除草稿
            switch (type) {
                case 12390:
                    showSubmitDialog(bean);
                    break;
                case 12391:
                    showDeleteDraftDialog(bean);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示删除草稿时的确认dialog
     */
    private void showDeleteDraftDialog(final Faq bean) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        final ConfirmDialog.ConfirmDialogViews views = dialog.getPromptLayout();
        // 隐藏取消按钮
        views.cancelButton.setVisibility(View.GONE);
        // 设置消息
        views.messageView.setText("是否删除草稿？");
        // 设置确认按钮文字
        views.exitButton.setText("确定");
        views.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is true only when the draft has at least one image path; a
                // null or empty list passes false.
                if (bean.getImagePaths() != null) {
                    if (bean.getImagePaths().size() > 0) {
                        FaqQuestionDao.deleteQuestion(bean.getFaqID(), true);
                    } else {
                        FaqQuestionDao.deleteQuestion(bean.getFaqID(), false);
                    }
                } else {
                    FaqQuestionDao.deleteQuestion(bean.getFaqID(), false);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation, then queues the draft with submitQuestion and removes it locally,
     * passing the same image flag as showDeleteDraftDialog.
     */
    private void showSubmitDialog(final Faq bean) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        final ConfirmDialog.ConfirmDialogViews views = dialog.getPromptLayout();
        // 隐藏取消按钮
        views.cancelButton.setVisibility(View.GONE);
        // 设置消息
        views.messageView.setText("是否提交答疑？");
        // 设置确认按钮文字
        views.exitButton.setText("确定");
        views.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is queued first, and the local draft is then deleted only when the
                // device is online. When submitQuestion only shows the no-network toast, the
                // draft is kept.
                submitQuestion(bean);
                if (!NetworkUtil.isConnected(mContext)) {
                    dialog.dismiss();
                    return;
                }
                if (bean.getImagePaths() != null) {
                    if (bean.getImagePaths().size() > 0) {
                        FaqQuestionDao.deleteQuestion(bean.getFaqID(), true);
                    } else {
                        FaqQuestionDao.deleteQuestion(bean.getFaqID(), false);
                    }
                } else {
                    FaqQuestionDao.deleteQuestion(bean.getFaqID(), false);
                }

                dialog.dismiss();

            }
        });
    }

    /**
     * 将草稿中的题目提交到队列中
     */
    private void submitQuestion(Faq bean) {
        // 如果已经存在，先注销旧的接收器
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new SubmitResultReceiver();
        FaqAskInfo askInfo = new FaqAskInfo();
        // Listens for the action also used by FaqCategoryActivity's close receiver; the result
        // handling is in SubmitResultReceiver.
        registerReceiver(receiver, new IntentFilter("com.obdera.faq.submit"));
        if (NetworkUtil.isConnected(mContext)) {
            askInfo.setCourseId(bean.getCourseId());
            askInfo.setTitle(bean.getFaqTitle());

            askInfo.setImagePaths(bean.getImagePaths());
            // Numeric IDs are turned into strings by concatenating with "".
            askInfo.setBoardId(bean.getBoardID() + "");
            askInfo.setUserName(UserSession.getUserName());
            askInfo.setAskType(0);
            askInfo.setContent(bean.getFaqContent());
            askInfo.setCategoryId(bean.getCategoryID() + "");
            // A resubmitted draft is sent with askType 0 and an empty FaqId.
            askInfo.setFaqId("");
            askInfo.setAskerId(bean.getAskerId() + "");
            askInfo.setSubmitTag(bean.getSubmitTag());

            // answerId is "" only when the tag is the literal "null" or empty. Any other tag, and
            // a null tag, give "1": "" gives "", "abc" gives "1", null gives "1".
            if (askInfo.getSubmitTag() != null) {
                if (askInfo.getSubmitTag().equals("null") || TextUtils.isEmpty(askInfo.getSubmitTag())) {
                    askInfo.setAnswerId("");
                } else {
                    askInfo.setAnswerId("1");
                }
            } else {
                askInfo.setAnswerId("1");
            }
            // The service receives the whole FaqAskInfo under the extra key "askInfo".
            Intent intent = new Intent(this, FaqSubmitService.class);
            intent.putExtra("askInfo", askInfo);
            startService(intent);
        } else {
            ToastUtil.showToast(mContext, R.string.global_no_internet);
        }
    }

    // 更新免费题数标签
    private void updateFreeTag(int num) {
        // When offline and without a course, the tag keeps whatever visibility and text it already
        // had.
        if (hasCourse) {
            freeTagView.setVisibility(View.GONE);
        } else {
            if (NetworkUtil.isConnected(this)) {
                freeTagView.setVisibility(View.VISIBLE);
                // With num 3 the tag reads the free-trial sentence with "3" in the highlight
                // colour, followed by "次"; zero or less shows the used-up text.
                if (num > 0) {
                    freeTagView.setText(Html.fromHtml("<font color=\"#FFFFFF\" >" + "购买课程将享受高质量答疑，您还可以免费体验"
                            + "</font>" + "<font color=\"#FFD527\" >" + String.valueOf(num)
                            + "</font>" + "<font color=\"#FFFFFF\" >次</font>"));
                } else {
                    freeTagView.setText(Html.fromHtml("<font color=\"#FFFFFF\" >" + "您的免费提问次数已用完"
                            + "</font>"));
                }
            }
        }
    }

    /**
     * 接收题目提交结果的broadcast
     *
     */
    private class SubmitResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // 接收题目提交结果broadcast
                if ("com.obdera.faq.submit".equals(intent.getAction())) {
                    // A code of "1" means success, and msg then fills in the hour count. Any other
                    // code, including a missing one, shows msg itself as the message.
                    String code = intent.getStringExtra("code");
                    String msg = intent.getStringExtra("msg");
                    // The list is cleared before handleMessage so the reloaded first page replaces
                    // it.
                    questions.clear();
                    handleMessage();
                    if ("1".equals(code)) {
                        ToastUtil.showToast(FaqBoardActivity.this, "提问成功，专业老师会在" + msg
                                + "小时内答复您");
                    } else {
                        ToastUtil.showToast(FaqBoardActivity.this, msg);
                    }
                }
            }
        }
    }

    /**
     * 题目更新的监听类
     *
     */
    private class QuestionObserver extends ContentObserver {
        public QuestionObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change under the observed URI, such as a draft insert or delete, triggers a
            // delayed full reload.
            reloadQuestions();
            super.onChange(selfChange);
        }

    }

    /**
     * 下拉刷新，加载下一页数据
     */
    private XListView.PullListener refreshListener = new XListView.PullListener() {
        // 下拉刷新
        @Override
        public void onRefresh() {
            // Load-more is switched off during a refresh; refreshList switches it back on once
            // enough rows arrive.
            questionList.setPullLoadEnable(false);
            if (NetworkUtil.isConnected(FaqBoardActivity.this)) {
                // 从服务器加载提问列表
                questions.clear();
                requestParams.putParam("boardID", "");
                requestParams.putParam("size", "30");
                requestParams.putParam("updateFaqID", "");
                questionRequest = new QuestionRequest(requestParams, FaqBoardActivity.this);
                questionRequest.start();
            } else {
                // Offline, a pull-to-refresh only shows a toast and leaves the list as it is.
                ToastUtil.showToast(FaqBoardActivity.this, "请连接网络");
            }
        }

        // 加载下一页
        @Override
        public void onLoadMore() {

            // Online paging is cursor-based: updateFaqID carries the last loaded question's FaqID,
            // and size stays 30.
            if (NetworkUtil.isConnected(FaqBoardActivity.this)) {
                String page_number = String.valueOf(questions.size() - 1);
                requestParams.putParam("boardID", "");
                requestParams.putParam("size", "30");
                requestParams.putParam("updateFaqID", "" + questions.get(questions.size() - 1).getFaqID());
                questionRequest = new QuestionRequest(requestParams, FaqBoardActivity.this);
                questionRequest.start();
            } else {
                // Offline paging is offset-based: with 30 rows loaded, firstNumber is "30" and the
                // next 30 are requested.
                String page_number = String.valueOf(questions.size());
                requestParams.putParam("firstNumber", page_number);
                requestParams.putParam("countNumber", "30");
                questionRequest.setOrder(new int[]{1});
                questionRequest.start();
            }
        }
    };

}
