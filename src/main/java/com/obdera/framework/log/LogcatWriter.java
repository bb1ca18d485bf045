package com.obdera.framework.log;

import android.util.Log;

/**
 * 输出到控制台日志
 */
public class LogcatWriter implements Logger.Writer {

    @Override
    public void write(int level, String tag, String msg) {
        Log.println(Math.min(level, Log.ASSERT), tag, msg);
    }
}
