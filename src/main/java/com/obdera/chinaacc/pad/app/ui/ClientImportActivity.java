/*
 * Screen for importing courses from a desktop client over Wi-Fi, built around an ImportView
 * created in setContentView. init sets the title and shows the loading state, then registers a
 * receiver for connectivity changes that release unregisters. On each change the receiver either
 * shows the connected network name and warns on a weak signal, or, without Wi-Fi, clears the name,
 * hides the import list and puts the loading view back.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.obdera.chinaacc.pad.app.dialog.ImportView;
import com.obdera.classroom.cwarepackage.activate.CwareItem;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量导课
 */
public class ClientImportActivity extends BaseModelActivity {

	private ImportView clientView;
	private List<CwareItem> deviceList;
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean result = NetworkUtil.isWifiConnected(mContext);
				if (result) {
					String ssid = NetworkUtil.getWifiSsid(mContext);
					clientView.loadingView.setWifiText("已接入WI-FI:" + ssid);
					Logger.info(TAG, "Wi-Fi已连接，名称：" + ssid);
					showWifiWeakTip();
				} else {
					ToastUtil.showToast(mContext, "请连接Wi-Fi");
					clientView.loadingView.setWifiText("");
					clientView.loadingView.stop();
					clientView.hideImportList();
					clientView.loadingView.reset();
					clientView.loadingView.show();
				}
			}

		}
	};

	/**
	 * 当wifi信号较差时，提示用户要保持距离
	 */
	private void showWifiWeakTip() {
		int rssi = NetworkUtil.getWifiRssi(mContext);
		// 当前信号强度
		if (rssi < -80) {
			ToastUtil.showToast(mContext, "wifi信号较差，请与wifi接入点保持一定距离");
		}
	}

	@Override
	protected void setContentView() {
		// clientView is created here; initData and the Wi-Fi receiver both use it, so this must
		// run before them.
		clientView = new ImportView(this);
		setContentView(clientView.getRootView());
	}

	@Override
	protected void init() {
		initData();
		registerWifiReceiver();
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void handleMessage() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		mTitleBar.setup();
		mTitleBar.getTitleView().setText("电脑客户端导课");
		clientView.showLoading();
		// Created only once, so a repeated initData keeps any items already in the list.
		if (deviceList == null) {
			deviceList = new ArrayList<CwareItem>();
		}
	}

	/**
	 * 注册网络变化的广播
	 */
	private void registerWifiReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(wifiReceiver, filter);
	}

	@Override
	protected void release() {
		super.release();
		// Pairs with registerWifiReceiver in init; unregistering a receiver that was never
		// registered throws, so init must have run.
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
		}
	}
}
