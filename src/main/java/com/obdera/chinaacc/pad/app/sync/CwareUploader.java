/*
 * Turns the current user's local study actions into stored upload records. Each method asks
 * StudyActionDao for a JSON summary and wraps a non-empty one in an UploadRecord with a fresh
 * GUID. It then hands the record to DataManager and calls the matching delete on StudyActionDao.
 */
package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.chinaacc.pad.app.db.StudyActionDao;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.datamanager.DataManager;
import com.obdera.datamanager.model.UploadRecord;
import com.obdera.datamanager.security.GuidUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

/**
 * @Description: 听课数据上传
 * 
 *
 */
public class CwareUploader {
	private Context context;

	public CwareUploader(Context context) {
		this.context = context;
	}

	/**
	 * 提交本地听课记录，并重置数据库中的同步状态
	 */
	public void uploadCwareRecords() {
		String contentInfo = StudyActionDao.buildKcjyStudyJson(UserSession.getUid(),
				VersionUtil.getVersionCode(context));
		// An empty summary means nothing is saved and nothing is deleted.
		if (StringUtil.isEmpty(contentInfo)) {
			Logger.info("SYNC", "没有听课数据");
		} else {
			UploadRecord record = new UploadRecord();
			String type = "1";
			// A new GUID per record keeps each saved record distinct, even when two summaries
			// carry identical data.
			String info = new GuidUtil().create();
			record.setGuid(info);
			record.setType("cware");
			record.setUserId(UserSession.getUid());
			record.setOnline(type);
			record.setData(contentInfo);
			DataManager.getInstance().saveRecord(record);
			// Deletion comes after the save, so if saveRecord throws, the local study actions
			// remain for the next attempt.
			StudyActionDao.deleteOldStudyActions(UserSession.getUid());
		}
	}

	/**
	 * 提交听课记录 1.学习记录 2.课程研究时间记录
	 */
	public void uploadCwareNewRecords(boolean isLdpl_timer) {
		// 提交听课记录
		String contentInfo = StudyActionDao.buildVideoStudyJson(UserSession.getUid(),
				VersionUtil.getVersionCode(context));
		Logger.debug("SYNC", "save cware kcjy time\n");
		if (StringUtil.isEmpty(contentInfo)) {
			Logger.warn("SYNC", UserSession.getUid() + "的听课记录为空");
		} else {
			UploadRecord record = new UploadRecord();
			String info = new GuidUtil().create();

			record.setGuid(info);
			record.setType("cwareNew");
			record.setUserId(UserSession.getUid());
			// The online flag mirrors the caller's argument as "1" or "0", whereas the older
			// record type above is always marked "1".
			record.setOnline(isLdpl_timer ? "1" : "0");
			record.setData(contentInfo);
			DataManager.getInstance().saveRecord(record);
			StudyActionDao.deleteOldStudyActionsNew(UserSession.getUid());
		}
	}

}
