package com.obdera.framework.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工厂：优先线程池与默认线程池
 */
public class ExecutorFactory {

	private static ExecutorHandler primary;

	private static ExecutorHandler normal;

	/**
	 * 优先线程池
	 */
	public static synchronized ExecutorHandler primaryExecutor() {
		if (primary == null) {
			primary = new ExecutorHandler(3);
		}
		return primary;
	}

	/**
	 * 默认线程池
	 */
	public static synchronized ExecutorHandler defaultExecutor() {
		if (normal == null) {
			normal = new ExecutorHandler(5);
		}
		return normal;
	}

	/**
	 * 线程池的封装，可查询和移除尚未执行的任务
	 */
	public static class ExecutorHandler {

		private ThreadPoolExecutor executor;

		ExecutorHandler(int size) {
			executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			executor.allowCoreThreadTimeOut(true);
		}

		public void execute(Runnable runnable) {
			executor.execute(runnable);
		}

		/**
		 * 任务是否在等待执行
		 */
		public boolean contains(Runnable runnable) {
			return executor.getQueue().contains(runnable);
		}

		/**
		 * 移除等待执行的任务
		 */
		public boolean remove(Runnable runnable) {
			return executor.remove(runnable);
		}
	}
}
