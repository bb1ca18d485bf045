/*
 * Writes a course's downloaded videos and video sections to the local database in one transaction,
 * then signals a handler. The constructor takes both lists from the map entries keyed videos and
 * videoParts. run, meant for a background thread, marks the course's existing videos deleted if
 * the user has bought it. It then stores each video with its six URLs encrypted under the device
 * id, saves the sections through VideoPartSaver, commits and sends message 8.
 */
package com.obdera.chinaacc.pad.course.download;

import android.content.Context;
import android.os.Handler;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.dao.VideoPartSaver;
import com.obdera.chinaacc.pad.course.model.CourseSection;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保存课程视频
 */
public class CourseVideoSaver implements Runnable {

	private Handler handler;
	private Context context;
	private ArrayList<CourseSection> videoParts;
	private List<CourseVideo> videos;
	private String courseId;

	public CourseVideoSaver(Context context, Handler handler,
			HashMap resultMap, String courseId) {
		this.context = context;
		this.handler = handler;
		this.videos = (List<CourseVideo>) resultMap.get("videos");
		this.videoParts = (ArrayList<CourseSection>) resultMap
				.get("videoParts");
		this.courseId = courseId;

	}

	@Override
	public void run() {
		DatabaseUtil.getInstance().beginTransaction();
        // Earlier rows for this course are marked deleted only when UserSession reports a
        // purchase, and this happens inside the same transaction as the new inserts.
        if (UserSession.isBuy()) {
			VideoDao.markVideoDeleted(courseId);
		}
        // The device id is the key for every URL encrypted below, so the stored values are tied to
        // this device.
        String alias = DeviceUtil.getDeviceId(context);
		// 保存视频
		for (CourseVideo courseVideo : videos) {
            // Each field stays empty when its URL is empty or encryption throws; a failure is only
            // printed and the loop goes on, so one bad URL does not stop the save.
            String previewPath = "";
			String teacherReviewPath = "";
			String tips = "";
			String handoutsU = "";
			String handoutsS = "";
			String handoutsT = "";

			if (StringUtil.isNotEmpty(courseVideo.getAudioUrl())) {
				try {
                    previewPath = CryptUtil.encrypt(alias, courseVideo.getAudioUrl());
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (StringUtil.isNotEmpty(courseVideo.getVideoUrl())) {
				try {
                    teacherReviewPath = CryptUtil.encrypt(alias, courseVideo.getVideoUrl());
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (StringUtil.isNotEmpty(courseVideo.getVideoHdUrl())) {
				try {
                    tips = CryptUtil.encrypt(alias, courseVideo.getVideoHdUrl());
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (StringUtil.isNotEmpty(courseVideo.getAudioZipUrl())) {
				try {
                    handoutsU = CryptUtil.encrypt(alias, courseVideo.getAudioZipUrl());
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (StringUtil.isNotEmpty(courseVideo.getVideoZipUrl())) {
				try {
                    handoutsS = CryptUtil.encrypt(alias, courseVideo.getVideoZipUrl());
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (StringUtil.isNotEmpty(courseVideo.getVideoHdZipUrl())) {
				try {
                    handoutsT = CryptUtil.encrypt(alias, courseVideo.getVideoHdZipUrl());
                } catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 插入视频
            VideoDao.saveVideo(courseId,
					courseVideo.getVideoId(), courseVideo.getVideoName(),
                    courseVideo.getLength(), previewPath, teacherReviewPath, tips, 0,
                    0, courseVideo.getChapterId(), courseVideo.getDemoType(),
                    handoutsU, handoutsS, handoutsT, courseVideo.getVideoOrder());
		}
		// 保存视频片段
		VideoPartSaver.saveVideoParts(videoParts, courseId);

		// Reached only after every video and every section has been written, and the handler is
		// told only after the transaction ends.
		DatabaseUtil.getInstance().setTransactionSuccessful();
		DatabaseUtil.getInstance().endTransaction();
		// An empty message 8 is sent once the transaction has ended; it carries no data.
		handler.sendEmptyMessage(8);
	}

}
