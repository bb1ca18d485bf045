/*
 * Drives the paper-center list. It starts the exam-center request and fills an XListView with
 * papers, course wares and extra type rows. Taps on those rows go to a PaperController, a web
 * activity or list loaders. Results return through onResult, which stores the list, rebuilds the
 * adapter in setPaperList and asks the activity to refresh its stats. The title, record and renew
 * buttons navigate away, open records or start the background UpdateService, and DownloadReceiver
 * shows that service's progress broadcasts between registerDownloadReceiver and
 * unregisterDownloadReceiver.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.CourseCacheDao;
import com.obdera.chinaacc.pad.app.db.ExamDoneChecker;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.util.ResourceUtil;
import com.obdera.chinaacc.pad.app.update.UpdateChecker;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.exam.adapter.ExamCenterAdapter;
import com.obdera.chinaacc.pad.exam.db.ExamQueryDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.ui.ExamRecordActivity;
import com.obdera.chinaacc.pad.exam.newexam.util.ApiUtil;
import com.obdera.chinaacc.pad.exam.task.UpdateService;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.RequestTimeRecorder;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷中心界面的控制
 */
public class CenterController<S> implements View.OnClickListener,
		AdapterView.OnItemClickListener, BuilderCallback<S> {

	private TextView progressTextView;
	/**
	 * Last list delivered by onResult or setPaperList; it is null until the first result arrives.
	 */
	private ArrayList<ExamCenter> paperList;
	public XListView listView;
	private ExamCenterAdapter adapter;
	private CenterPaperActivity activity;
	private Handler handler;
	private ApiUtil paperHelper;
	/**
	 * Request descriptor handed to the loader; the constructor sets its eduSubjectID parameter.
	 */
	private RequestType mode;
	private BaseBuilder<S> loader;
	/**
	 * Labels of the rows shown after the papers and courses; setPaperList clears it for an empty
	 * list and puts back two entries when papers return.
	 */
	private List<String> typeNames;
	/**
	 * Course wares listed after the papers; when null or empty, setPaperList reloads them from the
	 * course cache.
	 */
	private List<CwareDetail> courses;
	PaperController callback;
	private ModelApplication app;
	private TextView titleBackView;
	private Button recordButton;
	private View noQuestionLayout;
	/**
	 * Zero-based index into paperList of the selected paper; list positions are one higher than
	 * this index.
	 */
	private int currentIndex = 0;
	private ExamQueryDao examDao;
	private DownloadReceiver downloadReceiver;
	private IntentFilter receiverFilter;

	/**
	 * Overlay hidden when a step-0 request ends without papers.
	 */
	private View loadingView;

	public CenterController(CenterPaperActivity activity, Handler handler,
			PaperController callback, List<CwareDetail> courses, View loadingView) {
		this.activity = activity;
		this.handler = handler;
		this.courses = courses;
		this.loadingView = loadingView;
		this.app = (ModelApplication) activity.getApplicationContext();
		this.callback = callback;
		this.examDao = new ExamQueryDao(activity);
		paperHelper = new ApiUtil(activity);
		initViews();
		// The loader keeps this mode, so the eduSubjectID parameter below is in place before
		// loadPapers starts a request: the course id when logged in, otherwise the subject id.
		mode = ExamApiType.CENTER;
		loader = new ExamRequest<S>(mode, this);
		if (UserSession.isLogin()) {
			mode.putParam("eduSubjectID", UserSession.getCourseId());
		} else {
			mode.putParam("eduSubjectID", UserSession.getSubjectId());
		}
		loadPapers(UserSession.getCourseId());
		typeNames = new ArrayList<String>();
		typeNames.add("");
		typeNames.add("");
	}

	public void initViews() {
		noQuestionLayout = activity.findViewById(R.id.noQuestionLayout);
		titleBackView = ((TextView) activity.findViewById(R.id.titleBarBack));
		titleBackView.setOnClickListener(this);
		listView = (XListView) activity.findViewById(R.id.examCenterListView);
		listView.setOnItemClickListener(this);
		recordButton = (Button) activity.findViewById(R.id.exam_record_button);
		Drawable drawable3 = ResourceUtil.createSelector(activity,
				R.drawable.tiku_btn_ztjl_n, R.drawable.tiku_btn_ztjl_p,
				R.drawable.tiku_btn_ztjl_p);
		recordButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable3,
				null, null);
		recordButton.setOnClickListener(this);

		View continueDo = activity.findViewById(R.id.exam_centinuedo_button);
		continueDo.setVisibility(View.GONE);
		continueDo.setOnClickListener(this);

		// 入库按钮
		Button renewButton = (Button) activity
				.findViewById(R.id.exam_renew_button);
		Drawable drawable2 = ResourceUtil.createSelector(activity,
				R.drawable.tiku_btn_gxtk_n, R.drawable.tiku_btn_gxtk_p,
				R.drawable.tiku_btn_gxtk_p);
		renewButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable2,
				null, null);
		renewButton.setOnClickListener(this);
		progressTextView = (TextView) activity
				.findViewById(R.id.exam_progress_textview);
		// Pull to refresh reruns only step 0, and load-more is off, so onLoadMore stays empty; the
		// key passed with the listener carries the course id read at setup time.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setPullListenerWithKeys(new XListView.PullListener() {
			@Override
			public void onRefresh() {
				loader.setOrder(new int[] { 0 });
				loader.start();
			}

			@Override
			public void onLoadMore() {

			}
		}, new String[] { "EXAM_CENTER_ID" + UserSession.getCourseId() });
	}

	/**
	 * 返回当前的试卷列表
	 */
	public ArrayList<ExamCenter> getPaperList() {
		return paperList;
	}

	/**
	 * 把查询出来的试卷显示出来
	 */
	public void setPaperList(ArrayList<ExamCenter> paperList) {
		// 获取所有试卷列表
		this.paperList = paperList;
		// A non-empty list restores the two type rows if an earlier empty list cleared them, then
		// hands the paper at currentIndex to the callback and hides the loading overlay; if
		// currentIndex is past the end, no paper is selected.
		if (!paperList.isEmpty()) {
			if (typeNames.isEmpty()) {
				typeNames.add("");
				typeNames.add("");
			}
			if (currentIndex < paperList.size()) {
				ExamCenter paper = paperList.get(currentIndex);
				callback.selectCenter(paper);
				noQuestionLayout.setVisibility(View.GONE);
				activity.hideLoading();
			}
		} else {
			// An empty list drops the type rows, so the adapter shows no extra rows, and switches
			// the activity to its empty view.
			typeNames.clear();
			activity.showEmptyView();
		}
		if (courses == null || courses.size() <= 0) {
			courses = CourseCacheDao
					.getSpecialCourseWares(UserSession.getCourseId(), UserSession.getUid());
		}
		// The adapter is rebuilt on every call, and its highlight is restored from currentIndex.
		adapter = new ExamCenterAdapter(activity, paperList, courses, typeNames);
		listView.setAdapter(adapter);
		adapter.setSelectedIndex(currentIndex);
	}

	// 试卷列表中的列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (currentIndex != position) {
			callback.clearAdapter();
		}
		
		// Positions are offset by one leading row, so the highlight and currentIndex use position
		// - 1. Rows come in order papers, courses, type names: with 3 papers and 2 courses,
		// positions 1-3 are papers, 4-5 are courses and 6 onward are type rows.
		adapter.setSelectedIndex(position - 1);
		int paperSize = paperList != null ? paperList.size() : 0;
		int courseSize = courses != null ? courses.size() : 0;
		// Paper rows update the selection and pass the tapped paper to the callback.
		if (paperList != null && position < paperSize + 1) {
			// 根据ID进入习题界面
			ExamCenter paper = (ExamCenter) parent.getAdapter().getItem(position);
			currentIndex = position - 1;
			callback.selectCenter(paper);
		} else if (position < paperSize + courseSize + 1) {
			// Course rows open ExamWebActivity with the course ware only when a network is
			// available; otherwise a toast is shown.
			if (NetworkUtil.isConnected(activity)) {
				CwareDetail cware = (CwareDetail) parent.getAdapter().getItem(position);
				Intent intent = new Intent(activity, ExamWebActivity.class);
				intent.putExtra("cware", cware);
				activity.startActivity(intent);
			} else {
				ToastUtil.showToast((Context) activity, "");
			}
		} else {
			// Any later row is a type row; with 3 papers and 2 courses, position 6 gives 6 - 3 - 2
			// - 1 = 0, the first type name.
			if (typeNames != null) {
				currentIndex = position - 1;
				String name = typeNames.get(position - paperSize - courseSize - 1);
				int index = -1;
				// The name picks a loader: index 0 loads the point list and index 1 the error
				// list; any other name leaves index at -1, so nothing runs.
				switch (name) {
					case "收藏题":
						index = 0;
						break;
					case "错题集":
						index = 1;
						break;
				}
				switch (index) {
					case 0:
						callback.initPointList();
						break;
					case 1:
						callback.initErrorList();
						break;
				}
			}
		}
	}


	/**
	 * 加载试卷列表
	 *
	 * @param courseId 课程ID
	 */
	public void loadPapers(String courseId) {
		// An empty course id stops loading with a toast before any request starts.
		if (!StringUtil.isNotEmpty(courseId)) {
			ToastUtil.showToast((Context) activity, "课程ID不能为空");
			return;
		}
		// Step 1 always runs first. Step 0, whose success time onResult records, runs only when
		// online and either the recorder allows a new request for this course-and-user key or the
		// local center table for them is empty.
		loader.setOrder(new int[] { 1 });
		loader.start();
		if (NetworkUtil.isConnected(activity)) {
			if (RequestTimeRecorder
					.shouldRequest(
							1,
							ConfigManager.getInstance()
									.getConfig()
									.getProperty(
											"EXAM_QZ_CENTER_INTERFACE")
									+ courseId
									+ UserSession.getUid())
					|| new ExamQueryDao(activity).loadCenters(
							courseId, UserSession.getUid()).isEmpty()) {
				if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
					loadingView.setVisibility(View.VISIBLE);
				}
				// The list shows its refresh header while step 0 runs; onResult stops it.
				listView.startRefresh();
				loader.setOrder(new int[] { 0 });
				loader.start();
			}
		} else {
			ToastUtil.showMessage(activity, "");
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.titleBarBack:
			// Both login states return to MajorActivity, close this screen and play the slide-down
			// exit on the parent activity; a logged-in user also gets tab 0 selected first.
			if (UserSession.isLogin()) {
				app.setCurrentTab(0);
				intent = new Intent(activity, MajorActivity.class);
				activity.startActivity(intent);
				activity.finish();
				activity.getParent().overridePendingTransition(0, R.anim.activity_down_out);
			} else {
				intent = new Intent();
				intent.setClass(activity, MajorActivity.class);
				activity.startActivity(intent);
				activity.finish();
				activity.getParent().overridePendingTransition(0, R.anim.activity_down_out);
			}
			break;
		case R.id.exam_record_button:
			// Records open only when the DAO check for this course and user passes; the sync
			// service then starts only if the user has course data and a network is available.
			if (examDao
					.fixSiteCourseId(UserSession.getCourseId(), UserSession.getUid())) {
				intent = new Intent(activity, ExamRecordActivity.class);
				activity.startActivity(intent);

				// 启动同步服务
				if(ExamDoneChecker.hasCourseUser(UserSession.getUid())){
					if(NetworkUtil.isConnected(activity)){
						Intent intent1 = new Intent(activity,SyncService.class);
						activity.startService(intent1);
					}
				}
			} else {
				ToastUtil.showMessage(activity, R.string.exam_no_record);
			}
			break;
		case R.id.exam_renew_button:
			// A logged-out user gets an update check instead of a question-bank update.
			if (!UserSession.isLogin()) {
				UpdateChecker updateChecker = new UpdateChecker(activity);
				updateChecker.check(false);
				return;
			}
			// 在网络正常的前提下入库
			if (NetworkUtil.isConnected(activity)) {
				boolean isServiceRunning = isServiceRunning(UpdateService.class
						.getName());
				if (!isServiceRunning) {
					startUpdateService();
				} else {
					// 如果入库服务正在执行
					if (UserSession.getCourseId().equals(UpdateService.currentUserId)) {
						ToastUtil.showMessage(activity, "正在更新，请稍候");
					} else {
						ToastUtil.showMessage(activity, R.string.exam_updateing_question);
					}
				}
			} else {
				ToastUtil.showMessage(activity, R.string.please_online_login);
			}
			break;
		}
	}

	// 检查后台入库服务是否运行
	private boolean isServiceRunning(String serviceName) {
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are scanned, matched by full class name; a service
		// beyond that count reads as not running.
		List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(30);

		for (int i = 0; i < serviceInfos.size(); i++) {
			if (serviceName.equals(serviceInfos.get(i).service.getClassName())) {
				isServiceRunning = true;
				break;
			}
		}

		return isServiceRunning;
	}

	// 开启后台入库
	private void startUpdateService() {
		Intent intent = new Intent(activity, UpdateService.class);
		intent.putExtra("updateExam", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startService(intent);
	}

	// 广播通知正在更新试卷
	private void sendUpdatingBroadcast() {
		// Sends cmd 0 on the updatingPaper action; DownloadReceiver calls this in its termination
		// case.
		Intent intent = new Intent();
		intent.putExtra("cmd", 0);
		intent.setAction("updatingPaper");
		activity.sendBroadcast(intent);
	}

	/**
	 * Must be paired with unregisterDownloadReceiver, because Android throws when an unregistered
	 * receiver is removed; the activity calls the two in onStart and onStop.
	 */
	public void registerDownloadReceiver() {
		downloadReceiver = new DownloadReceiver();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("updatePaper");
		activity.registerReceiver(downloadReceiver, receiverFilter);
	}

	public void unregisterDownloadReceiver() {
		activity.unregisterReceiver(downloadReceiver);
	}

	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored unless UpdateService is working on the current course.
			if (UserSession.getCourseId().equals(UpdateService.currentUserId)) {
				// A missing cmd extra reads as -1 and is handled as termination. Codes: 1
				// finished, 4 failed, -1 cancelled plus an updatingPaper broadcast, 2 shows the
				// course name, 3 shows the updating text.
				int cmd = intent.getIntExtra("cmd", -1);
				switch (cmd) {
					case 1: // 所有试卷下载成功
						progressTextView
								.setText(R.string.exam_finished_update_question);
						Toast.makeText(context,
								R.string.exam_finished_update_question,
								Toast.LENGTH_SHORT).show();
						break;
					case 4: // 下载失败
						progressTextView.setText(R.string.exam_failed_update_question);
						Toast.makeText(context, R.string.exam_failed_update_question,
								Toast.LENGTH_SHORT).show();
						break;
					case -1: // 终止
						sendUpdatingBroadcast();
						Toast.makeText(context, R.string.exam_cancel_update,
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						progressTextView.setText(""
								+ intent.getStringExtra("courseName"));
						break;
					case 3:
						progressTextView.setText(R.string.exam_updateing);
						break;
				}
			}
		}
	}

	@Override
	public void onResult(BuilderStep<S> result) {
		// Type 0 is the step started with setOrder 0; only its success saves the request time,
		// under the same config, course and user key that loadPapers checks.
		if (result.getFlag()) {
			paperList = (ArrayList<ExamCenter>) result.getData();
			if (paperList != null && paperList.size() > 0) {
				if (result.getType() == 0) {
					// 保存加载时间
					RequestTimeRecorder
							.saveRequestTime(ConfigManager.getInstance()
									.getConfig()
									.getProperty(
											"EXAM_QZ_CENTER_INTERFACE")
									+ UserSession.getCourseId()
									+ UserSession.getUid());
				}
				setPaperList(paperList);
				// 刷新统计信息
				activity.updateStats();
				listView.stopRefresh();
				listView.updateRefreshTime();
			} else {
				// Empty or failed results change the view only for step 0, which ends the refresh
				// and hides the overlay; a step-1 miss leaves the view as it is.
				if (result.getType() == 0) {
					listView.stopRefresh();
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
				}
			}
		} else {
			Logger.log("CenterController", "");
			if (result.getType() == 0) {
				listView.stopRefresh();
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
		}
	}

}
