package com.obdera.chinaacc.pad.course.player.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.baseplayer.BasePlayer;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.StudyActionDao;
import com.obdera.chinaacc.pad.app.entity.StudyRecord;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.dao.HistoryDao;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.chinaacc.pad.course.player.listener.BatteryReceiver;
import com.obdera.chinaacc.pad.course.player.playlist.PlaylistController;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTestCallback;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTestListView;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTestLoader;
import com.obdera.chinaacc.pad.course.ui.PaperActivity;
import com.obdera.classroom.cdelplayer.ProxyVideoPlayer;
import com.obdera.classroom.cdelplayer.paper.TimeConverter;
import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 播放界面。index为列表中的位置，videos为章节标题与视频混排的列表（见VideoDao.getPartsWithVideos），
 * cwID、cwareID、cName、cwareUrl、subjectID为课件与科目。
 * 未下载的视频由服务器IP服务换成播放地址播放；换讲和退出时把播放位置存入观看记录。
 * 未购买的用户只能播放试听视频。标题栏显示电池电量。每讲加载考点测试的时间点；笔记面板记下保存时位置的笔记。
 * 每段连续的播放记为一条听课记录（user_study_action_new），由同步服务上传。
 */
public class PlayController extends Activity implements BasePlayer.PlayerListener, View.OnClickListener,
		PointTestCallback, NotePanel.SeekListener {
	private static final String TAG = "PlayController";

	private PlaylistController playlist;
	private ProxyVideoPlayer player;
	private TextView titleView;
	private TextView timeView;
	private Button playButton;
	private String cwID;
	private String cwareID;
	private String cName;
	private String cwareUrl;
	private String subjectID;
	private String videoId;
	/** 上次播放到的位置（毫秒），1为未开始 */
	private int startPosition;
	private boolean userPaused = false;
	/** 当前这段播放开始时的位置（毫秒）和时间 */
	private int stretchStart;
	private long stretchTime;
	private PointTestLoader pointTestLoader;
	private PointTestListView pointTestListView;
	/** 上次显示考点测试时的播放秒数 */
	private int pointTestSecond = -1;
	private final Handler pointTestHandler = new Handler(Looper.getMainLooper());
	/** 每秒看一次播放位置，到了考点测试的开始时间（秒）就暂停并显示考点测试列表 */
	private final Runnable pointTestTimer = new Runnable() {
		@Override
		public void run() {
			int second = player.getCurrentPosition() / 1000;
			if (player.isPrepared() && !userPaused && second != pointTestSecond
					&& pointTestLoader.startTimes != null && pointTestLoader.startTimes.contains(second)) {
				pointTestSecond = second;
				showPointTests();
			}
			pointTestHandler.postDelayed(this, 1000);
		}
	};
	private NotePanel notePanel;
	private View notePanelView;
	private BatteryReceiver batteryReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_layout);
		Bundle extras = getIntent().getExtras();
		cwID = extras.getString("cwID");
		cwareID = extras.getString("cwareID");
		cName = extras.getString("cName");
		cwareUrl = extras.getString("cwareUrl");
		subjectID = extras.getString("subjectID");
		playlist = new PlaylistController(extras.getInt("index"), (ArrayList) extras.getSerializable("videos"));

		titleView = (TextView) findViewById(R.id.player_title);
		timeView = (TextView) findViewById(R.id.player_time);
		playButton = (Button) findViewById(R.id.player_play);
		playButton.setOnClickListener(this);
		findViewById(R.id.player_next).setOnClickListener(this);
		findViewById(R.id.player_previous).setOnClickListener(this);
		findViewById(R.id.player_paper).setOnClickListener(this);
		findViewById(R.id.player_note).setOnClickListener(this);
		notePanelView = findViewById(R.id.player_note_panel);
		batteryReceiver = new BatteryReceiver((ImageView) findViewById(R.id.player_battery_icon),
				(TextView) findViewById(R.id.player_battery_text));

		player = new VitamioVideoPlayer(this, 1, playlist);
		player.setSurfaceView((SurfaceView) findViewById(R.id.player_surface));
		player.setPlayerListener(this);
		playCurrent();
	}

	public ProxyVideoPlayer getPlayer() {
		return player;
	}

	public PlaylistController getPlaylist() {
		return playlist;
	}

	public PointTestLoader getPointTestLoader() {
		return pointTestLoader;
	}

	/**
	 * 暂停播放，显示考点测试列表；关闭列表后继续播放（onClose）
	 */
	public PointTestListView showPointTests() {
		recordStretch();
		userPaused = true;
		player.pause();
		playButton.setText(R.string.player_play);
		pointTestListView = new PointTestListView(this, pointTestLoader, this);
		pointTestListView.show((ViewGroup) findViewById(android.R.id.content));
		return pointTestListView;
	}

	/**
	 * 播放列表当前的视频：已下载的从本地播放，否则经IP服务播放网络地址；从观看记录的位置继续
	 */
	private boolean playCurrent() {
		CourseVideo video = playlist.getCurrentItem();
		if (video == null) {
			return false;
		}
		if (!UserSession.isBuy() && !"1".equals(video.getDemoType())) {
			ToastUtil.showToast(this, "您还未购买课程");
			return false;
		}
		videoId = playlist.getCurrentVideoId();
		titleView.setText(playlist.getCurrentTitle());
		playlist.startPlayback(-1, 0);
		String uid = UserSession.getUid();
		if (!HistoryDao.hasHistory(videoId, cwareID, uid, subjectID)) {
			HistoryDao.insertHistory(videoId, uid, cwareID, subjectID, "0");
		}
		startPosition = HistoryDao.queryLastPlayPosition(videoId, cwareID, uid);

		CwareInfo cware = new CwareInfo();
		cware.setCwareId(cwareID);
		cware.setCwId(cwID);
		cware.setCwareName(cName);
		cware.setVideoId(videoId);
		cware.setVideoName(playlist.getCurrentTitle());
		cware.setPath(StringUtil.nullToEmpty(video.getPath()));
		boolean downloaded = StringUtil.isNotEmpty(video.getPath())
				&& new File(video.getPath(), "videofile.mp4").exists();
		userPaused = false;
		playButton.setText(R.string.player_pause);
		Logger.info(TAG, "播放" + videoId + " " + video.getPlayPath());
		player.load(cware, !downloaded, video.getPlayPath(), String.valueOf(Math.max(0, startPosition / 1000)));
		notePanelView.setVisibility(View.GONE);
		pointTestLoader = new PointTestLoader(this, videoId, new Handler(Looper.getMainLooper()));
		pointTestLoader.setListener(this);
		pointTestLoader.requestPointTests(cwareID, videoId);
		return true;
	}

	/**
	 * 播放位置存入观看记录
	 */
	private void saveHistory() {
		recordStretch();
		if (videoId != null && player.isPrepared()) {
			HistoryDao.updateHistory(videoId, cwareID, player.getCurrentPosition(),
					UserSession.getUid(), subjectID);
		}
	}

	/**
	 * 从这段播放开始到当前位置记为一条听课记录（位置为秒），再从当前位置开始新的一段
	 */
	private void recordStretch() {
		int position = player.getCurrentPosition();
		if (videoId != null && player.isPrepared() && position > stretchStart) {
			StudyActionDao.insertStudyRecord(new StudyRecord(UserSession.getUid(), cwareID, videoId,
					DateUtil.format(new Date()), stretchStart / 1000 + "", position / 1000 + "", "1.0",
					DateUtil.format(new Date(stretchTime)), DateUtil.format(new Date()), player.getDuration() / 1000 + ""));
		}
		stretchStart = position;
		stretchTime = System.currentTimeMillis();
	}

	public void next() {
		if (playlist.isLast() || playlist.peekNext() == null) {
			ToastUtil.showToast(this, getString(R.string.player_last_video));
			return;
		}
		saveHistory();
		player.stopPlayback();
		playlist.moveToNext();
		playCurrent();
	}

	public void previous() {
		int index = playlist.getCurrentIndex();
		if (!playlist.moveToPrevious() || playlist.getCurrentItem() == null) {
			playlist.selectIndex(index);
			ToastUtil.showToast(this, getString(R.string.player_first_video));
			return;
		}
		saveHistory();
		player.stopPlayback();
		playCurrent();
	}

	public void togglePause() {
		recordStretch();
		if (userPaused) {
			userPaused = false;
			player.play();
			playButton.setText(R.string.player_pause);
		} else {
			userPaused = true;
			player.pause();
			playButton.setText(R.string.player_play);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_play:
			togglePause();
			break;
		case R.id.player_next:
			next();
			break;
		case R.id.player_previous:
			previous();
			break;
		case R.id.player_note:
			showNotes();
			break;
		case R.id.player_paper:
			Intent intent = new Intent(this, PaperActivity.class);
			intent.putExtra("videoName", playlist.getCurrentTitle());
			// 讲义按课件的cwID取
			intent.putExtra("cwareID", cwID);
			intent.putExtra("cwareUrl", cwareUrl);
			intent.putExtra("videoID", videoId);
			intent.putExtra("downloadPath", StringUtil.nullToEmpty(playlist.getCurrentItem().getPath()));
			intent.putExtra("playPosition", player.getCurrentPosition() / 1000 + "");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 打开笔记面板：新记的笔记记在保存时的播放位置
	 */
	public NotePanel showNotes() {
		notePanelView.setVisibility(View.VISIBLE);
		notePanel = new NotePanel(this, cwareID, videoId, new TimeConverter(), player.getCurrentPosition());
		notePanel.setSeekListener(this);
		return notePanel;
	}

	@Override
	public void seekTo(int time) {
		recordStretch();
		player.seekTo(time);
		stretchStart = player.getCurrentPosition();
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public void onTimesLoaded() {
		Logger.info(TAG, "考点测试时间" + pointTestLoader.startTimes);
		pointTestHandler.removeCallbacks(pointTestTimer);
		pointTestHandler.postDelayed(pointTestTimer, 1000);
	}

	@Override
	public void onClose() {
		recordStretch();
		userPaused = false;
		playButton.setText(R.string.player_pause);
		player.play();
	}

	@Override
	public void onPrepared() {
		if (startPosition > 1) {
			player.seekDuringPlayback(startPosition);
		}
		stretchStart = player.getCurrentPosition();
		stretchTime = System.currentTimeMillis();
		if (!userPaused) {
			player.play();
		}
		timeView.setText(player.getDuration() / 1000 + "s");
	}

	@Override
	public void onCompletion() {
		saveHistory();
		if (playlist.peekNext() != null && !playlist.isLast()) {
			playlist.moveToNext();
			playCurrent();
		}
	}

	@Override
	public void onError(int code) {
		Logger.error(TAG, "播放出错" + code);
		ToastUtil.showToast(this, getString(R.string.player_play_error));
	}

	@Override
	public void onBufferingUpdate(int percent) {
	}

	@Override
	public void onSeekStarted() {
	}

	@Override
	public void onSeekCompleted() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(batteryReceiver);
		saveHistory();
	}

	@Override
	protected void onDestroy() {
		pointTestHandler.removeCallbacks(pointTestTimer);
		saveHistory();
		player.release();
		super.onDestroy();
	}
}
