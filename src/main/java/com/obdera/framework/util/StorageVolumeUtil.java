package com.obdera.framework.util;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 已挂载存储卷的根路径
 */
public class StorageVolumeUtil {

    private static StorageVolumeUtil instance;
    private StorageManager storageManager;

    private StorageVolumeUtil(Context context) {
        storageManager = (StorageManager) context.getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
    }

    public static synchronized StorageVolumeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new StorageVolumeUtil(context);
        }
        return instance;
    }

    public String[] getVolumePaths() {
        List<String> paths = new ArrayList<String>();
        if (storageManager != null) {
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                File dir = volume.getDirectory();
                if (dir != null && "mounted".equals(volume.getState())) {
                    paths.add(dir.getPath());
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * 试写一个文件判断路径是否可写，写后删除
     */
    public static boolean canWrite(String path) {
        File file = new File(path);
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.close();
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }
}
