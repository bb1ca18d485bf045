/*
 * Drives the list area of the exam center screen. It shows the papers of the chosen exam center,
 * and in other modes the paged favorite or wrong-question point lists, all in one XListView with
 * one title view and one error layout. Four ExamRequest tasks report back through onResult, which
 * dispatches on the ExamApiType in each step's config. Paper lists are kept per center in an
 * in-memory cache, and selectCenter shows a cached list or loads one through loadPaperOrRequest.
 * Point lists page twenty rows at a time using fromRow, toRow and the isRefreshing/isLoadingMore
 * flags; the pull listeners set the flags and handleListResult clears them.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.view.LoadErrLayout;
import com.obdera.chinaacc.pad.exam.adapter.PaperAdapter;
import com.obdera.chinaacc.pad.exam.adapter.PointAdapter;
import com.obdera.chinaacc.pad.exam.db.ExamQueryDao;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ErrorStoreTotalInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PointWithCount;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.util.ApiUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.RequestTimeRecorder;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 试卷列表管理器
 */
public class PaperController<S> implements BuilderCallback<S> {

    /**
     * Point-list tasks. The constructor gives them their subject id, and executeTask writes the
     * row range into them before each start.
     */
    private BaseBuilder<S> favoriteTask;
    private BaseBuilder<S> errorTask;
    /**
     * 试卷请求类型
     */
    private RequestType requestType;
    /**
     * 试卷请求
     */
    private BaseBuilder<S> paperTask;

    /**
     * Question-type request. selectCenter sets its centerID, requestPart starts it, and onResult
     * only logs the outcome.
     */
    private BaseBuilder<S> partTask;

    private PointAdapter pointAdapter;
    /**
     * Backing list of pointAdapter. handleListResult clears and refills it in place, so the
     * adapter always reads this same list object.
     */
    private List<PointWithCount> pointList = new ArrayList<>();
    /**
     * 专题考试页面主视图引用
     */
    private CenterPaperActivity activity;

    /**
     * 当前的考试中心
     */
    private ExamCenter currentCenter;
    /**
     * 试卷列表视图
     */
    XListView listView;
    /**
     * 试卷适配器
     */
    private PaperAdapter paperAdapter;
    /**
     * 当前的试卷列表
     */
    private ArrayList<ExamPaper> paperList;

    /**
     * 试卷数据来源
     */
    private ExamQueryDao dataSource;

    private LoadErrLayout errorLayout;

    private TextView titleView;

    private Handler handler;

    private ApiUtil examUtil;

    @SuppressWarnings("rawtypes")
    public PaperController(CenterPaperActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        examUtil = new ApiUtil(activity);
        dataSource = new ExamQueryDao(activity);

        // Created before initViews and before any request can run, so cacheAndShow always has a
        // map to write to.
        cache = new HashMap<String, ArrayList<ExamPaper>>();
        requestType = ExamApiType.PAPER;
        paperTask = new ExamRequest(requestType, this);
        partTask = new ExamRequest(ExamApiType.PAPERPART, this);
        errorTask = new ExamRequest(ExamApiType.GET_MY_ERROR_QUESTIONS, this);
        favoriteTask = new ExamRequest(ExamApiType.GET_MY_FAVORITE, this);

        // The subject id is read from the session once, at construction.
        errorTask.getConfig().putParam("eduSubjectID", UserSession.getSubjectId());
        favoriteTask.getConfig().putParam("eduSubjectID", UserSession.getSubjectId());
        initViews();
    }


    public void initViews() {
        // Looks up views in the activity, so the activity's layout must already be set when the
        // controller is constructed.
        listView = (XListView) activity.findViewById(R.id.examPaperListView);
        titleView = (TextView) activity.findViewById(R.id.centerTitleTextView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        errorLayout = (LoadErrLayout) activity.findViewById(R.id.load_err);
        errorLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 按考试中心缓存的试卷列表
     */
    private HashMap<String, ArrayList<ExamPaper>> cache;

    /**
     * 缓存试卷列表，若属于当前考试中心则显示
     */
    public void cacheAndShow(String centerId, ArrayList<ExamPaper> papers) {
        // A null centerId is dropped entirely. Null or empty lists are not cached, so that center
        // is loaded again next time. A list is shown only when it belongs to the center now
        // selected, so a late reply for another center just fills the cache. currentCenter must
        // already be set by selectCenter.
        if (centerId != null) {
            if (papers != null && !papers.isEmpty()) {
                this.cache.put(centerId, papers);
            }
            if (centerId.equals(currentCenter.getCenterId())) {
                showPapers(papers);
            }
        }
    }

    /**
     * 显示试题组
     */
    private void showPapers(ArrayList<ExamPaper> papers) {
        this.activity.hideLoading();
        // Sorts in place, so the list stored in the cache is sorted as well. The order is
        // ascending by sequence: for sequences 3 and 1 the comparator returns 2, which puts 1
        // first.
        Collections.sort(papers, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareExamPapers((ExamPaper) lhs, (ExamPaper) rhs);
            }

            public int compareExamPapers(ExamPaper d1, ExamPaper d2) {
                int d1Part = 0;
                int d2Part = 0;
                try {
                    d1Part = d1.getSequence();
                    d2Part = d2.getSequence();
                    return d1Part - d2Part;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        // A new adapter bound to the current center is built on every show, and the error layout
        // is hidden before it is attached.
        paperAdapter = new PaperAdapter(activity, papers, currentCenter);
        errorLayout.setLayoutVisible(false);
        listView.setAdapter(paperAdapter);
    }

    /**
     * @param examCenter 选中考试中心
     */
    public void selectCenter(ExamCenter examCenter) {
        errorLayout.setLayoutVisible(false);
        listView.setPullLoadEnable(false);
        listView.setVisibility(View.VISIBLE);

        // Reselecting the same center leaves any running paper request alone.
        if (currentCenter != null && !currentCenter.getCenterId().equals(examCenter.getCenterId())) {
            // 上一个中心还没回来的试卷请求作废，免得它的试卷记到这个中心下
            paperTask.stop();
        }
        currentCenter = examCenter;
        requestType.putParam("centerID", examCenter.getCenterId());
        // 设置题型请求的考试中心
        partTask.getConfig().putParam("centerID", examCenter.getCenterId());
        // A cache hit shows its papers at once; a missing or empty entry goes through
        // loadPaperOrRequest.
        ArrayList<ExamPaper> papers = cache.get(currentCenter.getCenterId());
        if (papers == null || papers.isEmpty()) {
            loadPaperOrRequest(currentCenter.getCenterId());
        } else {
            showPapers(papers);
        }
        titleView.setText(examCenter.getCenterName());
        // The refresh key string is built per center. Pulling down reruns paperTask with order 0,
        // the same order requestPaper uses.
        listView.setPullListenerWithKeys(new XListView.PullListener() {
            @Override
            public void onRefresh() {
                    // 发送试卷请求任务
					paperTask.setOrder(new int[]{0});
					paperTask.start();
            }
            @Override
            public void onLoadMore() {
            }
        }, new String[]{"EXAM_PAPER_ID" + currentCenter.getCenterId()});
    }

    /**
     * 清空listview的适配器
     */
    public void clearAdapter() {
        listView.setAdapter(null);
    }

    /**
     * Replaces the list with the error layout after a failed point request. Type "0" gets the
     * no-favorites text and every other type an empty one. The retry button stays hidden and load
     * more is turned off.
     */
    private void showListError(String type) {
        listView.setPullLoadEnable(false);
        listView.stopRefresh();
        listView.setVisibility(View.GONE);
        setErrorText();
        errorLayout.setLayoutVisible(true);
        errorLayout.setRetryVisible(false);
        String value = "";
        if ("0".equals(type)) {
            value = "无收藏题记录";
            titleView.setText("");
        } else {
            value = "";
            titleView.setText("");
        }
        errorLayout.setErrText(value);
    }

    /**
     * 设置错误提示视图
     */
    private void setErrorText() {
        errorLayout.setErrText("");
        errorLayout.setRetryVisible(false);
        errorLayout.setLoadImage(R.drawable.image_wctjl);
        errorLayout.setRetryTextColorSelector(R.color.daytext_refresh_selector);
        errorLayout.setRetryText("");
    }

    /**
     * Total question count from the last point-list reply. It is passed on as quesTotalNum when
     * questions are opened.
     */
    private int questionTotal;

    /**
     * Row window for point paging, shared by favorites and wrong questions. Refresh resets it to
     * 0–20 and each load more moves it on by 20, e.g. 0–20, then 21–40, then 41–60.
     */
    private int fromRow = 0;
    private int toRow = 20;


    /**
     * 查看收藏
     */
    public void initPointList() {
        listView.setVisibility(View.VISIBLE);
        listView.setPullListener(new XListView.PullListener() {

            @Override
            public void onRefresh() {
                // The flag is set before executeTask so that executeTask does not call
                // startRefresh again and handleListResult replaces the shown points.
                isRefreshing = true;
                fromRow = 0;
                toRow = 20;
                executeTask(favoriteTask);
            }

            @Override
            public void onLoadMore() {
                // This flag makes handleListResult append the next page and notify the adapter
                // instead of reattaching it.
                isLoadingMore = true;
                fromRow = toRow + 1;
                toRow = toRow + 20;
                executeTask(favoriteTask);
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empty params make openQuestion send cmd 8, the favorites mode.
                openQuestion(position, "");
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens all favorite questions, but only when the title shows a count above
                // zero.
                onTitleClick(1);
            }
        });
        // The first page loads with both flags clear, so executeTask shows the refresh indicator
        // and the reply replaces the list.
        executeTask(favoriteTask);
    }

    /**
     * Reads the count back out of the title that handleListResult writes as "(N)". For "(12)" the
     * text between the brackets is "12", so count is 12 and openAllQuestions runs with flag "0"
     * for wrong questions or "1" for favorites. A zero count opens nothing, a non-numeric count is
     * caught and ignored, and any other type returns at once.
     */
    private void onTitleClick(int type) {
        String flag = "";
        String params = "";
        switch (type) {
            case 0: // 错题
                flag = "0";
                params = "";
                break;
            case 1: // 收藏
                flag = "1";
                params = "";
                break;
            default:
                return;
        }
        String value = titleView.getText().toString().trim();
        if (!StringUtil.isEmpty(value)
                && value.contains(params)) { // 试图切割如"错题(2)"字符串
            String digitalValue = value.substring(value.indexOf("(") + 1,
                    value.indexOf(")"));
            if (!StringUtil.isEmpty(digitalValue)) {
                try {
                    int count = Integer.parseInt(digitalValue);
                    if (count > 0) {
                        openAllQuestions(flag);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The row range is written into the task config just before start, so the request uses
     * whatever fromRow and toRow the caller last set. Without a network the list is hidden behind
     * the error layout and nothing is sent.
     */
    private void executeTask(BaseBuilder<S> task) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            errorLayout.setLayoutVisible(false);
            // Pull gestures set one of these flags, so only the first load of a list shows the
            // refresh indicator from here.
            if (!isLoadingMore && !isRefreshing) {
                listView.startRefresh();
            }
            task.getConfig().putParam("fromRow", fromRow + "");
            task.getConfig().putParam("toRow", toRow + "");
            task.start();
        } else {
            errorLayout.setLayoutVisible(true);
            errorLayout.setRetryVisible(false);
            errorLayout.setErrText("请检查您的网络是否连接");
            listView.setVisibility(View.GONE);
            ToastUtil.showToast(activity, "");
        }
    }

    /**
     * Same paging as initPointList but for wrong questions: item clicks pass "0" for cmd 6, and a
     * title click opens type 0 for cmd 5.
     */
    public void initErrorList() {
        listView.setVisibility(View.VISIBLE);
        listView.setPullListener(new XListView.PullListener() {

            @Override
            public void onRefresh() {
                isRefreshing = true;
                fromRow = 0;
                toRow = 20;
                executeTask(errorTask);
            }

            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                fromRow = toRow + 1;
                toRow = toRow + 20;
                executeTask(errorTask);
            }

        });
        executeTask(errorTask);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openQuestion(position, "0");
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick(0);
            }
        });
    }

    /**
     * 以顺序1发送试卷请求
     */
    private void requestPaperPart() {
            // This order-1 request is the path loadPaperOrRequest takes when local papers are
            // current or there is no network.
            paperTask.setOrder(new int[]{1});
            paperTask.start();
    }

    private void requestPaper() {
            // Same task as requestPaperPart but with order 0, the order pull-to-refresh also uses.
            paperTask.setOrder(new int[]{0});
            paperTask.start();
    }

    /**
     * 加载试卷：请求未过期且本地已有试卷时读取本地，否则联网请求
     *
     * @param centerId 当前的考试中心id
     */
    private void loadPaperOrRequest(String centerId) {
        // The key joins the EXAM_QZ_PAPER_INTERFACE property and the center id. handlePaperResult
        // saves a time under the same key after a type 0 reply, so each center has its own timer.
        String queryKey = ConfigManager.getInstance().getProperties()
                .getProperty("EXAM_QZ_PAPER_INTERFACE") + centerId;
        // Only the order-1 request runs when the recorder says no request is due and open papers
        // for this center and user are stored. Otherwise there is a full load when a network is
        // available, or the order-1 request plus a toast when it is not.
        if (!RequestTimeRecorder.shouldRequest(1, queryKey)
                && dataSource.hasOpenPapers(centerId, UserSession.getUid())) {
            requestPaperPart();
        } else {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                loadPaper(centerId);
            } else {
                requestPaperPart();
                ToastUtil.showMessage(activity, "");
            }
        }
    }

    /**
     * 访问网络获取试卷
     *
     * @param centerId 当前加载的试卷的考试中心的ID
     */
    public void loadPaper(String centerId) {
        // An empty id returns before the loading view is shown.
        if (StringUtil.isEmpty(centerId)) {
            Log.d("PaperController", "");
            return;
        }
        activity.showLoading();
        // Order 1 runs first in every case; order 0 and the question-type request follow only when
        // a network is available.
        requestPaperPart();
        if (NetworkUtil.isNetworkAvailable(activity)) {
            listView.startRefresh();
            requestPaper();
        }
        requestPart(centerId);
    }

    /**
     * 发送请求试题数量的任务
     *
     * @param centerId 要请求数量的考试中心ID
     */
    private void requestPart(String centerId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            partTask.start();
        }
    }

    /**
     * 通知试卷列表刷新
     */
    public void notifyAdapter() {
        // Does nothing until showPapers has built an adapter.
        if (paperAdapter != null) {
            paperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置历史试卷列表
     */
    public void resetCache() {
        // The new map drops the cached papers of every center, so the next selectCenter goes
        // through loadPaperOrRequest.
        cache = new HashMap<String, ArrayList<ExamPaper>>();
    }

    /**
     * Set by the pull listeners and cleared in handleListResult once the matching reply arrives.
     */
    private boolean isRefreshing;

    private boolean isLoadingMore;

    /**
     * 打开所选知识点的试题
     */
    protected void openQuestion(int position, String params) {
        Intent intent = new Intent(activity, DoQuestionNewActivity.class);
        // position runs one ahead of pointList, so position 1 opens the first point. The method
        // returns early when the list is empty or position exceeds its size.
        if (pointList == null || pointList.size() <= 0 || pointList.size() < position) {
            return;
        }
        PointWithCount pointInfo = pointList.get(position - 1);
        intent.putExtra("siteCourseID", pointInfo.getSiteCourseId());
        intent.putExtra("pointID", pointInfo.getPointId());
        intent.putExtra("pointName", pointInfo.getPointName());
        if ("0".equals(params)) {
            intent.putExtra("cmd", 6);// 错题
        } else {
            intent.putExtra("cmd", 8);// 收藏
        }
        // The caller class and the total count go along, and the result returns to the activity's
        // onActivityResult under this request code.
        intent.putExtra("class", activity.getClass());
        intent.putExtra("quesTotalNum", questionTotal + "");
        activity.startActivityForResult(intent, 0x93);
    }

    /**
     * 打开全部试题
     */
    protected void openAllQuestions(String type) {
        Intent intent = new Intent(activity, DoQuestionNewActivity.class);
        // The subject id is sent as siteCourseID instead of a single point. Type "0" sends cmd 5
        // and any other type sends cmd 7.
        intent.putExtra("siteCourseID", UserSession.getSubjectId());
        if ("0".equals(type)) {
            intent.putExtra("cmd", 5);
        } else {
            intent.putExtra("cmd", 7);
        }
        intent.putExtra("source", "by_subjectid_reques_all");
        intent.putExtra("class", activity.getClass());
        intent.putExtra("quesTotalNum", questionTotal + "");
        activity.startActivityForResult(intent, 0x102);
    }

    @Override
    public void onResult(BuilderStep<S> step) {
        // Steps are told apart by their config, cast to ExamApiType. Question-type replies are
        // only logged.
        switch ((ExamApiType) step.getConfig()) {
            case PAPER:
                handlePaperResult(step);
                break;
            case PAPERPART:
                if (step.getFlag()) {
                    Logger.debug("PaperController", "考试中心题型ID获取成功");
                } else {
                    Logger.debug("PaperController", "考试中心题型ID获取失败");
                }
                break;
            case GET_MY_FAVORITE:
                handleListResult(step, "");
                break;
            case GET_MY_ERROR_QUESTIONS:
                handleListResult(step, "");
                break;
            default:
                break;
        }
    }

    /**
     * 处理列表请求结果
     */
    private void handleListResult(BuilderStep<S> step, String value) {
        // The load-more indicator is stopped first, whatever the outcome.
        listView.stopLoadMore();
        if (step.getFlag()) {
            List<S> mList = step.getData();
            String params = "";
            if ("0".equals(value)) {
                params = "";
            } else {
                params = "";
            }
            // An empty reply shows a zero count and turns off both pull gestures. The list stays
            // empty until another request returns data.
            if (mList == null || mList.size() <= 0) {
                titleView.setText(params + "(" + 0 + ")");
                listView.setAdapter(null);
                listView.setPullLoadEnable(false);
                listView.setPullRefreshEnable(false);
            } else {
                listView.setPullLoadEnable(true);
                listView.setPullRefreshEnable(true);
                // The first element carries the total count and the points of this page.
                ErrorStoreTotalInfo total = (ErrorStoreTotalInfo) mList.get(0);
                String questionTotalStr = total.getTotalQuesCount();
                if (!StringUtil.isEmpty(questionTotalStr)) {
                    questionTotal = Integer.parseInt(questionTotalStr);
                } else {
                    questionTotal = 0;
                }
                titleView.setText(params + "(" + questionTotal + ")");
                ArrayList<PointWithCount> pointList = (ArrayList<PointWithCount>) total.getPoints();
                if (pointList != null && pointList.size() > 0) {
                    // A page shorter than 20 means the end was reached, so load more is turned
                    // off.
                    if (pointList.size() < 20) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    // Refresh and the first load replace the shown points; load more appends to
                    // them.
                    if (isRefreshing) {
                        isRefreshing = false;
                        this.pointList.clear();
                        this.pointList.addAll(pointList);
                        listView.stopRefresh();
                    } else if (isLoadingMore) {
                        this.pointList.addAll(pointList);
                        listView.stopLoadMore();
                    } else {
                        this.pointList.clear();
                        this.pointList.addAll(pointList);
                    }
                    // One adapter is made over this.pointList and reused. Load more only notifies
                    // it, so the scroll position is kept, while the other modes reattach it.
                    if (pointAdapter == null) {
                        pointAdapter = new PointAdapter(activity, this.pointList);
                    }
                    if (!isLoadingMore) {
                        listView.setAdapter(pointAdapter);
                    } else {
                        isLoadingMore = false;
                        pointAdapter.notifyDataSetChanged();
                    }

                } else if (isLoadingMore) {
                    // 下一页没有了：保留已加载的列表
                    isLoadingMore = false;
                    listView.setPullLoadEnable(false);
                } else {
                    // An empty first page hides the list. The error layout appears only when the
                    // reply also had no total count.
                    listView.setPullLoadEnable(false);
                    listView.stopRefresh();
                    listView.setVisibility(View.GONE);
                    if (StringUtil.isEmpty(questionTotalStr)) {
                        try {
                            errorLayout.setLayoutVisible(true);
                            errorLayout.setRetryVisible(false);
                            if ("0".equals(value)) {
                                errorLayout.setErrText("无收藏题记录");
                            } else {
                                errorLayout.setErrText("");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // A failed request goes to showListError with the same value onResult passed in.
            showListError(value);
        }
    }


    /**
     * 处理试卷请求结果
     */
    @SuppressWarnings("unchecked")
    private void handlePaperResult(BuilderStep<S> step) {
        // Papers are cached under the center that is selected when the reply arrives. This is why
        // selectCenter stops a pending request when the center changes.
        if (step.getFlag()) {
            paperList = (ArrayList<ExamPaper>) step.getData();
            if (paperList != null && paperList.size() > 0) {
                // 有网络数据时，记录本次请求时间
                if (step.getType() == 0) {
                    // The time is saved under the same key loadPaperOrRequest checks, so a later
                    // reselect can read local papers instead of requesting again.
                    RequestTimeRecorder.saveRequestTime(ConfigManager.getInstance().getProperties()
                            .getProperty("EXAM_QZ_PAPER_INTERFACE")
                            + currentCenter.getCenterId());
                }
                cacheAndShow(currentCenter.getCenterId(), paperList);
            } else {
                ToastUtil.showToast(activity, "");
            }
        } else {
            ToastUtil.showToast(activity, R.string.read_error);
        }
        // The indicators are stopped and loading is hidden on every outcome.
        listView.stopRefresh();
        listView.stopLoadMore();
        activity.hideLoading();
    }
}
