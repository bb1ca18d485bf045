package com.obdera.chinaacc.pad.app.ui.clock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockDao;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockItem;

import java.util.Calendar;

/**
 * “个人闹铃”响铃广播：PersonalClockService注册的闹钟每天都响，这里只提醒开启且今天重复的闹铃
 */
public class PersonalClockReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "clock";
	// 按Calendar.DAY_OF_WEEK的顺序，从周日开始
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	@Override
	public void onReceive(Context context, Intent intent) {
		String clockTime = intent.getStringExtra("clockTime");
		ClockItem clock = ClockDao.queryByTime(clockTime);
		if (!"1".equals(clock.getOpen())) {
			return;
		}
		String repeat = clock.getRepeat();
		String today = WEEKDAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
		if ("仅一次".equals(repeat)) {
			// 只响一次：提醒后关闭
			ClockDao.updateOpenState("0", clockTime);
		} else if (!"每天".equals(repeat) && !repeat.contains(today)) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "学习闹钟", NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.jpush_icon_clock).setContentTitle(clock.getName()).setContentText(clockTime)
				.setAutoCancel(true);
		manager.notify(clockTime.hashCode(), builder.build());
	}
}
