package com.obdera.download.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 下载进度的通知栏通知
 */
public class DownloadNotification {

	private static final int NOTIFY_ID = 0x5d1;
	private static final String CHANNEL_ID = "download";

	private Context context;
	private NotificationManager manager;
	private Notification.Builder builder;

	private DownloadNotification(Context context, Class<?> targetClass, String title, int icon) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setOngoing(true);
		if (targetClass != null) {
			Intent intent = new Intent(context, targetClass);
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		}
	}

	public static DownloadNotification create(Context context, Class<?> targetClass, String title, int icon) {
		return new DownloadNotification(context, targetClass, title, icon);
	}

	/**
	 * 更新通知栏的下载进度
	 */
	public void update(int percent, String fileName) {
		builder.setContentText(fileName + " " + percent + "%").setProgress(100, percent, false);
		manager.notify(NOTIFY_ID, builder.build());
	}

	public void cancel() {
		manager.cancel(NOTIFY_ID);
	}
}
