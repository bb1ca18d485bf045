package com.obdera.framework.task;

import android.os.Handler;
import android.os.Looper;

import com.obdera.framework.executor.ExecutorFactory;
import com.obdera.framework.log.Logger;

/**
 * 后台执行BackgroundTask，完成后在主线程回调onComplete
 */
public abstract class UiTask {

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	// 1: 使用优先线程池; 其他: 使用默认线程池
	private int mode;

	public UiTask(int mode) {
		this.mode = mode;
	}

	/**
	 * 后台任务完成后在主线程执行
	 */
	public abstract void onComplete();

	public void execute(final BackgroundTask task) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					task.doInBackground();
				} catch (Exception e) {
					Logger.error("UiTask", e.toString());
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onComplete();
					}
				});
			}
		};
		if (mode == 1) {
			ExecutorFactory.primaryExecutor().execute(runnable);
		} else {
			ExecutorFactory.defaultExecutor().execute(runnable);
		}
	}
}
