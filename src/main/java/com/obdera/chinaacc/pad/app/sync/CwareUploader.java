package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.chinaacc.pad.app.db.StudyActionDao;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.datamanager.DataManager;
import com.obdera.datamanager.model.UploadRecord;
import com.obdera.datamanager.security.DataInfoBuilder;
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
		String contentInfo = StudyActionDao.getCwareRecords(UserSession.getUid(),
				VersionUtil.getVersionCode(context));
		if (StringUtil.isEmpty(contentInfo)) {
			Logger.info("SYNC", "没有听课数据");
		} else {
			UploadRecord record = new UploadRecord();
			String type = "1";
			String info = new DataInfoBuilder().build();
			record.setInfo(info);
			record.setCategory("cware");
			record.setUid(UserSession.getUid());
			record.setType(type);
			record.setContent(contentInfo);
			DataManager.getInstance().submit(record);
			StudyActionDao.markCwareSynced(UserSession.getUid());
		}
	}

	/**
	 * 提交听课记录 1.学习记录 2.课程研究时间记录
	 */
	public void uploadCwareNewRecords(boolean isLdpl_timer) {
		// 提交听课记录
		String contentInfo = StudyActionDao.getCwareNewRecords(UserSession.getUid(),
				VersionUtil.getVersionCode(context));
		Logger.debug("SYNC", "save cware kcjy time\n");
		if (StringUtil.isEmpty(contentInfo)) {
			Logger.warn("SYNC", UserSession.getUid() + "的听课记录为空");
		} else {
			UploadRecord record = new UploadRecord();
			String info = new DataInfoBuilder().build();

			record.setInfo(info);
			record.setCategory("cwareNew");
			record.setUid(UserSession.getUid());
			record.setType(isLdpl_timer ? "1" : "0");
			record.setContent(contentInfo);
			DataManager.getInstance().submit(record);
			StudyActionDao.markCwareNewSynced(UserSession.getUid());
		}
	}

}
