package com.obdera.framework.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 写入文件日志：应用私有目录 log/yyyy-MM-dd.log，警告及以上级别
 */
public class LogFileWriter implements Logger.Writer {

    private final File dir;

    public LogFileWriter(Context context) {
        dir = new File(context.getFilesDir(), "log");
    }

    @Override
    public synchronized void write(int level, String tag, String msg) {
        if (level < Logger.WARN) {
            return;
        }
        Date now = new Date();
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log");
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            out.write(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now) + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
