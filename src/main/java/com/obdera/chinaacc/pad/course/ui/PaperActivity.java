/*
 * Shows the handout (paper) for one video inside paperLayout and records how long it was open.
 * init reads the courseware and video ids, URL, download path and title from the launching intent.
 * handleMessage builds a PaperForClass from those values, loads it, adds it to the layout and
 * shows it. release saves a PaperStudyAction with the open time and the seconds elapsed through
 * StudyActionDao.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.StudyActionDao;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.classroom.cdelplayer.paper.PaperStudyAction;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DensityUtil;

import java.util.Date;

/**
 * 试卷Activity
 */
public class PaperActivity extends BaseActivity implements OnClickListener {
	private TextView leftButton;
	private LinearLayout paperLayout;
	private String videoName;
	private TextView titleView;
	private String cwareId;
	private String cwareUrl;
	private String videoId;
	private PaperForClass paper;
	private String downloadPath;
	/** 打开讲义的时间 */
	private long openTime = System.currentTimeMillis();

	/**
	 * 创建错误view。不是所有Activity都需要创建错误view，默认即为null。
	 */
	public ErrorView createErrorView() {
		return null;
	}

	/**
	 * 创建自定义titleBar。
	 */
	public TitleBar createTitleBar() {
		return null;
	}

	/**
	 * 创建自定义loadingView。
	 */
	public LoadingView createLoadingView() {
		return null;
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.paper_layout);
	}

	@Override
	protected void init() {
		this.videoName = getIntent().getStringExtra("videoName");
		this.cwareId = getIntent().getStringExtra("cwareID");
		this.cwareUrl = getIntent().getStringExtra("cwareUrl");
		this.videoId = getIntent().getStringExtra("videoID");
		// Any missing extra stays null and is passed on as is to PaperForClass.init.
		this.downloadPath = getIntent().getStringExtra("downloadPath");

	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		leftButton = (TextView) findViewById(R.id.bar_left);
		// Enlarges the back text's touch area by 80 on each side.
		DensityUtil.expandTouchArea(leftButton, 80, 80, 80, 80);

		paperLayout = (LinearLayout) super.findViewById(R.id.paperLayout);

		titleView.setText(videoName);
	}

	@Override
	protected void setListeners() {
		leftButton.setOnClickListener(this);
	}

	@Override
	protected void handleMessage() {
		paper = new PaperForClass(mContext);

		// init must come before loadPaper, which works from the ids, URL and path given here. The
		// view is added to the layout before showPaper is called.
		paper.init(cwareId, cwareUrl, videoId, downloadPath);
		paper.loadPaper();

		// Makes the paper fill the layout in both directions.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		paperLayout.addView(paper, params);

		paper.showPaper();
	}

	@Override
	protected void release() {
		// 记下这次读讲义（讲义按视频取，讲义ID即视频ID）和阅读的秒数，由同步服务上传
		PaperStudyAction action = new PaperStudyAction();
		action.cwareId = cwareId;
		action.videoId = videoId;
		action.jyId = videoId;
		action.userId = UserSession.getUid();
		// The study time is the moment the screen object was created, taken from openTime, not the
		// moment it closed.
		action.studyTime = DateUtil.format(new Date(openTime));
		// Read from the intent at close time; it stays null if the caller passed no playPosition.
		action.playPosition = getIntent().getStringExtra("playPosition");
		// Whole seconds open, truncated; for example, 95,400 ms gives 95.
		action.duration = (System.currentTimeMillis() - openTime) / 1000 + "";
		StudyActionDao.saveStudyAction(action);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		}
	}

}
