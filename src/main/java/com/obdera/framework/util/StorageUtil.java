package com.obdera.framework.util;

import android.os.Environment;

/**
 * 存储卡状态
 */
public class StorageUtil {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 路径所在的存储是否还有至少sizeMb兆的空间
     */
    public static boolean hasEnoughSpace(String path, long sizeMb) {
        java.io.File file = new java.io.File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null && file.getUsableSpace() >= sizeMb * 1024 * 1024;
    }

    /**
     * 外部存储根路径，存储卷查询不到时使用
     */
    public static String[] getStoragePaths() {
        return new String[] { Environment.getExternalStorageDirectory().getPath() };
    }
}
