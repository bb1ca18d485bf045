package com.obdera.framework.task;

/**
 * 后台线程执行的任务，由UiTask执行
 */
public interface BackgroundTask {

	public void doInBackground();
}
