/*
 * Looks up a response body cached on disk for a URL and returns its text. It returns null when the
 * URL is null, the file is missing or reading fails.
 */
package com.obdera.framework.filecache;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.FileUtil;

import java.io.File;

public class FileCache {

    private final static String TAG = FileCache.class.getName();
    private static String cacheDirName = "app_temp_cache";


    /**
     * 读取缓存数据
     */
    public static String readCache(String url) {
        // 判断app缓存下是否有该文件
        String content = null;
        if (url != null) {
            // getDir creates the private directory if it does not exist yet, so only the file
            // itself needs an existence check.
            String dir = BaseVolleyApplication.applicationContext
                    .getDir(FileCache.cacheDirName,
                            Context.MODE_PRIVATE).getAbsolutePath();
            // The file name is the hash of the URL, so equal URLs always map to the same file and
            // URL characters never reach the file system.
            String path = dir + File.separator + HashUtil.hash(url);
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                try {
                    content = FileUtil.readFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(FileCache.TAG, e.toString());
                }
            }
        }
        return content;
    }


}
