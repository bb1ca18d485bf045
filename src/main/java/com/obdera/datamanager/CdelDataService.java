package com.obdera.datamanager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.obdera.datamanager.database.DataManagerDao;
import com.obdera.datamanager.model.UploadRecord;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 数据统计服务：启动时和用户登录后，把当前用户未上传成功的记录按类型分批上传
 */
public class CdelDataService extends Service {
	public static final String ACTION_LOGIN = "com.obdera.datamanager.LOGIN";
	public static final String LOGIN_ACTION = ACTION_LOGIN;

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			uploadSavedRecords();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(loginReceiver, new IntentFilter(ACTION_LOGIN), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		uploadSavedRecords();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void uploadSavedRecords() {
		Set<String> types = new LinkedHashSet<String>();
		for (UploadRecord record : DataManagerDao.loadAllRecords()) {
			types.add(record.getType());
		}
		for (String type : types) {
			DataManager.getInstance().uploadRecords(type);
		}
	}
}
