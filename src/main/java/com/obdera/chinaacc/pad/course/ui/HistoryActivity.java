/*
 * Shows the study history of the current subject as a grid and replays a chosen video. Each
 * onResume reads the local history list. For a logged-in user it then uploads records kept by the
 * course.history HistoryDao, asks the server for its records, stores them locally and re-reads the
 * list through refreshHistory. These network steps run as a chain of Volley callbacks, so the list
 * shown first may be replaced when the chain ends, and every branch of the chain finishes in
 * refreshHistory. Two classes named HistoryDao are used: the imported course.dao one serves the
 * display list and courseware data, and the fully qualified course.history one serves upload, sync
 * and saved records.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.adapter.HistoryAdapter;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.chinaacc.pad.course.dao.HistoryDao;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.history.HistoryRecord;
import com.obdera.chinaacc.pad.course.model.CourseBrief;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习记录
 */
public class HistoryActivity extends BaseActivity {

	private Button backButton;
	private GridView historyGrid;
	private TextView titleText;

	private String subjectId;
	/**
	 * Rows of the grid, replaced by each loadHistory or refreshHistory call. The item click
	 * listener indexes it by position.
	 */
	private ArrayList<CourseBrief> historyList;
	private HistoryAdapter historyAdapter;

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
		setContentView(R.layout.course_history_layout);
	}

	@Override
	protected void init() {
		// subjectId is read once here, and a missing subject closes the screen.
		subjectId = UserSession.getSubjectId();
		if (StringUtil.isEmpty(subjectId)) {
			finish();
		}
	}

	@Override
	protected void findViews() {
		backButton = (Button) findViewById(R.id.backButton);
		historyGrid = (GridView) findViewById(R.id.gridviewHistory);
		historyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 透明的选中背景
		titleText = (TextView) findViewById(R.id.titlebarText);
	}

	@Override
	protected void setListeners() {

		backButton.setOnClickListener(backClickListener);
		historyGrid.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void handleMessage() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadHistory();
	}

	/**
	 * 加载历史记录
	 */
	private void loadHistory() {
		historyList = HistoryDao.queryHistoryList(subjectId, UserSession.getUid());

		// For a logged-in user, the local list is shown at once if it has rows, while
		// uploadHistory starts the asynchronous sync that later calls refreshHistory. Logged-out
		// users see only local records, and with none the screen closes with a toast.
		if (UserSession.isLogin()) {
			uploadHistory();

			if (!historyList.isEmpty()) {
				showHistory();
			}

		} else {
			if (!historyList.isEmpty()) {
				showHistory();
			} else {
				ToastUtil.showToast(this, "没有听课记录");
				finish();
			}
		}
	}

	/**
	 * 上传听课记录
	 */
	private void uploadHistory() {
		// Everything queryBySubject returns for this user and subject is serialized and sent in
		// one request.
		List uploadHistory = com.obdera.chinaacc.pad.course.history.HistoryDao.queryBySubject(UserSession.getUid(),
				UserSession.getSubjectId());

		// Records are uploaded only when there is a connection and something to send; otherwise the
		// server records are fetched directly, or the local list is shown when offline.
		if (NetworkUtil.isConnected(mContext) && !uploadHistory.isEmpty()) {
			Properties prop = ConfigManager.getInstance().getProperties();

			Map<String, String> params = new HashMap<String, String>();
			// pkey hashes the history JSON, this ptime and the PERSONAL_KEY property in that
			// order. The history and ptime values sent below must therefore be the very strings
			// that were hashed.
			String ptime = DateUtil.format(new Date());
			String history = com.obdera.chinaacc.pad.course.history.HistoryDao.toJson(uploadHistory);
			String pkey = HashUtil
					.hash(history + ptime
							+ prop.getProperty("PERSONAL_KEY"));
			params.put("pkey", pkey);
			params.put("ptime", ptime);
			params.put("history", history);
			params.put("platformSource", "7");
			String url = StringUtil
					.buildUrl(prop.getProperty("examapi")
							+ prop.getProperty("COURSE_HISTORY_SAVENEXTBEGINETIME_INTERFACE"),
							params);
			// Method 0 is Volley's GET, so the whole history JSON travels in the query string
			// built by buildUrl.
			StringRequest jsonRequest = new StringRequest(
					0, url, new Response.Listener<String>() {
						@Override
						public void onResponse(final String response) {

							try {
								JSONObject jsonObj = new JSONObject(response);
								String code = jsonObj.getString("code");

								// Records are marked synced only when the code is "1". Any other
								// code, or a body that fails to parse, leaves them unmarked here.
								if ("1".equals(code)) {
									com.obdera.chinaacc.pad.course.history.HistoryDao.markAllSynced();// 全部同步完成
								} 
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The server fetch follows whether or not the upload was accepted.
							fetchNextBeginTime(UserSession.getSubjectId());
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							Logger.error(TAG,
									"上传学习记录失败" + error.toString());
							// After a failed upload the fetch still runs, but with an empty
							// subject id, which also goes into the signed pKey.
							fetchNextBeginTime("");
						}
					});
			BaseApplication.getInstance().getRequestQueue().add(jsonRequest);
		} else if (NetworkUtil.isConnected(mContext)) {
			fetchNextBeginTime(UserSession.getSubjectId());
		} else {
			refreshHistory();
		}
	}

	/**
	 * 从服务端获取听课记录
	 * 
	 * @param eduSubjectId
	 */
	public void fetchNextBeginTime(String eduSubjectId) {
		// Requests the server's history records for the user and subject and saves them through
		// the course.history HistoryDao. It always ends in refreshHistory, whether the reply
		// succeeds, fails to parse or never arrives.
		Map<String, String> params = new HashMap<String, String>();

		String time = DateUtil.format(new Date());

		String version = VersionUtil.getVersionName(mContext);
		String ltime = AppConfig2.getInstance().getLtime();
		String appKey = VersionUtil.getAppKey(mContext);
		// The signed string is uid, subject id, platform "7", version, time, app key and the
		// PERSONAL_KEY3 property, concatenated in this order. ltime is sent but not signed.
		String pKey = UserSession.getUid() + eduSubjectId + "7"
				+ version + time + appKey
				+ ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3");
		String pkey = HashUtil.hash(pKey);
		params.put("pkey", pkey);
		params.put("ltime", ltime);
		params.put("time", time);
		params.put("userID", UserSession.getUid());
		params.put("eduSubjectID", eduSubjectId);
		params.put("platformSource", "7");
		params.put("version", version);

		String url = StringUtil.buildUrl(
				ConfigManager.getInstance().getProperties().getProperty("courseapi")
						+ ConfigManager.getInstance().getProperties()
								.getProperty("COURSE_HISTORY_GETNEXTBEGINETIMEBATCH_INTERFACE"), params);
		Logger.debug(
				TAG, "get next begine time batch" + "\n\turl:" + url);

		StringRequest jsonRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				Logger.debug(TAG,
						"get next begine time batch" + "\n");
				try {
					JSONObject jsonObj = new JSONObject(response);

					// 取得结果
					String code = jsonObj.getString("code");

					if ("1".equals(code)) {
						JSONArray array = jsonObj.getJSONArray("history");
						int count = array.length();
						for (int i = 0; i < count; i++) {
							JSONObject obj = array.getJSONObject(i);

							HistoryRecord historyRecord = new HistoryRecord();
							// optString yields an empty string for a missing key, so absent fields
							// become "" instead of failing the loop.
							historyRecord.setUid(obj.optString("uid"));
							historyRecord
									.setCwareId(obj.optString("cwareid"));
							historyRecord.setVideoId(obj.optString("videoid"));
							historyRecord.setLastPlayTime(obj
									.optString("nextBeginTime"));
							historyRecord.setHistoryTime(obj
									.optString("updateTime"));
							historyRecord.setCwId(obj.optString("cwid"));
							historyRecord
									.setSubjectId(obj.optString("eduSubjectID"));

							Date date = DateUtil.parse(obj
									.optString("updateTime"));
							// Only entries whose updateTime parses and lies before the device's
							// current time are stored. Unparsable or future timestamps are
							// dropped.
							if (date != null && date.before(new Date())) {
								com.obdera.chinaacc.pad.course.history.HistoryDao.saveRecord(historyRecord);
							}
						}

					}
					// Runs for any code, so a refused request still re-reads and shows the local
					// list.
					refreshHistory();
				} catch (JSONException e) {
					e.printStackTrace();
					refreshHistory();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.info(TAG,
						"获取听课记录失败" + error.toString());
				refreshHistory();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(jsonRequest, TAG);
	}

	/**
	 * 按顺序刷新听课记录
	 */
	private void refreshHistory() {
		// Unlike loadHistory, only a null list closes the screen. An empty list still goes to
		// showHistory and gives an empty grid.
		historyList = HistoryDao.queryHistoryList(subjectId, UserSession.getUid());
		if (historyList != null) {
			showHistory();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有听课记录");
			finish();
		}
	}

	/**
	 * 显示历史记录
	 */
	private void showHistory() {
		titleText.setText(UserSession.getSubjectName() + " 听课记录");
		// A fresh adapter is built each time over the current historyList.
		historyAdapter = new HistoryAdapter(this, historyList);
		historyGrid.setAdapter(historyAdapter);
	}

	/**
	 * 返回按钮
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HistoryActivity.this.finish();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// A download state other than -1 counts as available locally and plays at once.
			// Otherwise playback needs a connection: Wi-Fi always plays, and other networks play
			// only when the Wi-Fi-only setting is off.
			CourseBrief historyItem = historyList.get(position);
			int classDownloadState = CourseStatusManager.getDownloadState("" + historyItem.getCwareId(),
					"" + historyItem.getId());
			if (classDownloadState != -1) {
				playVideo(historyItem.getCwareId(), historyItem.getId());
			} else {
				if (NetworkUtil.isConnected(HistoryActivity.this.mContext)) {
					if (NetworkUtil.isWifiConnected(HistoryActivity.this.mContext)) {
						playVideo(historyItem.getCwareId(), historyItem.getId());
					} else {
						if (!AppConfig2.getInstance().isWifiOnly()) {
							playVideo(historyItem.getCwareId(), historyItem.getId());
						} else {
							ToastUtil.showToast(HistoryActivity.this,
									"请修改播放网络设置");
						}
					}
				} else {
					ToastUtil.showToast(HistoryActivity.this, "请连接网络");
				}
			}

		}
	};

	/**
	 * 播放视频
	 * 
	 * @param cwareId
	 *            课件ID
	 * @param videoId
	 *            视频ID
	 */
	private void playVideo(int cwareId, int videoId) {
		// Loads every video of the courseware and starts at the clicked video's position. A null
		// or empty list shows a toast instead.
		List videoList = VideoDao.getPartsWithVideos("" + cwareId,
				DeviceUtil.getDeviceId(this), UserSession.getUid(), subjectId);

		// The courseware details use the subject from UserSession, while the video query uses the
		// subjectId captured in init.
		CwareDetail courseDownloadInfo = HistoryDao.queryCourseWare(
				UserSession.getSubjectId(), "" + cwareId);

		if (videoList != null && videoList.size() > 0) {
			int index = VideoDao.indexOfVideoId(videoList, "" + videoId);
			startPlayController(index, courseDownloadInfo, videoList);
		} else {
			ToastUtil.showToast(this, R.string.course_no_video);
		}

	}

	/**
	 * 启动播放器
	 * 
	 * @param index
	 *            视频所在列表中的索引
	 * @param videos
	 *            课件所有视频信息
	 */
	private void startPlayController(int index,
			CwareDetail courseDownloadInfo, List videos) {
		// The videos list is cast to ArrayList so it can be stored as Serializable. The cast
		// throws if the list is any other List type.
		Intent intent = new Intent(this, PlayController.class);

		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("cwID", courseDownloadInfo.getCwId());
		bundle.putString("cwareID", courseDownloadInfo.getCwareId());
		bundle.putString("cName", courseDownloadInfo.getCwareName());
		bundle.putString("cwareUrl", courseDownloadInfo.getCwareUrl());
		bundle.putString("subjectID", subjectId);
		bundle.putSerializable("videos", (ArrayList) videos);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	protected void release() {

	}
}
