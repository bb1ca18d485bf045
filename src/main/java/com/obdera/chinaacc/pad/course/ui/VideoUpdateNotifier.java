/*
 * Refreshes one courseware's video list in the background and reports completion in a status-bar
 * notification. The constructor resolves the course id for the courseware first. Only when the
 * context, both ids and the title are all present does it create a handler, prepare the
 * notification and start a VideoListRequest with itself as the callback. onResult takes the first
 * catalog, clears the cached my-video response for this user and courseware, and hands the videos
 * and sections to a CourseVideoSaver on a new thread. The handler turns message 8 into an
 * update-done notification.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.SplashActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.chinaacc.pad.course.download.CourseVideoSaver;
import com.obdera.chinaacc.pad.course.loader.VideoListRequest;
import com.obdera.chinaacc.pad.course.model.CourseCatalog;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 视频更新提示通知
 *
 */
public class VideoUpdateNotifier implements BuilderCallback<CourseCatalog> {
    protected String tag = "VideoUpdateNotify";
    /**
     * Fixed id, so each update replaces the same notification instead of adding a new one.
     */
    private int notificationId = 201;
    private Notification notification = null;
    private NotificationManager notificationManager = null;
    private Context context;
    private String title;
    private Handler handler;
    private String cwareId;
    private String courseId;

    public VideoUpdateNotifier(Context context, String cwareId, String title) {
        this.context = context;
        this.cwareId = cwareId;
        // If the returned id is empty, the constructor does nothing further and no request is
        // sent.
        this.courseId = CourseStatusManager.getCwareIdByCwId(cwareId);
        this.title = title;
        if (context != null && StringUtil.isNotEmpty(cwareId)
                && StringUtil.isNotEmpty(courseId) && StringUtil.isNotEmpty(title)) {
            // The handler is created before the request starts, because onResult passes it to the
            // saver. new Handler() binds to the calling thread's Looper, so the constructor must
            // run on a thread that has one.
            this.createHandler();
            this.buildNotification();
        }
    }

    private void buildNotification() {
        // Only builds the notification; nothing is posted here. It first appears when
        // updateNotification calls notify.
        this.notification = new Notification(R.drawable.ic_launcher, this.title,
                System.currentTimeMillis());
        this.notification.contentView = new RemoteViews(
                this.context.getPackageName(), R.layout.notifi_msg_layout);
        this.notification.contentView.setImageViewResource(R.id.notify_imageView,
                R.drawable.ic_launcher);
        this.notification.contentView.setTextViewText(R.id.notify_textView,
                this.title);
        this.notification.contentView.setTextViewText(R.id.msg_textView, "更新中");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping opens SplashActivity as the launcher entry in a new task, resetting the task if
        // needed, and FLAG_AUTO_CANCEL below removes the notification after the tap.
        intent.setClass(this.context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.notification.contentIntent = PendingIntent.getActivity(
                this.context, 0, intent, 0);
        this.notification.flags = Notification.FLAG_AUTO_CANCEL;
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.startVideoListRequest();
    }

    /**
     * Rebuilds the content view with msg and posts it under notificationId. If the constructor
     * skipped setup, notification is null and the exception is caught, so the call does nothing.
     */
    public void updateNotification(String msg) {
        try {
            this.notification.contentView = new RemoteViews(
                    this.context.getPackageName(), R.layout.notifi_msg_layout);
            this.notification.contentView.setImageViewResource(R.id.notify_imageView,
                    R.drawable.ic_launcher);
            this.notification.contentView.setTextViewText(R.id.notify_textView,
                    this.title);
            this.notification.contentView.setTextViewText(R.id.msg_textView, msg);
            this.notificationManager.notify(this.notificationId, this.notification);
        } catch (Exception e) {

        }
    }

    protected void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 8 is handled here; all codes still reach the default handleMessage
                // below.
                switch (msg.what) {
                    case 8: // 更新完成
                        updateNotification("更新完成！");
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void startVideoListRequest() {
        // Sets CwID on the shared VIDEO_LIST type before the request is built from it.
        CourseRequestType.VIDEO_LIST.putParam("CwID", cwareId);
        final VideoListRequest request = new VideoListRequest(
                CourseRequestType.VIDEO_LIST, this);
        request.start();
    }

    @Override
    public void onResult(BuilderStep<CourseCatalog> step) {
        // A null step or a false flag shows the failure toast, while a successful step with an
        // empty list does nothing.
        if (step != null && step.getFlag()) {
            List<CourseCatalog> catalogs = step.getData();
            if (catalogs.size() >= 1) {
                // Only the first catalog is used; any others are ignored.
                CourseCatalog catalog = catalogs.get(0);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("videos", catalog.getVideos());
                map.put("videoParts", catalog.getSections());

                if (map != null && map.get("videos") != null
                        && StringUtil.isNotEmpty(this.courseId)) {
                    final Properties properties = ConfigManager.getInstance().getProperties();
                    String remoteUrl = properties.getProperty("COURSE_MYVIDEO_INTERFACE");
                    remoteUrl = remoteUrl + UserSession.getUid() + this.cwareId;
                    // Removes the cached response keyed by the interface URL followed directly by
                    // the uid and courseware id. For example, uid 123 and courseware 45 append
                    // 12345, so a later load of that key is not served from the cache.
                    BaseApplication.getInstance().getRequestQueue().getCache().remove(remoteUrl);

                    // Saving runs on its own thread and gets the handler created in the
                    // constructor, which is the one that turns message 8 into the done
                    // notification.
                    Thread thread = new Thread(new CourseVideoSaver(context,
                            handler, map, this.courseId));
                    thread.start();
                }
            }
        } else {
            ToastUtil.showToast(this.context, "抱歉，更新课件失败，请重试");
        }
    }

}
