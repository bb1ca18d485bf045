package com.obdera.framework.util;

import android.os.Environment;

/**
 * 存储卡状态
 */
public class StorageUtil {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
