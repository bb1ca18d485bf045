/*
 * Hosts the paper-center screen. It builds a PaperController and a CenterController on its layout
 * and shows loading, empty and stats views for them. onCreate sets up fields before views, because
 * initFields creates the controller, which starts loading at once, and initViews reads the exam
 * name that initFields set. onResume reloads papers when the course or login state has changed and
 * otherwise re-applies the current list. onStart and onStop pair the controller's receiver
 * registration.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.CourseCacheDao;
import com.obdera.chinaacc.pad.app.db.ExamDoneChecker;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.chinaacc.pad.exam.db.ExamQueryDao;
import com.obdera.chinaacc.pad.exam.db.QuestionStore;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.util.QuestionTypes;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷中心界面
 */
public class CenterPaperActivity<S> extends BaseActivity implements BuilderCallback<S>{
	/**
	 * Index stored through setSelectedIndex; -1 until it is set.
	 */
	public int selectedIndex = -1;
    // 总题数
    private TextView totalText;
    // 正确率
    private TextView rightText;
    private String examId;
    private String examName;
    // 标题栏上的标签
    private TextView titleText;
    // 标题栏后退
    private TextView titleBackView;
    // 标题栏操作按钮
    private TextView actionText;
    private Button backButton; // 返回按钮
    private TextView centerTextView; // 中间显示的考试名字
    private TextView loadTextView; // 加载提示文字
    private Handler handler;
    private RelativeLayout contentLayout;
    private View navigationBar;
    private View secondTitleLayout;
    /**
     * Starts from ExamDoneChecker for the current course and user; onResume compares it with the
     * login state.
     */
    private boolean hasPaperStats;
    private ModelApplication app;
    private CenterPaperActivity self;
    private List<CwareDetail> courses;
    private QuestionStore statsDao;
    private ExamQueryDao examDao;
    private CenterController controller;
    private PaperController callback;
    private View loadingDialog;
    private View progressBar;
    /**
     * Read from the fromPlayer intent extra; when true it switches to the second title bar and
     * leaves back-key handling to the superclass.
     */
    private boolean fromPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_main_layout);
        initFields();
        initViews();
        // courses is still null when initFields builds the controller, so the controller loads
        // course wares from the cache itself in setPaperList.
        courses = CourseCacheDao
                .getSpecialCourseWares(UserSession.getCourseId(), UserSession.getUid());
        initData();
    }

    @Override
    protected void onStart() {
        controller.registerDownloadReceiver();
        super.onStart();
    }

    @Override
    protected void onStop() {
        controller.unregisterDownloadReceiver();
        super.onStop();
    }

    private void initData(){

    }

    private void initViews() {
    	centerTextView = (TextView) self.findViewById(R.id.centerTextView);
    	contentLayout = (RelativeLayout)self.findViewById(R.id.examMainLayout);
    	navigationBar = self.findViewById(R.id.navigation_bar);
    	secondTitleLayout = self.findViewById(R.id.secondTitleLayout);
    	backButton = (Button)self.findViewById(R.id.backButton);
    	actionText = (TextView)self.findViewById(R.id.titlebarAction);
    	actionText.setVisibility(View.GONE);
    	findViewById(R.id.tv_title).setVisibility(View.GONE);
    	findViewById(R.id.exam_detail_layout).setVisibility(View.GONE);
    	backButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_left_out);
            }
        });
    	fromPlayer = self.getIntent().getBooleanExtra("fromPlayer", false);
    	// From the player, the content gets 5-pixel padding and the second title bar replaces the
    	// navigation bar.
    	if(fromPlayer){
    		contentLayout.setPadding(5, 5, 5, 5);
    		navigationBar.setVisibility(View.GONE);
    		secondTitleLayout.setVisibility(View.VISIBLE);
    	}else{
    		navigationBar.setVisibility(View.VISIBLE);
    		secondTitleLayout.setVisibility(View.GONE);
    	}
    	if(examName != null){
    		centerTextView.setText(UserSession.getCourseName() + getString(R.string.title_practise));
    	}
    }

    private void initFields() {
        self = this;
        app = (ModelApplication) self.getApplicationContext();
        statsDao = new QuestionStore(self);
        examDao = new ExamQueryDao(self);
        titleBackView = (TextView) self.findViewById(R.id.titleBarBack);
        totalText = (TextView) findViewById(R.id.total_exam);
        rightText = (TextView) findViewById(R.id.right_exam);
        loadingDialog = findViewById(R.id.loading_dialog);
        progressBar = findViewById(R.id.progressBar);
        loadTextView = (TextView) findViewById(R.id.loadTextView);
        // The overlay shows before the controller is built, since its constructor starts loading
        // and later calls hideLoading or showEmptyView.
        showLoading();
        hasPaperStats = ExamDoneChecker.isExamDone(UserSession.getCourseId(), UserSession.getUid());
        examId = UserSession.getCourseId();
        // An empty string keeps examId.equals in onResume from failing when no course is set.
        if(examId==null){
        	examId = "";
        }
        examName = UserSession.getCourseName();
        titleText = (TextView) findViewById(R.id.titlebarText);
        if(examName != null){
        	titleText.setText(UserSession.getCourseName() + getString(R.string.title_practise));
        }

        // handler is still null here and is passed as is to both controllers.
        callback = new PaperController(self, handler);
        controller = new CenterController(self, handler, callback, courses, progressBar);
    }


    /**
     * The same overlay serves two states: loading shows the spinner, and the empty state hides the
     * spinner and shows the no-question-bank text.
     */
    public void showLoading() {
        loadingDialog.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadTextView.setVisibility(View.GONE);
    }
    public void hideLoading() {
        loadingDialog.setVisibility(View.GONE);
    }
    public void showEmptyView() {
		loadingDialog.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadTextView.setVisibility(View.VISIBLE);
        loadTextView.setText("此科目暂时没有题库");
	}
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!UserSession.isLogin()) {
            titleBackView.setText(R.string.major_all_course);
        } else {
            titleBackView.setText(R.string.major_my_course);
        }
        String currentExamId = UserSession.getCourseId();
        if (currentExamId != null) {
        	// A changed course id, or a login state that differs from hasPaperStats, resets the
        	// paper cache and reloads papers; hasPaperStats then takes the login state.
        	if(!examId.equals(currentExamId) || hasPaperStats != UserSession.isLogin()){
        		hasPaperStats = UserSession.isLogin();
    			examId = currentExamId;
    			examName = UserSession.getCourseName();
    			if(examName!=null){
    				titleText.setText(UserSession.getCourseName() + getString(R.string.title_practise));
    				centerTextView.setText(UserSession.getCourseName() + getString(R.string.title_practise));
    			}
    			callback.resetCache();
    			controller.loadPapers(examId);
    			
        	}else{
        		// Otherwise the paper adapter is refreshed, and the current list is re-applied
        		// only when course wares exist.
        		callback.notifyAdapter();
        		if (courses != null && courses.size() > 0) {
    				ArrayList<ExamCenter> paperList = controller.getPaperList();
    				if(paperList == null || paperList.size() <= 0){
    					controller.setPaperList(new ArrayList<ExamCenter>());
    				}else{
    					controller.setPaperList(paperList);
    				}
    			}
        	}
        	updateStats();
        }else{
        	// Without a current course, the empty list puts the screen in its empty state.
        	controller.setPaperList(new ArrayList<ExamCenter>());
        }
    }

    // 更新统计信息
    public void updateStats() {
        // Both counts cover examId and the current user. The rate is truncated: 7 right of 9 gives
        // 77.7 and shows 77. With no answered questions, the texts stay unchanged.
        int totalQuestions = statsDao.countAnsweredQuestions(
                examId, UserSession.getUid());
        int rightQuestions = statsDao.countCorrectQuestions(
                examId, UserSession.getUid());
        if (totalQuestions > 0) {
        	totalText.setText(totalQuestions + "");
        	rightText.setText(((int) ((float) rightQuestions / totalQuestions * 100))
        			+ "");
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Outside the player, the back key returns false without calling the superclass, so the
    	// default back handling does not run.
    	if(keyCode == KeyEvent.KEYCODE_BACK && !fromPlayer){
    		return false;
    	}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A missing cmd reads as -1; group-three commands reload the error list, group-four ones
    	// the point list, and other results do nothing.
    	if (data != null) {
    		int cmd = data.getIntExtra("cmd", -1);
			if (QuestionTypes.isGroupThree(cmd)) {
				callback.initErrorList();
			} else if (QuestionTypes.isGroupFour(cmd)) {
				callback.initPointList();
			}
		}
    }

	/**
	 * The base class's hooks are left empty and its view factories return null; setup happens in
	 * onCreate instead.
	 */
	@Override
	protected void setContentView() {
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
	protected void release() {
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public ErrorView createErrorView() {
		return null;
	}
	@Override
	public LoadingView createLoadingView() {
		return null;
	}

	/**
	 * Required by BuilderCallback; request results are handled in CenterController, so this method
	 * does nothing.
	 */
	@Override
	public void onResult(BuilderStep<S> cb) {
	}
}
