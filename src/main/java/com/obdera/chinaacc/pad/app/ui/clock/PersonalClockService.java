/*
 * Background service that turns every stored clock into a daily repeating wake-up broadcast. Each
 * start runs scheduleAlarms, which reads all items from ClockDao and registers one AlarmManager
 * alarm per item. The alarm sends the PROCESS_ALARM action, tagged with "cmd"="clock" and the
 * item's "HH:mm" time. The settings screen starts this service after every save or update. When
 * the service is destroyed, it starts itself again.
 */
package com.obdera.chinaacc.pad.app.ui.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdera.chinaacc.pad.app.ui.clock.data.ClockDao;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * “个人闹铃”响铃服务
 */
public class PersonalClockService extends Service {

	// 用来注册闹铃
	AlarmManager alarmManager;
	// 响铃时发出的广播，带有响铃的时间
	PendingIntent alarmIntent;
	// 保存启动服务时传入的intent
	Intent startIntent;

	/**
	 * Started service only; binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		super.onCreate();
	}

	/**
	 * 为保存的全部闹铃注册每天重复的闹钟。
	 */
	public void scheduleAlarms() {
		// 取出全部闹铃
		List<ClockItem> clockitemlist = new ArrayList<ClockItem>();
		// Index i becomes the PendingIntent request code, so each list position maps to one alarm
		// slot; FLAG_UPDATE_CURRENT replaces the extras already registered in that slot on every
		// rescheduling.
		clockitemlist = ClockDao.queryAll();

		// 遍历闹铃列表，为每个闹铃注册一个闹钟
		for (int i = 0; i < clockitemlist.size(); i++) {

			ClockItem localClock = clockitemlist.get(i);

			// Null entries are skipped, but i still advances, so later items keep their positional
			// request codes.
			if (localClock != null) {

				// 创建一个闹铃的intent
				Intent myAlarmIntent = new Intent("com.obdera.chinaacc.phone.app.ui.clock.action.PROCESS_ALARM");
				myAlarmIntent.putExtra("cmd", "clock");
				// 这个intent带一个闹铃时间
				String clockTime = localClock.getTime();
				myAlarmIntent.putExtra("clockTime", clockTime);

				// 在指定时间触发intent
				alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), i, myAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// 计算响铃时间
				Calendar gpsSpot = Calendar.getInstance();
				gpsSpot.setTimeInMillis(System.currentTimeMillis());

				// 取出闹铃时间中的小时和分钟
				gpsSpot.set(Calendar.HOUR_OF_DAY, Integer.parseInt(localClock.getTime().split(":")[0]));
				gpsSpot.set(Calendar.MINUTE, Integer.parseInt(localClock.getTime().split(":")[1]));
				gpsSpot.set(Calendar.SECOND, 0);
				gpsSpot.set(Calendar.MILLISECOND, 0);

				// 跟现在时间比较，如果大于现在时间，直接设置第一次响铃时间，如果小于就当前时间加一天
				long fireTime = 0;
				// Worked case: at 08:00, today's 07:30 is already past, so 86,400,000 ms is added
				// and the first ring is tomorrow at 07:30. A time equal to the current millisecond
				// still fires today.
				if (gpsSpot.getTimeInMillis() >= System.currentTimeMillis()) {
					fireTime = gpsSpot.getTimeInMillis();
				} else {
					fireTime = gpsSpot.getTimeInMillis() + (1000 * 60 * 60 * 24);
				}

				// 注册闹铃
				if (alarmManager != null) {
					// RTC_WAKEUP wakes the device at wall-clock time, and the 24-hour interval
					// makes the alarm repeat daily from the first ring.
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, fireTime, 1000 * 60 * 60 * 24, alarmIntent);
				} else {
					// Fallback when onCreate's lookup left the manager null; the same registration
					// then runs on the freshly fetched manager.
					alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, fireTime, 1000 * 60 * 60 * 24, alarmIntent);
				}

			}

		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Kept in a field; nothing else in this class reads it.
		this.startIntent = intent;
		// 注册保存的闹铃
		if (!ClockDao.queryAll().equals("")) {

			scheduleAlarms();

		}
		return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 每次停止服务都重启一下
		Intent mIntent = new Intent(getApplicationContext(), PersonalClockService.class);
		startService(mIntent);
	}

}
