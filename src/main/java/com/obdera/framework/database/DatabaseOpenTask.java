/*
 * Adapts a DatabaseInitializer to Runnable: run just calls its initialize method, so the work can
 * be handed to a thread or executor.
 */
package com.obdera.framework.database;

public class DatabaseOpenTask implements Runnable { // 线程任务实现类

	private DatabaseInitializer task; // 运行数据对象
	
	public DatabaseOpenTask(DatabaseInitializer task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		this.task.initialize();
	}
}
