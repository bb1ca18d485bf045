/*
 * Background service that pushes cached study and exam data while the user is logged in and the
 * network is up. Each start command runs one pass on a new thread. The pass triggers course
 * history sync, listening-record upload, exam score submission, favourite question upload and
 * analytics reporting, several of which continue through callbacks and token requests. SyncHandler
 * collects completion messages, and checkAllSynced stops the service once both the course and exam
 * flags are set. A connectivity receiver registered in onCreate starts another pass when the
 * network returns, but only after a pass has been marked finished.
 */
package com.obdera.chinaacc.pad.app.sync;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.agent.PritarenAgent;
import com.obdera.analysis.config.AppType;
import com.obdera.analysis.config.Platform;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.db.PaperScoreSync;
import com.obdera.chinaacc.pad.exam.db.QuestionStore;
import com.obdera.chinaacc.pad.exam.entity.FavQuestion;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.startup.watchdog.TokenRequester;

import java.util.List;

/**
 * 数据同步服务，监听网络情况，无网络时停止服务，有网络后开始同步缓存数据
 * 
 *
 */
public class SyncService extends Service {
	/** 学习纪录是否已同步 */
	private boolean courseSynced = false;
	/** 考试纪录是否已同步 */
	private boolean examSynced = false;
	/** 是否已经完成数据同步 */
	private boolean finished = false;
	private Context context;
	private CourseHistorySync historySync;
	private CwareUploader cwareUploader;
	private FavQuestionUploader favUploader;
	private PaperScoreSync examStore;
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the main looper even
	 * though sync work runs on background threads.
	 */
	private SyncHandler syncHandler;

	/*
	 * 监听网络变化
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (UserSession.isLogin() && NetworkUtil.isNetworkAvailable(context)) { // 注册连接上但未退出情况
					// A pass is restarted here only after an earlier pass set finished; while
					// finished is false, new passes come only from onStartCommand.
					if (finished) {
						startSyncThread();
					}
				}
			}

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		syncHandler = new SyncHandler();
		registerConnectivityReceiver();
		Logger.debug("SYNC", "sync start");
	}

	/**
	 * 同步开始
	 */
	private void startSyncThread() {
		// Each call starts a new thread; the helper fields used by the steps are created lazily on
		// first use and reused by later passes.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!(UserSession.isLogin() && NetworkUtil.isNetworkAvailable(context))) {
						stopSelf();
					}
					// The steps run in this order on this thread. The first four catch their own
					// exceptions, so one failing step does not skip the rest.
					syncCourseHistory();
					syncCwareRecords(true);
					syncExamData();
					syncFavQuestions();
					reportAnalysisData();
					Logger.debug("SYNC", "sync thread start  ");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();
	}

	private void checkAllSynced() {
		// Both flags must be set. For example, message 1 alone sets courseSynced but leaves the
		// service running until message 2 arrives. Setting finished also lets the connectivity
		// receiver start later passes and makes onStartCommand skip them.
		if (examSynced && courseSynced) {
			finished = true;
			stopSelf();
			Logger.debug("SYNC", "同步完成数据且关闭服务");
		}
	}

	/**
	 * 上传本地收藏题
	 */
	protected void syncFavQuestions() {
		try {
			// 上传收藏题
			if (favUploader == null)
				favUploader = new FavQuestionUploader<>(context);
			List<FavQuestion> favQuestions = QuestionStore
					.loadFavQuestions("");
			if (favQuestions != null && favQuestions.size() > 0) {
				Logger.info("SYNC", "开始同步收藏题数据");
				favUploader.uploadFavQuestions(favQuestions);
			} else {
				Logger.info("SYNC", "没有收藏题数据");
			}
		} catch (Exception e) {
			Logger.error("SYNC", e.toString());
		}
	}

	/**
	 * 同步听课历史记录
	 */
	private void syncCourseHistory() {
		try {
			if (historySync == null)
				historySync = new CourseHistorySync(context, syncHandler);
			Logger.debug("SYNC", "开始同步听课历史数据");
			historySync.uploadLocalCourseHistory();
		} catch (Exception e) {
		}
	}

	/**
	 * 提交做题记录
	 */
	private void syncExamData() {

		try {
			if (examStore == null)
				examStore = new PaperScoreSync<>(context);
			Logger.debug("SYNC", "开始同步做题数据");

			// Scores are submitted only from onTokenSaved, so submitScoreBatch runs after the
			// token is saved; the same platform code "7" is used as in the history requests.
			new TokenRequester() {
				@Override
				public void onTokenSaved() {
					examStore.submitScoreBatch();
				}
			}.requestToken(context, "7");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 提交听课记录 1.学习记录 。2.课程研究时间记录
	 */

	private void syncCwareRecords(final boolean online) {

		try {
			// 请求每期 token
			new TokenRequester() {
				@Override
				public void onTokenSaved() {
					// Both uploads wait for the token callback, and the online argument is passed
					// on as the newer record type's online flag.
					if (cwareUploader == null)
						cwareUploader = new CwareUploader(context);
					cwareUploader.uploadCwareRecords();
					cwareUploader.uploadCwareNewRecords(online);
				}
			}.requestToken(context, "7");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		// Releases the registration made in onCreate, so the receiver does not outlive the
		// service.
		unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
		super.onDestroy();

	}

	private void registerConnectivityReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only when started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("SYNC", "on start command,is_done=" + finished);
		if (!finished) {
			startSyncThread();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 数据同步完成后的回调
	 * 
	 *
	 */
	private class SyncHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 marks course history done and message 2 marks exam data done; other codes
			// are ignored.
			switch (msg.what) {
			case 1:
				courseSynced = true;
				checkAllSynced();
				break;
			case 2:
				examSynced = true;
				checkAllSynced();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 大数据上传
	 */
	public void reportAnalysisData() {
		// The analytics upload needs a connection and a configured domain; an empty domain only
		// logs an error.
		if (NetworkUtil.isConnected(context)) {
			String domain = ConfigManager.getInstance().getProperty(
					"domain");
			// apptype stays null when the domain matches none of the listed values, and that null
			// is what init receives.
			AppType apptype = null;
			if (StringUtil.isEmpty(domain)) {
				Logger.error("analysis", "");
			} else {
				if (domain.equals("@site1.example")) {
					apptype = AppType.CHINAACC;
				} else if (domain.equals("@site2.example")) {
					apptype = AppType.CHINALAWEDU;
				} else if (domain.equals("@site3.example")) {
					apptype = AppType.CHINATAT;
				} else if (domain.equals("")) {
					apptype = AppType.CNEDU;
				} else if (domain.equals("")) {
					apptype = AppType.FOR68;
				} else if (domain.equals("")) {
					apptype = AppType.G12E;
				} else if (domain.equals("@site4.example")) {
					apptype = AppType.JIANSHE99;
				} else if (domain.equals("")) {
					apptype = AppType.MED66;
				} else if (domain.equals("")) {
					apptype = AppType.ZIKAO;
				} else if (domain.equals("@site5.example")) {
					apptype = AppType.ITAT;
				}
				// Initialisation, enabling and the background upload are wrapped together, so a
				// failure in any of them is printed and the rest are skipped.
				try {
					PritarenAgent.init(context, apptype, Platform.ANDROID_MOBILE);
					PritarenAgent.setEnabled(true);
					Logger.info("SYNC", "开始提交大数据");
					Logger.info("SYNC", "开始提交大大数据");
					PritarenAgent.uploadInBackground();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
