package com.obdera.framework.database;

/**
 * 数据库初始化任务，由DatabaseOpenTask在线程中执行
 */
public interface DatabaseInitializer {
    void initialize();
}
