/*
 * Shows one exam question on a pager page and builds all of its views in code. newInstance packs
 * the id, position, mode and source into the arguments and stores the listener directly, and
 * onCreate reads those values back. onCreateView inflates the scroll container. onActivityCreated
 * then asks the listener for the question, its score data and any saved answer, and appends the
 * shared-stem panel, the question panel, the option or subjective panel and the solution panel in
 * that order. Option taps and page leaves are reported back to the listener as UserAnswer objects,
 * which drives the exam flow.
 */
package com.obdera.chinaacc.pad.exam.newexam.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionData;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.UserAnswer;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.util.CommonUtils;
import com.obdera.chinaacc.pad.exam.newexam.util.QuestionTypes;
import com.obdera.chinaacc.pad.exam.newexam.view.OptionPanel;
import com.obdera.chinaacc.pad.exam.newexam.view.QuestionContentPanel;
import com.obdera.chinaacc.pad.exam.newexam.view.SolutionPanel;
import com.obdera.chinaacc.pad.exam.newexam.view.SubjectiveQuestionPanel;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;

/**
 * @Description: 包括题干、问题、选项、解析等内容的标准试题面板
 */

@SuppressLint("ValidFragment")
public class QuestionFragment extends BaseExamFragment {
    /**
     * Vertical container inside the scroll view. Every panel built in loadData is appended here,
     * so the order of appending is the order on screen.
     */
    private LinearLayout contentLayout;
    private QuestionContentPanel questionContentPanel;// 题干面板
    /**
     * Holds the shared stem, or the parent question's content, shown above the question. It is
     * created only when hasContentPanel is true; otherwise it stays null and
     * setContentPanelVisible does nothing.
     */
    private QuestionContentPanel hideableContentPanel;
    private SolutionPanel answerPanel;
    private OptionPanel optionPanel;// 选项面板
    /**
     * Created together with hideableContentPanel. Its text always names the action opposite to the
     * panel's current visibility.
     */
    private TextView toggleButton; // 显示题干，隐藏题干两种按钮之一
    private SubjectiveQuestionPanel subjectivePanel;// 主观题题面板
    private RelativeLayout rootLayout;
    private String questionId;// 题目id
    private int position; // 题目的position每道题对应一个固定的position
    private Question questionInfo;// 试题信息
    /**
     * Holds the question type id as text, not the question's ordinal. addOptionOrSubjectivePanel
     * parses it back with Integer.parseInt, so it must be numeric whenever the question has
     * options.
     */
    private String displayNumber;// 第几题
    private int doQuestionMode;
    private int fromSource;
    /**
     * Supplies the question order used as the "N. " prefix. It may be null, in which case
     * addQuestionPanel falls back to 0.
     */
    private QuestionData questionScore;// 试题分数信息
    private ScrollView scrollView;
    private boolean reviewMode; // 答案解析模式
    /**
     * Starts true in mode 257. addAnalysisPanel reads it when the solution panel is created, and
     * toggleAnalysisPanel keeps it in step afterwards.
     */
    private boolean analysisVisible = false;// 答案解析面板是显示的还是隐藏的
    private boolean isSubjective = false;// 主观题
    private QuestionFragmentListener fragmentListener;

    /**
     * 选项变选监听器
     */
    private OptionPanel.OptionPanelListener optionPanelListener = new OptionPanel.OptionPanelListener() {
        @Override
        public void onOptionSelected(String answerSeq, boolean isDoAnswer) {
            // The answer is stored on questionInfo first because buildUserAnswer reads it from
            // there to build and score the UserAnswer sent to the listener.
            questionInfo.setUserAnswer(answerSeq);// 保存到内存
            fragmentListener.onAnswerChanged(buildUserAnswer(questionInfo), isDoAnswer);
        }
    };
    /**
     * Ensures onQuestionHidden fires only for a page that was earlier reported visible, and not on
     * an initial false hint.
     */
    private boolean hasBeenShown = false;

    /**
     * 读取参数，回顾模式下默认显示解析面板
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionId = getArguments().getString("questionId");
        doQuestionMode = getArguments().getInt("doQuestionMode");
        position = getArguments().getInt("position");
        fromSource = getArguments().getInt("fromSource");
        // Mode 257 is treated as review mode: options are populated with reviewMode true and the
        // solution panel starts visible.
        if (doQuestionMode == 257) {
            reviewMode = true;
            analysisVisible = true;
        }
    }

    /**
     * The listener is kept only in a field, not in the arguments Bundle, so only instances created
     * through this method have one.
     */
    public static QuestionFragment newInstance(String questionId, int position, int doQuestionMode, int fromSource, QuestionFragmentListener listener) {
        QuestionFragment qf = new QuestionFragment();
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putInt("position", position);
        args.putInt("doQuestionMode", doQuestionMode);
        args.putInt("fromSource", fromSource);
        qf.setArguments(args);
        qf.setFragmentListener(listener);
        return qf;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 切换解析面板的显示与隐藏
     */
    public void toggleAnalysisPanel() {
        // Before the views are built, answerPanel is null, so the call does nothing and
        // analysisVisible is left unchanged.
        if (answerPanel != null) {
            if (answerPanel.getVisibility() == View.VISIBLE) {
                answerPanel.setVisibility(View.GONE);
                analysisVisible = false;
            } else {
                answerPanel.setVisibility(View.VISIBLE);
                analysisVisible = true;
            }
        }
    }

    /**
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置模式，R.id.frag_ques_rootview为试题的根布局
        onModeSet(R.id.frag_ques_rootview);
        // contentLayout is already set by onCreateView at this point. initQuestionInfo must run
        // before loadData because it fills questionInfo and questionScore, which loadData reads.
        // Without a listener, questionInfo stays null and loadData only logs.
        initQuestionInfo();
        loadData(questionInfo);
        // 扩展的方法，子类对此方法可以不加以重写
        onLoadData();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_question_panel);
        scrollView = (ScrollView) view.findViewById(R.id.sc);
        // The root of the inflated layout must be a RelativeLayout for this cast to succeed.
        rootLayout = (RelativeLayout) view;
        return view;
    }

    /**
     * 加载题目信息，并恢复已保存的用户答案
     */
    private void initQuestionInfo() {
        if (fragmentListener != null) {
            questionInfo = fragmentListener.loadQuestionInfo(questionId);
            // The score is looked up by the loaded question's own id rather than by the questionId
            // argument.
            questionScore = fragmentListener.loadQuestionScore(questionInfo
                    .getId());
            displayNumber = String.valueOf(questionInfo.getQuesTypeId());
            // A saved answer is applied only when questionInfo holds no answer in memory, so an
            // in-memory answer wins. For example, in-memory "A" with saved "B" keeps "A".
            if (fragmentListener.loadUserAnswer(questionId) != null && StringUtil.isEmpty(questionInfo.getUserAnswer())) {
                UserAnswer userAnswer = fragmentListener.loadUserAnswer(questionId);
                questionInfo.setUserAnswer(userAnswer.getAnswer());
            }
        } else {
            // 监听器尚未设置
            Logger.log(QuestionFragment.class.getSimpleName() + ".initQuestionInfo", "questionFragmentListener is null");
        }
    }

    /**
     * 加载不同类型的数据
     *
     * @param question
     */
    public void loadData(Question question) {
        if (question == null) {
            Logger.log(QuestionFragment.class.getSimpleName() + ".loadData", "questionInfo is null");
            return;
        }
        // Each add call appends to contentLayout, so this sequence fixes the top-to-bottom order.
        addContentPanel(question, questionScore);// 是否要添加公共题干面板
        addQuestionPanel(question, questionScore);// 添加问题面板
        addOptionOrSubjectivePanel(question);// 添加选择题或主观题面板
        addAnalysisPanel(question);// 添加解析面板
        afterLoad(question);
    }

    /**
     * 添加公共的题干面板
     */
    private void addContentPanel(Question question, QuestionData qustionInfo) {
        if (hasContentPanel(fromSource, question)) {
            hideableContentPanel = new QuestionContentPanel(
                    getActivity());
            // When the question's own content is empty, the parent question's content is fetched
            // through QuestionDao instead. For example, order 3 with content "X" shows "3. X".
            if (StringUtil.isEmpty(question.getContent())) {
                // 标题为空时显示父题的内容
                hideableContentPanel
                        .setContent(qustionInfo.getQuestionOrder()
                                + ". "
                                + QuestionDao.getQuestionDetail(question.getParentId())
                                .getContent());
            } else {
                hideableContentPanel.setContent(qustionInfo.getQuestionOrder() + ". "
                        + question.getContent());
            }
            // The panel starts hidden, so the button created below first shows the "show stem"
            // label.
            hideableContentPanel.setVisibility(View.GONE);
            contentLayout.addView(hideableContentPanel);

            toggleButton = new TextView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are passed as raw pixel values, not dp.
            layoutParams.setMargins(20, 20, 20, 20);
            toggleButton.setLayoutParams(layoutParams);
            toggleButton.setPadding(40, 20, 40, 20);
            toggleButton.setBackgroundResource(R.drawable.exam_undo_button);
            toggleButton.setTextColor(getResources().getColor(R.color.exam_text_color));
            toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            toggleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (hideableContentPanel.getVisibility() == View.VISIBLE) {
                        hideableContentPanel.setVisibility(View.GONE);
                        toggleButton.setText("显示题干");
                    } else {
                        hideableContentPanel.setVisibility(View.VISIBLE);
                        toggleButton.setText("隐藏题干");
                    }
                }
            });
            // The label follows the panel's current state; each click then flips the visibility
            // and the label together.
            toggleButton.setText(hideableContentPanel.getVisibility() ==
                    View.VISIBLE ? "隐藏题干" : "显示题干");
            contentLayout.addView(toggleButton);
        }
    }

    /**
     * 外部控制是否显示题干
     */
    public void setContentPanelVisible(boolean visible) {
        if (hideableContentPanel != null) {
            hideableContentPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            toggleButton.setText(visible ? "隐藏题干" : "显示题干");
        }
    }

    /**
     * 添加问题
     */
    private void addQuestionPanel(Question question, QuestionData qustionInfo) {
        questionContentPanel = new QuestionContentPanel(getActivity());
        // Stays 0 when no score data was loaded, which gives a "0. " prefix.
        int displayNum = 0;
        if (qustionInfo != null) {
            displayNum = qustionInfo.getQuestionOrder();
        }
        if (hasContentPanel(fromSource, question) && !QuestionTypes.isGroupTwo(fromSource)) {
            questionContentPanel.setContent(displayNum + ". "
                    + question.getContent());
        } else {
            questionContentPanel.setContent(displayNum + ". "
                    + question.getContent());
        }
        contentLayout.addView(questionContentPanel);
    }

    /**
     * 点击答题卡的时候需要最新的主观题答案
     *
     * @return
     */
    public UserAnswer getSubjectiveAnswer() {
        if (subjectivePanel != null) {
            return subjectivePanel.getZhuGuanUserAnswer();
        } else {
            return null;
        }
    }

    public boolean isSubjective() {
        return isSubjective;
    }

    /**
     * 添加选择题或主观题选题面板
     */
    private void addOptionOrSubjectivePanel(Question question) {
        // A null options list counts as zero options, which sends the question down the subjective
        // branch.
        int optionSize = question.getOptions() == null ? 0 : question.getOptions().size();
        if (optionSize > 0) { // 选择题
            optionPanel = OptionPanel.createPanel(activityContext,
                    Integer.parseInt(displayNumber));
            optionPanel.populate((ArrayList) question.getOptions(), displayNumber, question.getUserAnswer(), question.getAnswer(), reviewMode);
            optionPanel.setOptionPanelListener(optionPanelListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //除了选择题回显页面，其余情况均考虑底部题目浮框
            if (!"0".equals(question.getParentId()) && !reviewMode) {// 共用题干设置
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.parent_little_panel_height);
                contentLayout.addView(optionPanel, params);
            } else {
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.option_bottom_margin);
                contentLayout.addView(optionPanel, params);
            }
        } else if (optionSize == 0) { // 主观题
            // Marks the fragment as subjective, so setUserVisibleHint hands in the typed answer
            // when the page is left.
            isSubjective = true;
            subjectivePanel = new SubjectiveQuestionPanel(activityContext);
            subjectivePanel.setup(doQuestionMode, fragmentListener);
            // The saved answer is loaded again from the listener, so the subjective panel starts
            // with whatever was stored.
            subjectivePanel.bindQuestion(question, fragmentListener.loadUserAnswer(questionId));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 10;
            contentLayout.addView(subjectivePanel, params);
        }
    }

    /**
     * 添加解析面板
     */
    private void addAnalysisPanel(Question question) {
        answerPanel = new SolutionPanel(activityContext);
        answerPanel.showSolution(question);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin only takes effect when a shared stem exists; otherwise the panel is
        // added with default layout parameters.
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.parent_little_panel_height);
        if (hasContentPanel(fromSource, question)) {
            contentLayout.addView(answerPanel, params);
        } else {
            contentLayout.addView(answerPanel);
        }
        // Initial visibility comes from analysisVisible, which at this point is true only in
        // review mode.
        if (analysisVisible) {
            answerPanel.setVisibility(View.VISIBLE);
        } else {
            answerPanel.setVisibility(View.GONE);
        }

    }

    /**
     * 判断是否隐藏共用题干的类型,暂时显示
     */
    private void afterLoad(Question question) {
        if (hasContentPanel(fromSource, question)) {
        }
    }

    public void setFragmentListener(QuestionFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * 这个方法在Fragment创建前就会调用，先于onCreate()方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This call requires fragmentListener to have been set already, since it is used without a
        // null check.
        if (isVisibleToUser) {
            hasBeenShown = true;
            fragmentListener.onQuestionVisible(questionId);
        } else if (hasBeenShown) {
            fragmentListener.onQuestionHidden(questionId);
            hasBeenShown = false;
            // 离开主观题时，向activity提交当前填写的答案
            if (doQuestionMode == 256 && isSubjective &&
                    subjectivePanel != null) {
                UserAnswer userAnswer = subjectivePanel
                        .getZhuGuanUserAnswer();
                if (userAnswer != null && !StringUtil.isEmpty(userAnswer.getAnswer())) {
                    questionInfo.setUserAnswer(userAnswer.getAnswer());
                }
                fragmentListener.onAnswerChanged(userAnswer, false);
            }
        }
    }

    /**
     * Fragment上回调的接口
     */
    public interface QuestionFragmentListener {
        /**
         * 如果有ViewPager，在页面切换时被调用
         */
        void onQuestionVisible(String questionId);

        /**
         * 如果有ViewPager，在页面切换时被调用
         */
        void onQuestionHidden(String questionId);

        /**
         * 加载题目信息
         */
        Question loadQuestionInfo(String questionId);

        /**
         * 加载用户答案
         */
        UserAnswer loadUserAnswer(String questionId);

        /**
         * 加载题目的分数
         */
        QuestionData loadQuestionScore(String questionId);

        /**
         * 答案改变
         *
         * @param userAnswer
         * @param isDoAnswer true表示真实答案，false表示恢复答案时初始化的信息
         */
        void onAnswerChanged(UserAnswer userAnswer, boolean isDoAnswer);

        /**
         * 主观题答案填写完成
         *
         * @param questionId
         */
        void onQuestionSubmitted(String questionId);

        /**
         * fragment加载完毕时回调
         */
        void onFragmentReady();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 构造一个答案对象
     */
    private UserAnswer buildUserAnswer(Question questionInfo) {
        // Combines the correct answer, the user's answer and the subjective flag. A score is
        // attached only when the user has answered, computed by QuestionDao from the type id, both
        // answers, the full score and the split score.
        UserAnswer zhuGuanUserAnswer = new UserAnswer(questionInfo.getId(), questionInfo.getAnswer(),
                questionInfo.getUserAnswer(), isSubjective);
        if (StringUtil.isNotEmpty(questionInfo.getUserAnswer())) {
            zhuGuanUserAnswer.setScore(QuestionDao
                    .scoreAnswer(questionInfo.getQuesTypeId(), questionInfo.getAnswer(), questionInfo.getUserAnswer(),
                            questionInfo.getScore(), questionInfo.getSplitScore()));
        }

        return zhuGuanUserAnswer;
    }

    public Question getQuestionInfo() {
        return questionInfo;
    }

    public boolean hasContentPanel(int fromSource, Question question) {
        // For group-two sources, a shared stem exists whenever the question has content. For all
        // other sources, it exists only when the question has a parent id other than "0".
        if (QuestionTypes.isGroupTwo(fromSource)) {
            return CommonUtils.isNotEmpty(question.getContent());
        } else {
            return CommonUtils.isNotEmpty(question.getParentId()) && !"0".equals(question.getParentId());
        }
    }
}
