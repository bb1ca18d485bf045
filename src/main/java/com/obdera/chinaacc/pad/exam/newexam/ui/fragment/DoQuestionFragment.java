/*
 * Runs one question-answering session inside DoQuestionNewActivity. An integer command read from
 * the launching intent picks where the question ids come from: local paper tables, the error or
 * favorite cache, a remote loader, or a point test. Each load ends by posting a message to the
 * handler, in most paths with the command as its code, and the handler then builds the pager and
 * either the left answer card or the result card. answerMap, collectedIds, questionIds and
 * questionInfoMap are shared by the pager callbacks, the card provider and the result builder, so
 * every replacement of these fields is seen by all of them. mode starts at 256 and becomes 257
 * once results are shown, which changes navigation, timers and the collect button.
 */
package com.obdera.chinaacc.pad.exam.newexam.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Toast;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTest;
import com.obdera.chinaacc.pad.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamProgress;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamRecord;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamResultBean;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionData;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionError;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionResult;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.UserAnswer;
import com.obdera.chinaacc.pad.exam.newexam.data.local.dao.ErrorQuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.data.question.QuestionLoader;
import com.obdera.chinaacc.pad.exam.newexam.data.question.QuestionManager;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.util.CommonUtils;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamHelper;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamUrls;
import com.obdera.chinaacc.pad.exam.newexam.util.JsonUtils;
import com.obdera.chinaacc.pad.exam.newexam.util.QuestionTypes;
import com.obdera.chinaacc.pad.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.chinaacc.pad.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.chinaacc.pad.exam.newexam.widget.FilterableViewPager;
import com.obdera.chinaacc.pad.exam.task.ExamPrefs;
import com.obdera.chinaacc.pad.exam.task.PointTestQuestionLoader;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.RequestTimeRecorder;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.startup.common.DialogHelper;
import com.obdera.startup.watchdog.TokenRequester;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题页面
 */
public class DoQuestionFragment<S> extends Fragment implements BuilderCallback<S> {
    /**
     * Starts at 0X100, which is 256; changeMode and showResultCard set it to 257. The adapter, the
     * answer card arguments, handleBack, hideCollectButton and scrollToFilteredQuestion all branch
     * on these two values.
     */
    private int mode = 0X100;// 做题状态
    /**
     * Keyed by question id. An id has an entry only while its answer is not empty, since
     * onAnswerChanged and saveCurrentAnswer remove empty ones. The whole map is replaced from
     * saved progress or from buildAnswerMap, and adapterCallback hands out whatever object the
     * field holds at call time.
     */
    private HashMap<String, UserAnswer> answerMap = new HashMap<String, UserAnswer>();// 用户答案
    private HashMap<String, Integer> questionIndexMap = new HashMap<String, Integer>();// 试题号和index建立关系
    /**
     * Filled by onQuestionVisible with the title bar clock reading taken when each question comes
     * into view; a later visit to the same id overwrites the earlier value.
     */
    private HashMap<String, Integer> questionClockTimes = new HashMap<String, Integer>();// 每个题目对应的时间

    public ExamPaper paper = null;// 试卷
    public ExamCenter examCenter = null;// 考试中心
    public int command = -1;// 命令

    // 小题
    private ArrayList<String> questionIds;
    // 是否有数量变化
    private boolean dataChanged = false;

    /**
     * Progress loaded once by loadLocalPaper for command 0. When it is present, the handler swaps
     * its answers into answerMap and setupPager resumes its timer and page from it.
     */
    private ExamProgress savedProgress;

    private PointTest pointTest;


    /** 答题板条 */
    private QuestionActionBar actionBar;

    /** 题目信息条 */
    private QuestionInfoBar infoBar;

    /** 过滤视图分页 */
    private FilterableViewPager viewPager;

    /** 适配器 */
    private QuestionPagerAdapter pagerAdapter;

    /** 左侧答题板 */
    private AnswerCardFragment answerCardFragment;

    /** 做题结果信息 */
    private AnswerCardFragment resultFragment;
    /**
     * The filter keyword last applied in mode 257. scrollToFilteredQuestion compares against it so
     * it can skip filtering again and only move the pager.
     */
    private String lastFilterKeyword;

    /** 进度条 */
    private ProgressDialog progressDialog;
    /**
     * Parsed from the quesTotalNum extra for group-two commands and decremented by
     * removeQuestionAt. setResultIfNeeded picks its result code from whether this count is still
     * above zero.
     */
    private int totalQuestionCount;
    private String siteCourseId;
    private String pointId;
    private String source;
    private String pointName;
    private String flag;
    /**
     * Set by loadExerciseQuestions from the paper's score id. It is used to read member question
     * ids and stored results for command 1.
     */
    private int questionSetId;
    /**
     * Holds the running question-info request; its replies reach onResult on this fragment.
     */
    private BaseBuilder<S> dataRequest;
    /**
     * Stored per-question results for command 1, which buildAnswerMap turns into UserAnswer
     * objects.
     */
    public ArrayList<QuestionResult> questionResults;
    /**
     * Intent extras are read here, before onCreateView, because initViews already branches on
     * command.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentData();
    }

    /**
     * The layout is inflated with a null parent, so its root layout parameters are not resolved
     * against the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_do_question, null);
        initViews(view);
        return view;
    }

    /**
     * Loading starts only once the activity exists, because startLoading and many later steps cast
     * getActivity() to DoQuestionNewActivity and use its title bar.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();
        startLoading();
    }

    /**
     * 读取传递过来的参数数据
     */
    protected void loadIntentData() {
        // A missing cmd extra yields 0. Group-two commands carry course and point identifiers
        // instead of a paper. A quesTotalNum such as "12" gives 12, while text that is not a
        // number leaves totalQuestionCount at 0.
        command = getActivity().getIntent().getIntExtra("cmd", 0);
        if (QuestionTypes.isGroupTwo(command)) {
            siteCourseId = getActivity().getIntent().getStringExtra("siteCourseID");
            pointId = getActivity().getIntent().getStringExtra("pointID");
            pointName = getActivity().getIntent().getStringExtra("pointName");
            source = getActivity().getIntent().getStringExtra("source");
            String totalNum = getActivity().getIntent().getStringExtra("quesTotalNum");
            if (CommonUtils.isNotEmpty(totalNum)) {
                try {
                    totalQuestionCount = Integer.valueOf(totalNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (9 == command) {
            // Command 9 carries only a parcelable point test, so paper and examCenter stay null on
            // this path.
            pointTest = getActivity().getIntent().getParcelableExtra("pointTest");
        } else {
            // All remaining commands expect a serialized paper and exam center. recordEntity is
            // read only for command 1 and later feeds the result card statistics.
            paper = (ExamPaper) getActivity().getIntent().getSerializableExtra("paper");
            examCenter = (ExamCenter) getActivity().getIntent().getSerializableExtra("center");
            flag = getActivity().getIntent().getStringExtra("flag");
            // 仅命令为1时有recordEntity
            if (command == 1) recordEntity = (ExamRecord) getActivity().getIntent().getSerializableExtra("recordEntity");
        }
    }

    /**
     * 初始化视图
     */
    protected void initViews(View view) {
        infoBar = (QuestionInfoBar) view.findViewById(R.id.question_info_bar);
        actionBar = (QuestionActionBar) view.findViewById(R.id.question_action_bar);
        viewPager = (FilterableViewPager) view.findViewById(R.id.question_viewpager);

        // Only group-three commands show the set-solve button, and command 9 also hides collect
        // and ask.
        if (QuestionTypes.isGroupThree(command)) {
            actionBar.setSetSolveVisible(true);
        } else {
            actionBar.setSetSolveVisible(false);
            if (9 == command) {
                actionBar.hideCollectAndAsk();
            }
        }
    }

    /**
     * 初始化答题板
     */
    protected void initActionBar() {
        // Users who are not logged in never see collect or ask, whatever initViews set.
        if (!UserSession.isLogin()) {
            actionBar.hideCollectAndAsk();
        }
        actionBar.setQuestionActionBarCallback(actionBarCallback);
    }

    /**
     * 视图销毁回收
     */
    @Override
    public void onDestroy() {
        // Removes every pending message and runnable on the handler, including the answer card
        // posted 1000 ms after loading, and then clears the cached local rows.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        clearCachedQuestions();
    }

    /**
     * 清理数据
     */
    private void clearCachedQuestions() {
        // Group-three sessions delete their cached error questions and group-four sessions their
        // collected ones, for this course, user and point. Other commands keep everything.
        if (QuestionTypes.isGroupThree(command)) {
            ErrorQuestionDao.deleteErrorQuestions(siteCourseId, UserSession.getUid(), pointId);
        } else if (QuestionTypes.isGroupFour(command)) {
            ErrorQuestionDao.deleteCollectedQuestions(siteCourseId, UserSession.getUid(), pointId);
        }
    }

    /**
     * 开始加载
     */
    protected void startLoading() {
        ((DoQuestionNewActivity) getActivity()).showLoading();
        // The activity's loading indicator is hidden by the first creation in showAnswerCard or by
        // showQuestionPager. Failing paths finish the activity instead.
        loadByCommand();
    }

    /**
     * 按命令加载
     */
    private void loadByCommand() {
        // A single entry point, so every reload path, whether onResult or handler messages 11 and
        // 13, runs the same command dispatch again.
        dispatchLoad();
    }
    /**移除当前的position在数据
     * @param position */
    private void removeQuestionAt(int position) {
        // The id must be read before questionIds.remove below shifts the positions.
        String questionId = pagerAdapter.getItemAt(position);
        // Only answered questions have entries in answerMap and collectedIds, so both are cleared
        // together.
        if (answerMap.containsKey(questionId)) {
            answerMap.remove(questionId);
            collectedIds.remove(questionId);
        }
        // Setting dataChanged makes setResultIfNeeded report the shrink to the calling screen.
        totalQuestionCount--; // 更新数量
        questionIds.remove(position); // 删除当前
        dataChanged = true; // 设置标记

        // Removing the last question reports the result and closes the activity. Otherwise the
        // answer card is marked stale and the handler gets the command code, so the pager is
        // rebuilt with the shorter list.
        if (questionIds.size() == 0) {
            setResultIfNeeded();
            getActivity().finish();
        } else {
            questionInfoMap.remove(position);
            answerCardDirty = true;
            handler.sendEmptyMessage(command); // 刷新分页
        }
    }

    /**以上栈返回带数据**/
    private boolean setResultIfNeeded() {
        // The calling screen passes its class in the class extra; without it no result is set.
        Class<?> parent = (Class<?>) getActivity().getIntent().getSerializableExtra("class");
        if (parent == null) return false;
        // Only group-two sessions whose list shrank report back: code 365 while questions remain,
        // 369 once the count reaches zero. For example, a starting count of 3 minus one removal
        // leaves 2, which yields 365.
        if (QuestionTypes.isGroupTwo(command) && dataChanged) {
            Intent it = new Intent(getActivity(), parent);
            it.putExtra("cmd", command);
            if (totalQuestionCount > 0) {
                getActivity().setResult(365, it);
            } else {
                getActivity().setResult(369, it);
            }
            return true;
        }
        return false;
    }

    /**
     * 取消收藏确认
     */
    private void confirmCancelCollect() {
        // Reached only for group-four commands, after the network check in onCollectClick.
        // Confirming cancels the favorite and removes the page from this session.
        new AlertDialog.Builder(CommonUtils.themedContext(getActivity())).setMessage("取消该题目收藏？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Two ids are passed: the adapter's id for the current page, and the id
                        // held by that page fragment's question info.
                        ExamHelper.cancelCollect(actionBar.isCollected(), getCurrentQuestionId(),
                                getQuestionIdAt(viewPager.getCurrentItem()));
                        removeQuestionAt(viewPager.getCurrentItem());
                    }
                }).setNegativeButton("否", null).create().show();
    }

    /**
     * 删除错题确认
     *
     * @param questionId 题目ID
     */
    private void confirmRemoveError(final String questionId) {
        // Reached through questionCallback.onQuestionSubmitted from the set-solve button.
        // Confirming removes the error record through QuestionManager and then removes the page.
        new AlertDialog.Builder(CommonUtils.themedContext(getActivity())).setMessage("取消删除该道错题？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuestionManager.getInstance(getActivity()).removeErrorQuestion(questionId);
                        removeQuestionAt(viewPager.getCurrentItem());
                    }
                }).setNegativeButton("否", null).create().show();
    }

    /**
     * 操作栏按钮回调
     */
    QuestionActionBar.ActionBarCallback actionBarCallback = new QuestionActionBar.ActionBarCallback() {

        // Group-four sessions list favorites, so collect means uncollect there and needs network
        // plus a confirmation. Other commands toggle through ExamHelper. When logged in, the
        // button is then set to the negation of what QuestionDao.isFavorite returns right after
        // the call.
        @Override
        public void onCollectClick() {
            // 做题库取消收藏
            if (QuestionTypes.isGroupFour(command)) {
                if (NetworkUtil.isNetworkAvailable(DoQuestionFragment.this.getActivity())) {
                    confirmCancelCollect();
                } else {
                    ToastUtil.showToast(DoQuestionFragment.this.getActivity(), R.string.global_no_internet);
                }
            } else { // 应对其他情况
                ExamHelper.collectQuestion(DoQuestionFragment.this.getActivity(), actionBar.isCollected(), getCurrentQuestionId(), examCenter,
                        paper);
                if (UserSession.isLogin()) {
                    actionBar.setCollected(!QuestionDao.isFavorite(getCurrentQuestionId(), UserSession.getUid()));
                }
            }
        }

        @Override
        public void onShowAnalysisClick() {
            // Delegates to the visible page fragment, which owns its own analysis panel.
            getCurrentPage().toggleAnalysisPanel();
        }

        @Override
        public void onAskClick() {
            // Sends the current question, together with the paper and center, to
            // ExamHelper.reportError.
            ExamHelper.reportError(getActivity(), examCenter, paper, getCurrentQuestion());
        }

        @Override
        public void onPreviousClick() {
            // Bounds come from currentPosition, which onPageSelected and onQuestionSelected keep
            // updated. On the first or last page a message is shown instead of moving.
            if (currentPosition == 0)
                ToastUtil.showMessage((Context) getActivity(), "前面没题了");
            else
                viewPager.setCurrentItem(currentPosition - 1);
        }

        @Override
        public void onNextClick() {
            if (viewPager != null) {
                if (currentPosition == questionIds.size() - 1) {
                    ToastUtil.showMessage((Context) getActivity(), "后面没题了");
                } else {
                    viewPager.setCurrentItem(currentPosition + 1);
                }
            }
        }

        @Override
        public void onSetSolveClick() {
            // Does nothing when the list is empty or the callback is missing; otherwise the id
            // comes from the current position.
            if (questionIds.size() > 0 && questionCallback != null) {
                questionCallback.onQuestionSubmitted(questionIds.get(currentPosition));
            }
        }

        @Override
        public void onSubmitClick() {
            onSubmitPressed();
        }
    };

    /**加载题目**/
    Runnable commandRunnable = new Runnable() {
        @Override
        public void run() {
            // Mirrors dispatchLoad case by case for the same command values.
            switch (command) {
                case 0:
                    loadLocalPaper();
                    loadPaperQuestions();
                    break;
                case 1:
                    loadExerciseQuestions();
                    break;
                case 2:
                    loadSectionQuestions();
                    break;
                case 3:
                    loadErrorQuestions();
                    break;
                case 4:
                    loadCollectedQuestions();
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    if (!hasLoadedRemote) {
                        clearCachedQuestions();
                    }
                    loadLocalQuestions();
                    break;
                case 9:
                    new PointTestQuestionLoader<>(DoQuestionFragment.this.getActivity(), DoQuestionFragment.this.handler)
                            .loadQuestionsByPointTest(pointTest);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ids of answered questions, in the order they were answered or synced. The answer card reads
     * this list as its done list, and command 1 refills it from QuestionDao.
     */
    public ArrayList<String> collectedIds = new ArrayList<String>();// 已答题目ID

    /**
     * 消息处理器
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Code 1118 only marks the data as changed. The other codes equal the command whose
            // load just finished, except 11, 12 and 13, which come from request replies. Commands
            // 0, 2, 3 and 4 share one path with reply code 12.
            switch (msg.what) {
                case 1118:
                    dataChanged = true;
                    break;
                case 0:
                case 2:
                case 3:
                case 4:
                case 12:
                    // Saved progress, which only command 0 sets, replaces answerMap before the
                    // pager is built so the restored answers show on the pages.
                    if (savedProgress != null) {
                        answerMap = savedProgress.getAnswers();
                        syncCollectedIds();
                    }
                    setupPager(questionIds);
                    // The answer card appears one second after the pager is built; onDestroy
                    // removes this pending runnable if the screen closes first.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showAnswerCard();
                        }
                    }, 1000);
                    break;
                case 1:
                    // Command 1 ends in the result card rather than the answer card; see
                    // showQuestionPager.
                    showQuestionPager();
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    // Local error and favorite lists for commands 5 to 8 are fully built in
                    // loadLocalQuestions, so the pager and the answer card open at once.
                    setupPager(questionIds);
                    showAnswerCard();
                    break;
                case 9:
                    // This is the point-test loader's list, and an empty or missing list closes
                    // the screen. questionMap is built first because getAllQuestions reads that
                    // field. The id list, which leaves out type-5 questions, the question data map
                    // and the card parts are then rebuilt before the pager.
                    ArrayList<Question> mQuestions = (ArrayList<Question>) msg.obj;
                    if (mQuestions == null || mQuestions.size() == 0) {
                        Toast.makeText(getActivity(), "无相关题目信息", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        questionMap = buildQuestionMap(mQuestions);
                        questionIds = extractQuestionIds(mQuestions);
                        questionInfoMap = ExamHelper.toQuestionDataMap(getAllQuestions(mQuestions));
                        questionItems = buildQuestionItems(questionIds, questionInfoMap);// 问题条目
                        setupPager(questionIds);
                        showAnswerCard();
                    }
                    break;

                case 11:
                    // Records the request time for this paper's question-info URL and then runs
                    // the command dispatch again.
                    RequestTimeRecorder.saveRequestTime(ExamUrls.getQuestionInfoUrl() + paper.getPaperViewId());
                    loadByCommand();
                    break;
                case 13:
                    // An arg1 of 101 is treated as failure, and msg.obj, when present, becomes the
                    // toast text. Any other arg1 marks the remote load as done, so the next
                    // dispatch reads the local tables instead of starting the loader again.
                    if (msg.arg1 == 101) {
                        String errorInfo = msg.obj != null ? msg.obj.toString() : "数据加载失败";
                        Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        hasLoadedRemote = true;
                        loadByCommand();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Becomes true on handler message 13. After that, commands 5 to 8 read the local tables
     * instead of calling the loader, and dispatchLoad no longer clears the cached rows.
     */
    private boolean hasLoadedRemote = false;

    /**
     * Allows setupPager a single remote request when command 0 or 2 finds no ids.
     */
    private boolean requestedOnce = true;

    /**
     * 获取所有题目
     */
    private ArrayList<Question> getAllQuestions(ArrayList<Question> mQuestions) {
        // Reads the field questionMap, so buildQuestionMap must have run first. Values come back
        // in insertion order, with no type-5 questions.
        ArrayList<Question> all = new ArrayList<Question>();
        for (Map.Entry<String, Question> question : questionMap.entrySet()) {
            all.add(question.getValue());
        }
        return all;
    }

    /**
     * 提取题目ID，跳过类型为5的题目
     *
     * @param questions
     */
    private ArrayList<String> extractQuestionIds(ArrayList<Question> questions) {
        // Type-5 ids are left out, matching buildQuestionMap; for example, types [1, 5, 2] yield
        // two ids.
        ArrayList<String> ids = new ArrayList<String>();
        for (Question question : questions) {
            if (question.getQuesTypeId() == 5) continue;
            ids.add(question.getId());
        }
        return ids;
    }

    /**
     * 建立问题字典
     *
     * @param questions
     */
    private LinkedHashMap<String, Question> buildQuestionMap(ArrayList<Question> questions) {
        LinkedHashMap<String, Question> temp = new LinkedHashMap<String, Question>();
        // Questions that are not type 5 go into the map by id, keeping input order. The inner loop
        // gives every question whose parent id equals this one's id this one's number, and that
        // happens for type-5 parents too, even though they are not stored. Each outer step scans
        // the whole list, so the work grows with the square of the list size.
        for (Question question : questions) {
            if (question.getQuesTypeId() != 5) {
                temp.put(question.getId(), question);
            }
            for (Question question2 : questions) {
                if (question.getId().equals(question2.getParentId())) {
                    question2.setNumber(question.getNumber());
                }
            }
        }
        return temp;
    }

    /**
     * 题目条目
     *
     * @param questionIds
     * @param questionInfoMap
     */
    private ArrayList<PaperPart> buildQuestionItems(ArrayList<String> questionIds, HashMap<String, QuestionData> questionInfoMap) {
        PaperPart part;
        ArrayList<PaperPart> items = null;
        // Returns null rather than an empty list when either input is null or questionIds is
        // empty. Otherwise it makes one part per id, in questionIds order.
        if (questionIds != null && questionInfoMap != null) {
            for (String questionId : questionIds) {
                part = ExamHelper.toPaperPart(questionInfoMap.get(questionId));
                if (items == null) items = new ArrayList<PaperPart>();
                items.add(part);
            }
        }
        return items;
    }

    /**
     * 显示题目
     */
    private void showQuestionPager() {
        // Used for command 1. Done ids and stored results are read from QuestionDao only while
        // collectedIds is empty, and answerMap is built from those results only when it holds no
        // answers yet.
        if (questionIds.isEmpty()) {
            ToastUtil.showToast(getActivity(), R.string.exam_no_question_information);
            getActivity().finish();
        } else {
            if (collectedIds == null || collectedIds.size() == 0) {
                collectedIds = QuestionDao.getMemberQuestionIds(questionSetId);
                questionResults = QuestionDao.getQuestionResults(questionSetId);
            }

            if (answerMap.size() == 0) {
                answerMap = buildAnswerMap(questionResults);
            }
            syncCollectedIds();
            // changeMode(257) runs before setupPager, so a pager created here starts in mode 257
            // and skips the timer branch for mode 256. The result card then takes the place of the
            // answer card.
            changeMode(257);
            setupPager(questionIds);
            showResultCard();
            ((DoQuestionNewActivity) getActivity()).hideLoading();
        }
    }

    public QuestionFragment.QuestionFragmentListener questionCallback = new QuestionFragment.QuestionFragmentListener() {

        @Override
        public QuestionData loadQuestionScore(String questionId) {
            // Returns null while no question data map has been built.
            return questionInfoMap == null ? null : questionInfoMap.get(questionId);
        }

        @Override
        public void onFragmentReady() {
            CommonUtils.dismissProgress(getActivity());
        }

        @Override
        public void onQuestionSubmitted(String questionId) {
            confirmRemoveError(questionId);// 删除错题确认
        }

        @Override
        public UserAnswer loadUserAnswer(String questionId) {
            return answerMap == null ? null : answerMap.get(questionId);
        }

        @Override
        public Question loadQuestionInfo(String questionId) {
            // Details come from the error or favorite cache for groups three and four, from the
            // in-memory point-test map for command 9, and from QuestionDao for everything else.
            if (QuestionTypes.isGroupThree(command)) {
                return ErrorQuestionDao.findErrorQuestion(questionId, UserSession.getUid());
            } else if (QuestionTypes.isGroupFour(command)) {
                return ErrorQuestionDao.findCollectedQuestion(questionId, UserSession.getUid());
            } else {
                if (9 == command) {
                    return questionMap.get(questionId);
                } else {
                    return QuestionDao.getQuestionDetail(questionId);
                }
            }
        }

        @Override
        public void onQuestionVisible(String questionId) {
            // Stores the title bar clock reading, cast to int, when the page becomes visible.
            questionClockTimes.put(questionId, (int) (((DoQuestionNewActivity) getActivity()).titleBar.getClockNowTime()));// 更新每个题目时间
        }

        @Override
        public void onQuestionHidden(String questionId) {

        }

        @Override
        public void onAnswerChanged(UserAnswer answer, boolean isCheckBoxAnswer) {
            // The card is only marked stale here. It refreshes at once if it exists, and otherwise
            // on the next showAnswerCard.
            answerCardDirty = true;

            // An empty answer removes the id from both answerMap and collectedIds. A non-empty one
            // is stored, and its id is appended once.
            if (ExamHelper.isEmptyAnswer(answer)) {// 空答案，拿掉
                answerMap.remove(answer.getQuestionId());
                collectedIds.remove(answer.getQuestionId());
            } else {
                answerMap.put(answer.getQuestionId(), answer);

                if (!collectedIds.contains(answer.getQuestionId())) {
                    collectedIds.add(answer.getQuestionId());
                }
            }

            if (answerCardFragment != null) {
                answerCardFragment.refreshData();
            }
            // Check-box style answers move the pager forward, or open the answer card after the
            // last question.
            if (isCheckBoxAnswer) goToNextQuestion();
        }
    };

    public QuestionPagerAdapter.PagerAdapterCallback adapterCallback = new QuestionPagerAdapter.PagerAdapterCallback() {

        // Returns the live field, so answers written later are visible to the adapter's pages.
        @Override
        public HashMap<String, UserAnswer> getRecordMap() {
            return answerMap;
        }

        @Override
        public int getMode() {
            return mode;
        }

        @Override
        public QuestionFragment.QuestionFragmentListener getExamConfig() {
            return questionCallback;
        }

    };
    /**
     * Index of the page on screen, kept in step by onQuestionSelected and the page-change
     * listener.
     */
    private int currentPosition;

    /**
     * 显示试题
     *
     * @param questionIds 题目ID
     */
    private void setupPager(ArrayList<String> questionIds) {
        // With no ids, commands 0 and 2 try one remote request, tracked by requestedOnce. Every
        // other case shows a toast. Otherwise the activity finishes; when the request is sent it
        // stays open, and the reply loads again.
        if (questionIds == null || questionIds.size() == 0) {
            if (0 != command && 2 != command) {
                ToastUtil.showToast(getActivity(), "没有试题");
            } else if (NetworkUtil.isNetworkAvailable(ModelApplication.getInstance().getApplicationContext())) {
                if (requestedOnce) {
                    requestQuestionInfos();
                    requestedOnce = false;
                    return;
                } else {
                    ToastUtil.showToast(getActivity(), R.string.exam_no_question);
                }
            } else {
                ToastUtil.showToast(getActivity(), R.string.global_no_internet);
            }

            getActivity().finish();
        } else {
            // The first call creates the adapter. Later calls, for example after a removal, update
            // its list and keep the current item.
            int index = 0;

            if (pagerAdapter == null) {
                pagerAdapter = new QuestionPagerAdapter(getActivity().getSupportFragmentManager(), questionIds, mode, adapterCallback,
                        command);
                viewPager.setAdapter(pagerAdapter);

                // Only mode 256 starts the timer. When resuming, it starts from the saved spend
                // time and jumps to the saved page; otherwise it starts from zero and hides
                // collect for group-two commands.
                if (mode == 256) {
                    if (savedProgress != null) {
                        ((DoQuestionNewActivity) getActivity()).titleBar.startTimer(savedProgress.getSpendTime());
                        viewPager.setCurrentItem(savedProgress.getPosition());
                        index = savedProgress.getPosition();
                    } else {
                        if (QuestionTypes.isGroupTwo(command)) {
                            hideCollectButton(command);
                        }
                        ((DoQuestionNewActivity) getActivity()).titleBar.startTimer(0L);
                        index = 0;
                    }
                }
            } else {
                // The order matters: the list is replaced and the current position stored before
                // notifyDataSetChanged redraws the pages.
                pagerAdapter.updateList(questionIds);
                pagerAdapter.setCurrentPosition(viewPager.getCurrentItem());
                pagerAdapter.notifyDataSetChanged();
                index = viewPager.getCurrentItem();
            }

            // Called directly because the page-change listener is registered only below, and
            // keeping the same item would not raise onPageSelected.
            onQuestionSelected(index);

            // Each call replaces the previous listener, so repeated setupPager calls do not stack
            // listeners.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    currentPosition = arg0;
                    onQuestionSelected(arg0);
                }
            });

        }
    }

    /**
     * 选择题目
     *
     * @param position
     */
    private void onQuestionSelected(int position) {
        // After the loops that log every question id and every data key on each selection, this
        // updates the info bar, the collect state and the content panel.
        currentPosition = position;
        String questionId = pagerAdapter.getItemAt(position);

        for (String qid : questionIds) {
            Log.i("DoQuestionFragment", "allExamQuestionIds:" + qid);
        }
        for (Map.Entry<String, QuestionData> ques : questionInfoMap.entrySet()) {
            Log.i("DoQuestionFragment", "questionArrays:" + ques.getKey());
        }
        updateQuestionInfo(position, questionId);
        showDoneState(questionId);
        updateNavigationState();
    }

    /**
     * 更新题目信息
     *
     * @param position
     * @param questionId
     */
    private void updateQuestionInfo(int position, String questionId) {
        // A missing entry is replaced by a placeholder with the fixed note and stored, so later
        // lookups for this id find it. The bar then shows "type、id" and a counter of position plus
        // one over the filtered list size; page index 4 of 20 shows "5/20".
        QuestionData info = questionInfoMap.get(questionId);
        if (info == null) {
            info = new QuestionData();
            info.setQuestionId(questionId);
            info.setNote("此题型归类有误，请退出重进");
            questionInfoMap.put(questionId, info);
        }
        String typeText = ExamHelper.getTypeLabel(info.getType());
        String titleText = typeText + "、" + info.getQuestionId();
        infoBar.setQuestionType(titleText, (position + 1) + "/" + pagerAdapter.getFilteredList().size());

    }

    /**
     * 更新是否收藏
     *
     * @param questionId
     */
    private void showDoneState(String questionId) {
        // Group-four pages are favorites, so the button shows collected. Group-three sessions
        // leave the button alone, and other commands ask QuestionDao.
        if (QuestionTypes.isGroupFour(command)) {
            actionBar.setCollected(true);
        } else if (!QuestionTypes.isGroupThree(command)) {
            actionBar.setCollected(QuestionDao.isFavorite(questionId, UserSession.getUid()));
        }
    }

    /**
     * 更新导航状态
     */
    private void updateNavigationState() {
        QuestionData questionData = questionInfoMap.get(getCurrentQuestionId());
        // A question whose data has status 1 opens the page's content panel on arrival.
        if (questionData.getStatus() == 1 && getCurrentPage() != null)
            getCurrentPage().setContentPanelVisible(true);
    }

    /**
     * 转至下一题
     */
    private void goToNextQuestion() {
        // The page change is posted to the pager's queue, so it runs after the current answer
        // callback returns. On the last page the answer card opens instead.
        final int index = viewPager.getCurrentItem() + 1;
        if (index < pagerAdapter.getCount()) {
            viewPager.post(new Runnable() {

                @Override
                public void run() {
                    viewPager.setCurrentItem(index, true);
                }
            });
        } else {
            showAnswerCard();
        }
    }

    /**
     * 返回按钮事件
     */
    public void handleBack() {
        // Commands 1 and 9 close at once in any mode. After that, mode 256 asks first, and
        // group-two sessions report their changes before closing.
        if (command == 1 || command == 9) {
            getActivity().finish();
        } else if (mode == 256) {// 做题状态
            confirmExit();
        } else if (QuestionTypes.isGroupTwo(command)) {
            setResultIfNeeded();
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 退出确认对话框
     */
    private void confirmExit() {
        String title = "";
        String positiveButton = "";
        // Command 0 offers a pause and other commands a plain exit. On confirm, group two reports
        // and closes. Other commands save the subjective page first, and only command 0 with at
        // least one answer stores progress for resuming.
        if (command == 0) {
            title = "您是否要停止做题?";
            positiveButton = "暂停做题";
        } else {
            title = "您是否要退出做题?";
            positiveButton = "确定";
        }
        new AlertDialog.Builder(CommonUtils.themedContext(getActivity())).setMessage(title)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (QuestionTypes.isGroupTwo(command)) {
                            setResultIfNeeded();
                            getActivity().finish();
                        } else {
                            saveCurrentAnswer();

                            if (answerMap == null || answerMap.size() == 0) {
                                getActivity().finish();
                            } else {
                                if (command == 0) {
                                    saveExamRecord();
                                }
                                dialog.cancel();
                                getActivity().finish();
                            }
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();
    }

    /**
     * 保存记录
     */
    private void saveExamRecord() {
        // A snapshot that loadLocalPaper reads the next time this paper opens: command, total
        // count, answers, current page, elapsed time, submit time and answered count.
        ExamProgress progress = new ExamProgress();
        progress.setMode(command);
        progress.setTotal(questionIds.size());
        progress.setAnswers(answerMap);
        progress.setPosition(viewPager.getCurrentItem());
        progress.setSpendTime((int) (((DoQuestionNewActivity) getActivity()).titleBar.getSpendTime()));
        progress.setSubmitTime(new Date());
        progress.setAnsweredCount(answerMap.size());
        ExamHelper.saveProgress(getActivity(), examCenter, paper, progress);
    }

    /**
     * Set whenever answers change. showAnswerCard and showResultCard refresh their fragment only
     * while it is set, and then clear it.
     */
    private boolean answerCardDirty = false;

    private ExamRecord recordEntity;

    /**
     * One provider serves both the answer card and the result card. In mode 257 a card tap stores
     * the position in the adapter and filters again with ALL_QUES; otherwise it jumps straight to
     * the page.
     */
    AnswerCardFragment.DataProvider answerCardListener = new AnswerCardFragment.DataProvider() {

        @Override
        public void onQuestionSelected(int position) {
            if (mode == 257) {
                pagerAdapter.setCurrentPosition(position);
                scrollToFilteredQuestion("ALL_QUES", position);
            } else {
                viewPager.setCurrentItem(position, false);
            }
        }

        @Override
        public void onRefreshRequested() {
            scrollToFilteredQuestion("ALL_QUES", 0);
        }

        @Override
        public ArrayList<String> getAllQuestionIds() {
            // Returns live lists and maps, so the card sees later changes without new arguments.
            return questionIds;
        }

        @Override
        public ArrayList<String> getDoneQuestionIds() {
            return collectedIds;
        }

        @Override
        public ExamRecord getStatistics() {
            return recordEntity;
        }

        @Override
        public HashMap<String, QuestionData> getQuestionMap() {
            return questionInfoMap;
        }

        @Override
        public ArrayList<PaperPart> getParts() {
            return questionItems;
        }

    };

    public void showAnswerCard() {
        // Saves the subjective page first so the card counts its answer.
        saveCurrentAnswer();

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A card that already exists is shown again, and refreshed only if dirty. The first call
        // creates it with mode, command and paper arguments, adds it to area_left and hides the
        // loading indicator. commitAllowingStateLoss lets this also run from the delayed runnable
        // after state has been saved.
        if (answerCardFragment != null) {
            if (answerCardDirty) {
                answerCardFragment.refreshData();
                answerCardDirty = false;
            }
            transaction.show(answerCardFragment);
            transaction.commitAllowingStateLoss();
        } else {
            answerCardFragment = new AnswerCardFragment();
            answerCardFragment.setCallback(answerCardListener);
            Bundle args = new Bundle();
            args.putInt("mode", mode);
            args.putInt("from", command);
            args.putSerializable("paper", paper);
            answerCardFragment.setArguments(args);

            transaction.add(R.id.area_left, answerCardFragment, "answerCardFragment");
            transaction.commitAllowingStateLoss();
            ((DoQuestionNewActivity) getActivity()).hideLoading();
        }
    }

    /*
     * 用于点题考试确认框
     */
    public void confirmSubmit() {
        // The dialog cannot be cancelled. Confirming submits the point test with questionMap and
        // answerMap, then shows the results.
        new AlertDialog.Builder(CommonUtils.themedContext(getActivity())).setMessage("是否需要交卷?").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExamHelper.submitPointTest(ModelApplication.getInstance().getApplicationContext(), pointTest, questionMap, answerMap);
                        showResultCard();
                        dialog.cancel();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();

    }

    /**
     * 交卷事件
     */
    private void onSubmitPressed() {
        // Subjective text is saved first so the answer-count checks below include it.
        saveCurrentAnswer();

        // Checks run in order. Group two and command 9 need only one answer, and so does a paper
        // whose contest times are zero or less. Otherwise the server's submit count is fetched
        // when online; when offline, the no-network dialog offers to save progress.
        if (QuestionTypes.isGroupTwo(command)) {
            if (answerMap.size() > 0) {
                submitPaper();
            } else {
                ToastUtil.showToast(getActivity(), R.string.exam_not_do_question);
            }
        } else if (9 == command) { // 点题考试
            if (answerMap.size() > 0) {
                confirmSubmit(); // 确认框
            } else {
                ToastUtil.showToast(getActivity(), R.string.exam_not_do_question);
            }
        } else if (paper.getContestTimes() <= 0) {// 若允许无限制提交
            // 如果答案大于0
            if (answerMap.size() > 0) {
                submitPaper();
            } else {
                ToastUtil.showToast(getActivity(), R.string.exam_not_do_question);
            }
        } else if (NetworkUtil.isNetworkAvailable(getActivity())) {
            presenter = new ExamRequest<S>(ExamApiType.PAPER_SUBMIT, new BuilderCallback<S>() {

                @Override
                public void onResult(BuilderStep<S> step) {
                    DialogHelper.dismiss(getActivity());
                    List<S> submitCountarray = null;
                    submitCountarray = step.getData();
                    int submitCount = 0;
                    // An empty reply leaves the submit count at 0.
                    if (submitCountarray.size() > 0) {
                        submitCount = (Integer) submitCountarray.get(0);
                    }
                    // With contest times of 3, a returned count of 3 blocks the submission, while
                    // 2 lets it go on.
                    if (submitCount >= paper.getContestTimes()) {
                        ToastUtil.showMessage((Context) getActivity(), "当前试卷已经超过了提交次数");
                    } else {
                        submitPaper();
                    }
                }
            });
            presenter.getConfig().putParam("paperViewID", paper.getPaperViewId());
            presenter.start();

        } else {
            showNoNetSubmitDialog();
        }
    }

    /**
     * Holds the submit-count request.
     */
    private ExamRequest<S> presenter;

    /**
     * 提交试卷
     */
    public void submitPaper() {
        new AlertDialog.Builder(CommonUtils.themedContext(getActivity())).setMessage(R.string.exam_submit_paper).setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only group-one commands send answers and elapsed time through
                        // ExamHelper.submitExam. Every confirmed submit then shows the result
                        // card, which closes this progress dialog.
                        progressDialog = CommonUtils.showProgress(getActivity(), progressDialog, getString(R.string.exam_result_loading));

                        if (QuestionTypes.isGroupOne(command)) {
                            ExamHelper.submitExam(paper, examCenter, command, answerMap, (int) ((DoQuestionNewActivity) getActivity()).titleBar
                                    .getSpendTime(), getActivity());
                        }
                        showResultCard();
                        dialog.cancel();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();
    }

    /**
     * 无网络提交对话框
     */
    public void showNoNetSubmitDialog() {
        new AlertDialog.Builder(CommonUtils.themedContext(getActivity())).setMessage(R.string.exam_submit_paper_no_net)
                .setCancelable(false).setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Exits directly when nothing is answered; otherwise progress is saved for
                        // a later resume before closing.
                        if (answerMap == null || answerMap.size() == 0) {
                            getActivity().finish();
                        } else {
                            saveExamRecord();
                            dialog.cancel();
                            getActivity().finish();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();
    }

    /*** 显示结果卡 **/
    private void showResultCard() {
        // Only the first call builds the results; later calls show the existing card, refreshed if
        // dirty.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (resultFragment != null) {
            if (answerCardDirty) {
                resultFragment.refreshData();
                answerCardDirty = false;
            }
            transaction.show(resultFragment);
            transaction.commitAllowingStateLoss();
        } else {
            changeMode(257);
            // Group-three sessions restart the timer with -1; all others stop it.
            if (QuestionTypes.isGroupThree(command)) {
                ((DoQuestionNewActivity) getActivity()).titleBar.startTimer(-1);
            } else {
                ((DoQuestionNewActivity) getActivity()).titleBar.stopTimer();
            }
            resultFragment = new AnswerCardFragment();
            resultFragment.setCallback(answerCardListener);

            Bundle args = new Bundle();
            args.putInt("mode", 257);
            args.putInt("from", command);
            if (paper != null) {
                args.putSerializable("paper", paper);
            }
            // buildExamResult runs before the two id lists are put into the arguments and fills
            // them, so they carry this result's right and wrong ids.
            args.putParcelable("examResult", buildExamResult(paper, questionIds, answerMap));// 试卷结果
            args.putStringArrayList("errorQuestionIds", errorQuestionIds);// 错题
            args.putStringArrayList("rightQuestionIds", rightQuestionIds);// 对题
            // For command 1, the record's wrong count is taken from the wrong ids just gathered.
            if (command == 1 && recordEntity != null) {
                recordEntity.setWrongCount(errorQuestionIds.size());
            }
            resultFragment.setArguments(args);
            // 成绩面板取代答题卡
            if (answerCardFragment != null) {
                transaction.hide(answerCardFragment);
            }
            transaction.add(R.id.area_left, resultFragment);
            transaction.commitAllowingStateLoss();

            // 刷新
            answerCardListener.onRefreshRequested();

            // Only the first call reaches this, so the submit button stays hidden and mode stays
            // 257. The progress dialog from submitPaper, if any, is closed.
            actionBar.setSubmitVisible(false);
            mode = 257;
            CommonUtils.dismissDialog(progressDialog);
        }
    }

    /**
     * 切换模式
     *
     * @param mode
     */
    private void changeMode(int mode) {
        // The timer is stopped only on the step from 256 to 257.
        if (this.mode == 256 && mode == 257) {
            ((DoQuestionNewActivity) getActivity()).titleBar.stopTimer();
        }
        this.mode = mode;

        // With a paper, the clock text is set to its creation time; the clock view is then made
        // invisible either way.
        if (paper != null) {
            ((DoQuestionNewActivity) getActivity()).titleBar.setClockText(paper.getCreateTime());
        }
        ((DoQuestionNewActivity) getActivity()).titleBar.getTv_timeClock().setVisibility(View.INVISIBLE);
    }

    /**
     * 做试卷结果
     *
     * @param examPaper
     *            试卷
     * @param questionIds
     *            题目ID
     * @param answerMap
     *            答案
     */
    private ExamResultBean buildExamResult(ExamPaper examPaper, ArrayList<String> questionIds, HashMap<String, UserAnswer> answerMap) {
        ExamResultBean result = new ExamResultBean();

        if (examPaper != null) {
            result.setPaperViewId(examPaper.getPaperViewId());
            result.setPaperName(examPaper.getPaperName());
        }

        // The total counts every id. The answered count is the size of answerMap, which may
        // include ids whose status is neither 3 nor 4.
        result.setTotalCount(questionIds.size());
        result.setAnsweredCount(answerMap.size());

        int answered = 0, totalScore = 0;
        int wrong = 0, right = 0;
        UserAnswer answer;
        // Status 3 adds to right, to the score and to the right id list; status 4 adds to wrong
        // and to the wrong id list. Other statuses and unanswered ids are skipped. Both id lists
        // are fields and keep their earlier entries.
        for (String questionId : questionIds) {
            answer = answerMap.get(questionId);
            if (answer == null) continue;
            if (answer.getStatus() == 3) {
                right++;
                totalScore += (int) answer.getScore();
                answered++;
                rightQuestionIds.add(questionId);
            } else if (answer.getStatus() == 4) {
                wrong++;
                answered++;
                errorQuestionIds.add(questionId);// 把错误题ID存起来
            }
        }

        result.setRightCount(right);
        result.setWrongCount(wrong);
        result.setScore((double) totalScore);

        if (right + wrong > 0) {
            // A percentage rounded to two decimals. With 2 right of 3 answered: 66.666… times 100
            // is 6666.67, rounded to 6667, divided by 100 gives 66.67.
            double rate = (int) Math.round(right * 100.0 / answered * 100.0) / 100.0;
            result.setRightRate(rate);
        }
        result.setUsedTime((int) (((DoQuestionNewActivity) getActivity()).titleBar.getSpendTime()));
        return result;
    }

    /**
     * 按关键字过滤并跳转
     *
     * @param keyword
     *            关键字
     * @param position
     *            位置
     */
    private void scrollToFilteredQuestion(String keyword, final int position) {
        // The collect button hides for group three, and for group four once in mode 257.
        hideCollectButton(command);

        if (keyword != null) {
            // The same keyword as last time means no new filtering, only a move when the page
            // differs. A new non-empty keyword filters the pager asynchronously, and it is
            // remembered only in mode 257.
            if (!StringUtil.isEmpty(lastFilterKeyword) && keyword.equals(lastFilterKeyword)) {
                if (position != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(position, false);
                }
            } else {
                if (!TextUtils.isEmpty(keyword)) {
                    if (mode == 257) {
                        lastFilterKeyword = keyword;
                    }
                    viewPager.filterItems(keyword, new Filter.FilterListener() {

                        @Override
                        public void onFilterComplete(int count) {
                            // Moving to the page already shown does not raise onPageSelected, so
                            // the info bar is updated by hand in that case.
                            if (position == viewPager.getCurrentItem()) {
                                onQuestionSelected(position);
                            }
                            viewPager.setCurrentItem(position, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * 保存当前答案
     */
    private void saveCurrentAnswer() {
        QuestionFragment current = getCurrentPage();
        // Only subjective pages hold unsaved text, because objective answers already arrive
        // through onAnswerChanged. The same rule for empty and non-empty answers applies here.
        if (current != null && current.isSubjective()) {
            answerCardDirty = true;

            UserAnswer answer = current.getSubjectiveAnswer();
            if (ExamHelper.isEmptyAnswer(answer)) {
                answerMap.remove(answer.getQuestionId());
                collectedIds.remove(answer.getQuestionId());
            } else {
                answerMap.put(answer.getQuestionId(), answer);
                if (!collectedIds.contains(answer.getQuestionId())) {
                    collectedIds.add(answer.getQuestionId());
                }
            }
        }
    }

    /**
     * 隐藏收藏按钮
     *
     * @param command
     */
    private void hideCollectButton(int command) {
        if (QuestionTypes.isGroupThree(command) || (mode == 257 && QuestionTypes.isGroupFour(command))) {
            actionBar.getBtnCollect().setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前的Fragment
     */
    private QuestionFragment getCurrentPage() {
        // Returns null until the adapter is created.
        return pagerAdapter != null ? (QuestionFragment) pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) : null;
    }

    /**
     * 获得当前Id
     */
    private String getCurrentQuestionId() {
        // Unlike getCurrentPage, this needs the adapter to exist.
        return pagerAdapter.getItemAt(viewPager.getCurrentItem());
    }

    /**
     * 获取当前问题
     */
    private Question getCurrentQuestion() {
        return pagerAdapter.getQuestionInfoAt(viewPager.getCurrentItem());
    }

    /**
     * 获取指定位置的题目Id
     *
     * @param position
     */
    private String getQuestionIdAt(int position) {
        // Reads the id from the fragment's loaded question rather than from the adapter's id list.
        return ((QuestionFragment) pagerAdapter.getFragmentAt(position)).getQuestionInfo().getId();
    }

    /**
     * Maps a site course id to comma-joined question ids for command 5. It is kept across calls,
     * so a second upload appends to the existing entries.
     */
    Map<String, String> siteQuestionMap = new HashMap<String, String>();

    ArrayList<String> errorQuestionIds = new ArrayList<String>();
    public ArrayList<String> rightQuestionIds = new ArrayList<String>();
    /**
     * Request parameter maps, serialized to JSON for removal. Like siteQuestionMap, it is kept
     * across calls.
     */
    private List<Map<String, String>> uploadParams = new ArrayList<Map<String, String>>();
    ArrayList<PaperPart> questionItems;
    private LinkedHashMap<String, Question> questionMap;
    private HashMap<String, QuestionData> questionInfoMap;

    /**
     * 上传做对的错题
     */
    public void uploadRightQuestions() {
        // Runs only for group-three sessions with at least one right answer. Command 6 sends one
        // map with the session's course id. Command 5 groups ids by each error record's own course
        // id: (A,q1), (A,q2), (B,q3) yield A→"q1,q2" and B→"q3", one map each.
        if (rightQuestionIds != null && rightQuestionIds.size() > 0 && QuestionTypes.isGroupThree(command)) {
            if (command == 6) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("siteCourseID", siteCourseId);
                params.put("questionIDs", joinIds(rightQuestionIds));
                uploadParams.add(params);
            } else if (command == 5) {
                List<QuestionError> questionErrorList = new ArrayList<QuestionError>();
                for (String questionId : rightQuestionIds) {
                    QuestionError errorQuestion = QuestionDao.getErrorQuestion(questionId);
                    questionErrorList.add(errorQuestion);
                }
                for (QuestionError errorQuestion : questionErrorList) {
                    if (siteQuestionMap.get(errorQuestion.getSiteCourseId()) == null) {
                        siteQuestionMap.put(errorQuestion.getSiteCourseId(), errorQuestion.getQuestionId());
                    } else {
                        String questionIDs = siteQuestionMap.get(errorQuestion.getSiteCourseId()) + "," + errorQuestion.getQuestionId();
                        siteQuestionMap.put(errorQuestion.getSiteCourseId(), questionIDs);
                    }
                }
                Iterator<String> it = siteQuestionMap.keySet().iterator();
                while (it.hasNext()) {
                    Map<String, String> params = new HashMap<String, String>();
                    String uid = it.next();
                    String questionIds = siteQuestionMap.get(uid);
                    params.put("siteCourseID", uid);
                    params.put("questionIDs", questionIds);
                    uploadParams.add(params);
                }

            }

            // The JSON, the right ids and this handler go to QuestionManager for removal.
            QuestionManager.getInstance(getActivity()).removeErrorQuestions(JsonUtils.toJson(uploadParams), getActivity(), rightQuestionIds,
                    handler);
        }

    }

    /** 组装问题id */
    private String joinIds(ArrayList<String> rightQuestionIds) {
        // Joins with commas in list order, so ["a","b"] gives "a,b".
        String ids = "";
        for (String id : rightQuestionIds) {
            ids = StringUtil.isEmpty(ids) ? id : (ids + "," + id);
        }
        return ids;
    }

    private void loadLocalPaper() {
        // Loads saved progress once and deletes the stored copy, so a later open starts fresh
        // unless progress is saved again.
        if (savedProgress == null) {
            savedProgress = ExamHelper.loadProgress(getActivity(), paper, examCenter);
            if (savedProgress != null) ExamHelper.clearProgress(getActivity(), paper, examCenter);
        }
    }

    private void loadLocalQuestions() {
        ArrayList<QuestionError> data = null;
        // On the first pass, QuestionLoader fetches the data and replies to the handler, whose
        // case 13 sets hasLoadedRemote and dispatches again. The second pass reads the local
        // cache, for the whole subject when source is by_subjectid_reques_all and for one course
        // and point otherwise, then posts the command code.
        if (!hasLoadedRemote) {
            new QuestionLoader<>(getActivity(), handler, command).load(source, siteCourseId, pointId); // 加载数据
        } else {
            if ("by_subjectid_reques_all".equals(source)) { // 取所有
                if (QuestionTypes.isGroupThree(command)) {
                    data = ErrorQuestionDao.getAllErrorQuestions(UserSession.getSubjectId(), UserSession.getUid());
                } else if (QuestionTypes.isGroupFour(command)) {
                    data = ErrorQuestionDao.getAllCollectedQuestions(UserSession.getSubjectId(), UserSession.getUid());
                }
            } else { // 取某一章
                if (QuestionTypes.isGroupThree(command)) {
                    data = ErrorQuestionDao.getErrorQuestions(siteCourseId, UserSession.getUid(), pointId);
                } else if (QuestionTypes.isGroupFour(command)) {
                    data = ErrorQuestionDao.getCollectedQuestions(siteCourseId, UserSession.getUid(), pointId);
                }
            }
            questionInfoMap = ExamHelper.buildErrorQuestionMap(data);
            questionIds = ExamHelper.extractErrorIds(data);
            questionItems = buildQuestionItems(questionIds, questionInfoMap);// 问题条目
            handler.sendEmptyMessage(command);
        }
    }

    private void ensureAnswerMap() {
        // Fills questionInfoMap, not answerMap, from the paper's stored questions while it is
        // empty; an existing map is kept.
        if (questionInfoMap == null || questionInfoMap.size() == 0) {
            questionInfoMap = QuestionDao.getPaperQuestionMap(paper.getPaperId());
        }
    }

    private void requestRemoteQuestions() {
        // Requests info only when online and when RequestTimeRecorder allows it for this paper's
        // URL key. Otherwise the handler gets the command code and builds from local data.
        if (NetworkUtil.isNetworkAvailable(ModelApplication.getInstance().getApplicationContext())
                && RequestTimeRecorder.shouldRequest(1,
                ExamUrls.buildUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE") + paper.getPaperViewId())) {
            requestQuestionInfos();// 获取题目信息数据
        } else {
            handler.sendEmptyMessage(command);
        }
    }

    /**
     * 加载做卷题目信息
     */
    private void loadPaperQuestions() {
        // Records this exam as the last one, reads the paper's ids from QuestionDao, then makes
        // sure question data is present.
        recordLastExam();
        questionIds = QuestionDao.getPaperQuestionIds(paper.getPaperId());
        ensureAnswerMap();
        requestRemoteQuestions();
    }

    /**
     * 保存最后一次考试记录
     */
    private void recordLastExam() {
        ExamPrefs prefs = new ExamPrefs(ModelApplication.getInstance().getApplicationContext());
        // Stored under the key "lastExam-uid-subjectId" as "centerId-paperViewId-formatted date".
        prefs.saveString("lastExam-" + UserSession.getUid() + "-" + UserSession.getSubjectId(), examCenter.getCenterId() + "-"
                + paper.getPaperViewId() + "-" + DateUtil.formatDate(new Date()));
    }

    /**
     * 加载章节测试
     */
    private void loadSectionQuestions() {
        // Reads only the ids that this user has not done yet.
        questionIds = QuestionDao.getUndoneQuestionIds("" + paper.getPaperId(), UserSession.getUid());
        ensureAnswerMap();
        requestRemoteQuestions();
    }

    /***
     * 加载错题
     */
    private void loadErrorQuestions() {
        questionIds = QuestionDao.getErrorQuestionIds(paper.getPaperId() + "", UserSession.getUid());
        ensureAnswerMap();
        requestRemoteQuestions();
    }

    /**
     * 加载收藏
     */
    private void loadCollectedQuestions() {
        questionIds = QuestionDao.getFavQuestionIds(paper.getPaperId() + "", UserSession.getUid());
        ensureAnswerMap();
        requestRemoteQuestions();
    }

    /**
     * 加载模拟试题
     */
    private void loadExerciseQuestions() {
        // Local ids, done ids and results are read only on the first pass, so a reload after the
        // remote reply keeps them.
        if (questionIds == null || questionIds.size() == 0) {
            questionSetId = paper.getScoreId();
            questionIds = QuestionDao.getPaperQuestionIds(paper.getPaperId());
            collectedIds = QuestionDao.getMemberQuestionIds(questionSetId);
            questionResults = QuestionDao.getQuestionResults(questionSetId);
        }

        // 检查是否需要加载信息
        if (NetworkUtil.isNetworkAvailable(ModelApplication.getInstance().getApplicationContext())
                && RequestTimeRecorder.shouldRequest(1,
                ExamUrls.buildUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE") + paper.getPaperViewId())) {
            requestQuestionInfos();
        } else {
            buildAnswerMapAndLoad(questionResults);
        }
    }

    /**
     * 创建试题和答案映射并发送消息
     *
     * @param data
     */
    private void buildAnswerMapAndLoad(ArrayList<QuestionResult> data) {
        ensureAnswerMap();
        // Without done ids or stored results, QuestionManager loads the paper question info and
        // replies to the handler. Otherwise the answers are built here and the command code is
        // posted, which reaches showQuestionPager.
        if (collectedIds == null || collectedIds.size() == 0 || data == null || data.size() == 0) {
            QuestionManager.getInstance(ModelApplication.getInstance().getApplicationContext()).loadPaperQuestionInfos(handler, paper,
                    examCenter, command);
        } else {
            answerMap = buildAnswerMap(data);
            handler.sendEmptyMessage(command);
        }
    }

    /**
     * 获取问题信息
     */
    private void requestQuestionInfos() {
        // A token is fetched first. The info request then starts with this fragment as its
        // callback, so its reply arrives in onResult.
        new TokenRequester() {

            @Override
            public void onTokenSaved() {
                dataRequest = new ExamRequest<S>(ExamApiType.PAPERQUESTIONALLINFOS, DoQuestionFragment.this);
                dataRequest.getConfig().putParam("paperViewID", paper.getPaperViewId());
                dataRequest.start();
            }
        }.requestToken(getActivity(), "1");
    }

    /**
     * 创建答案
     *
     * @param data
     */
    private HashMap<String, UserAnswer> buildAnswerMap(ArrayList<QuestionResult> data) {
        HashMap<String, UserAnswer> answers = new HashMap<String, UserAnswer>();
        UserAnswer answer;
        for (QuestionResult result : data) {
            answer = new UserAnswer();
            answer.setQuestionId(result.getQuestionId());
            answer.setAnswer(result.getUserAnswer());
            answer.setUpdateTime(result.getUpdateTime());

            // A score that cannot be parsed leaves the answer's default score.
            try {
                answer.setScore(Float.valueOf(result.getUserScore()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            // Status 2 only sets the flag and leaves the status unset. Other statuses are copied
            // over, and buildExamResult counts 3 and 4.
            if (result.getStatus() == 2) {
                answer.setFlagged(true);
            } else {
                answer.setStatus(result.getStatus());
            }
            answers.put(result.getQuestionId(), answer);
        }
        return answers;
    }

    /**
     * 同步已答题目id
     */
    private void syncCollectedIds() {
        if (questionIds != null) {
            if (collectedIds == null) collectedIds = new ArrayList<String>();

            // This only appends and does not clear first. Ids already in the list are skipped, so
            // running it again on a filled list adds no id twice.
            for (String id : questionIds) {
                if (answerMap.containsKey(id) && !collectedIds.contains(id)) collectedIds.add(id);
            }
        }
    }

    @Override
    public void onResult(BuilderStep<S> step) {
        // Only full-info replies of type 0 are handled. On success the request time is recorded
        // before the command dispatch runs again; otherwise message 12 builds the pager from local
        // data.
        ExamApiType apiType = (ExamApiType) step.getConfig();
        switch (apiType) {
            case PAPERQUESTIONALLINFOS:
                if (step.getType() == 0) {
                    if (step.getFlag()) {
                        RequestTimeRecorder.saveRequestTime(ExamUrls.getQuestionInfoUrl() + paper.getPaperViewId());
                        loadByCommand();
                    } else {
                        handler.sendEmptyMessage(12);
                    }
                }
                break;
            default:
                break;
        }

    }
    /** 加载对应这次请求的command */
    private void dispatchLoad() {
        // Each path ends by posting to the handler, either directly or through a loader, a request
        // or a callback.
        switch (command) {
            case 0:
                loadLocalPaper();
                loadPaperQuestions();
                break;
            case 1:
                loadExerciseQuestions();
                break;
            case 2:
                loadSectionQuestions();
                break;
            case 3:
                loadErrorQuestions();
                break;
            case 4:
                loadCollectedQuestions();
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                // Cached rows are cleared only before the first remote load; on the dispatch after
                // message 13 the cache is kept and read.
                if (!hasLoadedRemote) {// 重新加载数据
                    clearCachedQuestions();
                }
                loadLocalQuestions();
                break;
            case 9:
                new PointTestQuestionLoader<>(getActivity(), handler).loadQuestionsByPointTest(pointTest);
                break;
            default:
                break;
        }
    }

}
