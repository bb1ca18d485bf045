/*
 * Two-pane message screen: a list of push messages on the left and a web view on the right that
 * shows the selected message. On start it registers a content observer on the push history URI. It
 * then either requests the message list from the server or, when offline, shows what the local
 * store already holds. The server response is never bound to the list directly: it is saved
 * through PushMessageService. updateDatesource then rebuilds the visible page from the store, both
 * on load-more and whenever the handler receives MSG_HISTORY_CHANGED from the observer. Selecting
 * a row marks it read and renders it by its action: load a URL, fetch the full text, or show the
 * inline content with root-relative image paths made absolute.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.BaseModelActivity;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.jpush.api.MessageDetailRequest;
import com.obdera.jpush.api.MessageListRequest;
import com.obdera.jpush.core.PushMessageService;
import com.obdera.jpush.model.MessageDetail;
import com.obdera.jpush.model.PushInfo;
import com.obdera.jpush.ui.LoadErrMsgPager;
import com.obdera.jpush.ui.LoadMsgProgress;
import com.obdera.jpush.ui.MessageObserver;
import com.obdera.jpush.ui.NoneMsgPager;
import com.obdera.web.widget.X5ProgressWebView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgMainActivity extends BaseModelActivity {
	private static final String TAG = "jpush";
	private static final boolean DEBUG = false;
	private MessageListRequest mRequest;
	private MessageDetailRequest mMsgDetailRequest;
	private Context mContext;
	private String pushId = null;
	private XListView mListView;
	private PushMessageListAdapter adapter;
	private ArrayList<MessageDetail> messageList;
	private NoneMsgPager noneMsg;
	private LoadErrMsgPager errMsgPager;
	private LoadMsgProgress msgProgress;
	private X5ProgressWebView webView;
	private MessageObserver observer;
	public static final String ONLINE_MESSAGE_SUPPORT = "1";

	/** 用户id */
	private String uid;

	/**
	 * Rows shown per page; curPage counts the pages currently shown, starts at 1 and grows by one
	 * on each load-more.
	 */
	public final int PAGING_COUNT = 12;
	private boolean loadFlag = false;
	/**
	 * fromRow and toRow are the row range sent with every list request, together with a pushId
	 * that stays null.
	 */
	public int fromRow = 0;
	public int toRow = 30;
	public int curPage = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.msg_main_layout);
	}

	@Override
	protected void findViews() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int windowWidth = display.getWidth();
		// The left pane takes a third of the screen width plus 8dp, so a 1200px-wide display gives
		// 400px plus dpToPx(8).
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(windowWidth / 3
				+ DensityUtil.dpToPx(8), LinearLayout.LayoutParams.FILL_PARENT);
		errMsgPager = (LoadErrMsgPager) findViewById(R.id.load_err);
		msgProgress = (LoadMsgProgress) findViewById(R.id.layerProgress);
		noneMsg = (NoneMsgPager) findViewById(R.id.load_msg);
		mListView = (XListView) findViewById(R.id.lv);
		RelativeLayout mRlLeft = (RelativeLayout) findViewById(R.id.msg_left_rr);
		mRlLeft.setLayoutParams(parm);
		// Pull gestures start disabled; updateDatesource turns load-more on only while stored
		// messages remain beyond the shown pages.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		msgProgress.setVisibility(View.GONE);
		noneMsg.setVisibility(View.GONE);
		mTitleBar.getTitleView().setText("消息");
		mTitleBar.hideLeftButton();
		mTitleBar.getRightButton().setVisibility(View.GONE);

	}

	@Override
	protected void handleMessage() {
		mContext = this;
		uid = UserSession.getUid();
		// The observer posts to handler, which calls updateDatesource on MSG_HISTORY_CHANGED, so
		// store changes reach the list through that path.
		observer = new MessageObserver(handler);
		if (!TextUtils.isEmpty("content://com.obdera.g12e.pad.jpush.history")) {
			getContentResolver().registerContentObserver(Uri.parse("content://com.obdera.g12e.pad.jpush.history"), true, observer);
		} else {
			Logger.log(TAG, "URI_JPUSH_HISTORY is empty");
		}
		// prepareWeb must run before getNetData, because the offline path can reach showMsg, which
		// uses webView.
		init();
		prepareWeb();
		getNetData();

	}

	@Override
	protected void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is shifted down by one to get the data index. That index is
				// valid in messageList because the displayed list is always a leading slice of
				// messageList in the same order.
				MessageDetail detail = messageList.get(position - 1);
				if (adapter != null) {
					adapter.setChecked(position - 1);
					adapter.notifyDataSetChanged();
					showMsg(detail);
				}
			}
		});
		mListView.setPullListenerWithKeys(new XListView.PullListener() {

			@Override
			public void onRefresh() {
				// When offline this shows a toast and stops the pull animations, but the request
				// below is still sent.
				checkNetRefresh();
				loadFlag = false;
				firstGetNetData();
			}

			@Override
			public void onLoadMore() {
				// Load-more does not hit the network; it only widens the slice of stored messages
				// that updateDatesource shows.
				curPage++;
				updateDatesource();
			}
		}, new String[] { "jpush" });

	}

	public void getNetData() {
		// The cached list is read up front but only used offline, to decide whether there is
		// anything to render.
		ArrayList<MessageDetail> msgList = PushMessageService.getMessages(mContext);
		if (NetworkUtil.isNetworkAvailable(this)) {
			showLoadingLayer();
			firstGetNetData();
		} else {
			errMsgPager.setVisibility(View.VISIBLE);
			msgProgress.setVisibility(View.INVISIBLE);
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
			if (msgList != null && msgList.size() > 0) {
				updateDatesource();
			}
		}
	}

	private void firstGetNetData() {
		// The request is built only when the ONLINE_MESSAGE_FLAG property differs from
		// ONLINE_MESSAGE_SUPPORT; otherwise this method does nothing.
		if(!ONLINE_MESSAGE_SUPPORT.equals(ConfigManager.getInstance().getProperties().getProperty("ONLINE_MESSAGE_FLAG"))){
			// Cancelling the previous request means only the latest list request delivers its
			// callbacks.
			if (mRequest != null) {
				mRequest.cancel();
			}
			mRequest = null;
			mRequest = new MessageListRequest(mContext, uid, pushId, fromRow, toRow, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure only the progress layer is hidden; the list and pagers keep their
					// current state.
					msgProgress.setVisibility(View.GONE);
				}
			}, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					ArrayList<MessageDetail> msgList = new ArrayList<MessageDetail>();
					try {
						JSONArray array = response.getJSONArray("pushMsgList");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								MessageDetail msg = new MessageDetail();
								JSONObject object = array.optJSONObject(i);
								msg.parseJson(object);
								msgList.add(msg);
							}
						} else {
							// An empty array switches to the empty-state pager; a missing
							// pushMsgList key instead throws and lands in the catch below.
							noneMsg.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Messages parsed before any JSONException are still saved; the visible list
					// is refreshed later through updateDatesource, not here.
					PushMessageService.saveMessages(mContext, msgList);
					msgProgress.setVisibility(View.GONE);
				}
			});
			BaseApplication.getInstance().addToRequestQueue(mRequest);
		}
	}

	public void updateDatesource() {
		messageList = PushMessageService.getMessages(mContext);
		if (messageList != null && messageList.size() > 0) {
			hideLoadingLayer();
			ArrayList<MessageDetail> newMsgList = new ArrayList<MessageDetail>();
			// 消息总条数
			int totalSize = messageList.size();
			// 原始数据可以分成多少份
			int pageCount = totalSize % PAGING_COUNT == 0 ? totalSize / PAGING_COUNT : totalSize / PAGING_COUNT + 1;
			// 如果分成的份数大于当前要加载的页数，那么继续显示上拉刷新的view
			if (pageCount > curPage) {
				// With 30 messages and curPage 1, indices 0 to 11 are copied. pageCount > curPage
				// guarantees curPage * PAGING_COUNT < totalSize, so the indices stay in bounds.
				// Once curPage reaches 3, the else branch shows all 30.
				for (int i = 0; i < curPage * PAGING_COUNT; i++) {
					newMsgList.add(messageList.get(i));
				}
				mListView.setPullLoadEnable(true);
			} else {
				// 否则去掉
				mListView.setPullLoadEnable(false);
				newMsgList = messageList;
			}
			// Refreshing an existing adapter keeps its checked row; only the first build selects
			// row 0 and renders that message.
			if (adapter != null) {
				adapter.setMessagesList(newMsgList);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new PushMessageListAdapter(mContext, newMsgList);
				adapter.setChecked(0);
				showMsg(newMsgList.get(0));
				mListView.setAdapter(adapter);
			}
			errMsgPager.setVisibility(View.GONE);
			noneMsg.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			// With an empty store the list is hidden; the empty-state pager is forced off only
			// when offline, while online it keeps whatever firstGetNetData set.
			if (!NetworkUtil.isNetworkAvailable(mContext)) {
				noneMsg.setVisibility(View.GONE);
			}
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止加载动画
	 */
	private void stopRefresh() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 检查网络状态
	 */
	private void checkNetRefresh() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(mContext, (CharSequence) "请检查网络");
			stopRefresh();
		}
	}

	private void showLoadingLayer() {
		msgProgress.setVisibility(View.VISIBLE);
	}

	private void hideLoadingLayer() {
		msgProgress.setVisibility(View.GONE);
	}

	private void prepareWeb() {
		webView = (X5ProgressWebView) findViewById(R.id.detail_view);
	}

	private void showMsg(MessageDetail msg) {
		if (msg != null) {
			// The message is marked read before rendering, even when its action matches none of
			// the branches and nothing is shown.
			PushMessageService.updateReadState(mContext, msg, true);
			if (!TextUtils.isEmpty(msg.getAction())) {
				if (msg.getAction().equals("command_action_web")) {
					webView.contentWebView.loadUrl(msg.getUrl());
				} else if (msg.getAction().equals("command_action_text")) {
					getMsgDetailFromNet(msg);

				} else if (msg.getAction().equals("command_action_short")) {
					showMsgView(msg.getPushContent());
				}
			} else {
				showMsgView(msg.getPushContent());
			}

		}

	}

	private void getMsgDetailFromNet(MessageDetail msg) {
		// Cancelling the earlier detail request keeps a slow reply for a previous tap from
		// overwriting the current message.
		if (mMsgDetailRequest != null) {
			mMsgDetailRequest.cancel();
		}
		mMsgDetailRequest = null;
		mMsgDetailRequest = new MessageDetailRequest(this, msg.getPushId(), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				webView.contentWebView.loadData("页面请求失败,请检查网络是否异常!", "text/html; charset=UTF-8", null);
			}
		}, new Response.Listener<PushInfo>() {
			@Override
			public void onResponse(PushInfo response) {
				String msgText = "";
				msgText = response.getContent();
				showMsgView(msgText);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(mMsgDetailRequest);

	}

	private void showMsgView(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Root-relative image paths are made absolute against the site base URL, because
			// loadData content has no base URL to resolve them.
			text = imgReplace(text, getImgSite());
			webView.contentWebView.loadData(text, "text/html; charset=UTF-8", null);
		} else {
			webView.contentWebView.loadData("页面请求失败!", "text/html; charset=UTF-8", null);
		}
	}

	private String imgReplace(String text, String siteUrl) {
		Pattern pattern = Pattern.compile("('/([^>]+.[g|j][i|p][f|g])')");
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			text = text.replace(matcher.group(1), "\"" + siteUrl + matcher.group(2) + "\"");
			// The matcher is rebuilt because text changed. Each rewritten path is now
			// double-quoted and starts with the site, so it no longer matches, and the loop ends.
			matcher = pattern.matcher(text);
		}
		return imgReplace2(text, siteUrl);
	}

	private String imgReplace2(String text, String siteUrl) {
		// Same rewrite for double-quoted root-relative paths, now wrapped in single quotes. Paths
		// already rewritten by imgReplace start with the site rather than a slash, so they are not
		// matched again.
		Pattern pattern = Pattern.compile("(\"/([^>]+.[g|j][i|p][f|g])\")");
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			text = text.replace(matcher.group(1), "'" + siteUrl + matcher.group(2) + "'");
			matcher = pattern.matcher(text);
		}
		return text;
	}

	protected String getImgSite() {
		// Maps ModelApplication.domain to a mobile site base URL ending in a slash; any domain not
		// listed falls back to the first site.
		return ModelApplication.domain == "@site1.example" ? "http://m.site1.example/"
				: ModelApplication.domain == "@site2.example" ? "http://m.site2.example/"
						: ModelApplication.domain == "@site3.example" ? "http://m.site3.example/"
								: ModelApplication.domain == "@site4.example" ? "http://m.site4.example/"
										: ModelApplication.domain == "@site5.example" ? "http://m.site5.example/"
												: ModelApplication.domain == "@site6.example" ? "http://m.site6.example/"
														: ModelApplication.domain == "@site7.example" ? "http://m.site8.example/"
																: ModelApplication.domain == "@site9.example" ? "http://m.site10.example/"
																		: ModelApplication.domain == "@site11.example" ? "http://m.site11.example/"
																				: "http://m.site1.example/";
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the observer from posting into this activity's handler after
		// destroy.
		if (observer != null)
			getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super bypasses the base class's back-key handling,
			// so back does not leave this screen through onKeyDown.
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created during activity construction on the main thread, so updateDatesource runs on the UI
	 * thread when the observer reports a change.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageObserver.MSG_HISTORY_CHANGED:
				updateDatesource();
				break;
			default:
				break;
			}
		}
	};

}
