package com.obdera.chinaacc.pad.course.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.adapter.DownloadVideoAdapter;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.chinaacc.pad.course.player.download.DownloadInterface;
import com.obdera.chinaacc.pad.course.player.listener.DownloadReceiver;
import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.classroom.cwarepackage.CwareSettings;
import com.obdera.classroom.cwarepackage.download.DownloadTaskManager;
import com.obdera.classroom.cwarepackage.util.CwarePathUtil;
import com.obdera.classroom.cwarepackage.util.DownloadUrlBuilder;
import com.obdera.download.model.DownloadKey;
import com.obdera.framework.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 课件的视频下载列表：勾选或点击视频开始下载，下载中的再点击暂停
 */
public class DownLoadListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String classTitle, cwareId, cwareUrl, cwId;
	private TextView titleText, countText;
	private View backButton, actionButton;
	private ListView videoList;
	private ArrayList videos;
	private DownloadVideoAdapter adapter;
	private DownloadTaskManager downloadManager;
	private DownloadReceiver downloadReceiver;

	@Override
	public ErrorView createErrorView() {
		return null;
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
	protected void setContentView() {
		setContentView(R.layout.download_list_layout);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		classTitle = intent.getStringExtra("classTitle");
		cwareId = intent.getStringExtra("cwareID");
		cwareUrl = intent.getStringExtra("cwareurl");
		cwId = intent.getStringExtra("cwid");
		downloadManager = new DownloadTaskManager(getApplicationContext(), 3,
				DownLoadListActivity.class, new DownloadInterface(getApplicationContext()));
	}

	@Override
	protected void findViews() {
		backButton = findViewById(R.id.titleBarBack);
		titleText = (TextView) findViewById(R.id.titlebarText);
		actionButton = findViewById(R.id.titlebarAction);
		countText = (TextView) findViewById(R.id.download_list_count);
		videoList = (ListView) findViewById(R.id.download_video_list);
		titleText.setText(classTitle);
		((TextView) actionButton).setText(R.string.download_list_start);
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		videoList.setOnItemClickListener(this);
	}

	@Override
	protected void handleMessage() {

	}

	/**
	 * 每次显示时从库中重新读取视频及下载记录
	 */
	@Override
	protected void onResume() {
		super.onResume();
		videos = VideoDao.getVideosWithDownloadInfo(cwareId, DeviceUtil.getDeviceId(mContext),
				UserSession.getUid(), UserSession.getSubjectId());
		adapter = new DownloadVideoAdapter(this, videos, downloadManager);
		adapter.setOnVideoCheckListener(new DownloadVideoAdapter.OnVideoCheckListener() {

			@Override
			public void onVideoChecked(CourseVideo video) {
				adapter.notifyDataSetChanged();
			}
		});
		videoList.setAdapter(adapter);
		downloadReceiver = new DownloadReceiver(videos, cwareId) {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				refresh();
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
				new IntentFilter("com.obdera.frame.downloadUpdate"));
		refresh();
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
		super.onPause();
	}

	private void refresh() {
		int total = 0, done = 0;
		for (Object o : videos) {
			if (o instanceof CourseVideo) {
				total++;
				if (((CourseVideo) o).getDownloadStatus() == 1) {
					done++;
				}
			}
		}
		countText.setText(getString(R.string.download_list_count, done, total));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 下载项：课件ID加视频ID，保存在课件目录下的视频目录
	 */
	private CwareInfo createTask(CourseVideo video) {
		CwareInfo task = new CwareInfo();
		task.setKey(new DownloadKey(cwareId, video.getVideoId()));
		task.setCwareId(cwareId);
		task.setCwId(cwId);
		task.setVideoId(video.getVideoId());
		task.setDownloadUrl(DownloadUrlBuilder.build(task, video.getVideoId(),
				CwareSettings.getInstance().getDownloadVideoType()));
		task.setPath(CwarePathUtil.getCwarePath() + File.separator + cwareId + File.separator
				+ video.getVideoId());
		return task;
	}

	private void startDownload(CourseVideo video) {
		// 未开通下载的课程先申请开通（已购课件按科目ID保存）
		if (CourseStatusManager.getDownloadOpen(UserSession.getSubjectId(), UserSession.getUid()) != 1) {
			startActivity(new Intent(mContext, OpenDownloadActivity.class));
			return;
		}
		CwareInfo task = createTask(video);
		CourseStatusManager.addDownload(cwareId, video.getVideoId(),
				CwareSettings.getInstance().getDownloadMediaCheck(), UserSession.getUid(), task.getPath(), "0");
		downloadManager.startItem(task);
		video.setDownloadStatus(task.getDownloadStatus());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = videos.get(position);
		if (!(item instanceof CourseVideo)) {
			return;
		}
		CourseVideo video = (CourseVideo) item;
		CwareInfo task = createTask(video);
		if (downloadManager.getDownloadList().contains(task.getKey())) {
			// 下载中的再点击暂停
			downloadManager.pauseItem(task);
			video.setDownloadStatus(task.getDownloadStatus());
		} else if (video.getDownloadStatus() != 1) {
			startDownload(video);
		}
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBarBack:
			finish();
			break;
		case R.id.titlebarAction:
			// 下载勾选的视频
			for (Object o : videos) {
				if (o instanceof CourseVideo && ((CourseVideo) o).isChecked()) {
					CourseVideo video = (CourseVideo) o;
					if (video.getDownloadStatus() != 1
							&& !downloadManager.getDownloadList().contains(createTask(video).getKey())) {
						startDownload(video);
					}
				}
			}
			refresh();
			break;
		}
	}

	@Override
	protected void release() {

	}
}
