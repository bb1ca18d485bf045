package com.obdera.framework.log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志工具：按级别把日志交给已添加的输出（控制台、文件）
 */
public class Logger {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int FATAL = 7;

    /** 日志输出 */
    public interface Writer {
        void write(int level, String tag, String msg);
    }

    private static final List<Writer> writers = new ArrayList<Writer>();

    public static synchronized void addWriter(Writer writer) {
        // 同一类输出只保留一个，重复初始化日志时不重复输出
        for (int i = writers.size() - 1; i >= 0; i--) {
            if (writers.get(i).getClass() == writer.getClass()) {
                writers.remove(i);
            }
        }
        writers.add(writer);
    }

    public static void verbose(String tag, Object msg, Object... args) {
        print(VERBOSE, tag, msg, args);
    }

    public static void debug(String tag, Object msg, Object... args) {
        print(DEBUG, tag, msg, args);
    }

    public static void d(String tag, Object msg, Object... args) {
        print(DEBUG, tag, msg, args);
    }

    public static void log(String tag, Object msg, Object... args) {
        print(DEBUG, tag, msg, args);
    }

    public static void info(String tag, Object msg, Object... args) {
        print(INFO, tag, msg, args);
    }

    public static void warn(String tag, Object msg, Object... args) {
        print(WARN, tag, msg, args);
    }

    public static void error(String tag, Object msg, Object... args) {
        print(ERROR, tag, msg, args);
    }

    public static void e(String tag, Object msg, Object... args) {
        print(ERROR, tag, msg, args);
    }

    public static void fatal(String tag, Object msg, Object... args) {
        print(FATAL, tag, msg, args);
    }

    private static void print(int level, String tag, Object msg, Object... args) {
        String text = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (Exception e) {
                // 格式与参数不符时原样输出
                StringBuilder sb = new StringBuilder(text);
                for (Object arg : args) {
                    sb.append(' ').append(arg);
                }
                text = sb.toString();
            }
        }
        List<Writer> current;
        synchronized (Logger.class) {
            current = new ArrayList<Writer>(writers);
        }
        for (Writer writer : current) {
            writer.write(level, tag, text);
        }
    }
}
