package com.obdera.chinaacc.pad.app.task;

import android.content.Context;
import android.content.Intent;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.sync.ExamScoreSyncCallback;
import com.obdera.datamanager.CdelDataService;
import com.obdera.datamanager.UploadManager;

/**
 * 登录后的任务：登记做题记录的上传回调，启动学习数据上传服务
 */
public class PostLoginTask {

	public static void execute() {
		UploadManager.getInstance().register("qz", new ExamScoreSyncCallback());
		Context context = BaseApplication.appContext;
		context.startService(new Intent(context, CdelDataService.class));
	}
}
