package com.obdera.chinaacc.pad.app.init;

import com.obdera.chinaacc.pad.app.task.PostLoginTask;

/**
 * 登录成功后的初始化
 */
public class LoginInitializer {

	public static void init() {
		PostLoginTask.execute();
	}
}
