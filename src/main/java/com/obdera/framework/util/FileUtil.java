package com.obdera.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDir(String path) {
        return createDirectory(path);
    }

    public static boolean makeDirs(String path) {
        return createDirectory(path);
    }

    /**
     * 创建文件（及所在目录），创建失败时抛出IOException
     */
    public static boolean createFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }

    /**
     * 删除文件或目录
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            in.close();
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 写入文本文件；key不为空时先用key加密
     */
    public static boolean writeFile(String path, String content, String key) {
        if (StringUtil.isEmpty(path) || content == null) {
            return false;
        }
        try {
            String text = StringUtil.isEmpty(key) ? content
                    : com.obdera.framework.crypto.CryptUtil.encrypt(key, content);
            createFile(path);
            FileOutputStream out = new FileOutputStream(path);
            out.write(text.getBytes("UTF-8"));
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 以指定后缀结尾的文件过滤器
     */
    public static java.io.FilenameFilter suffixFilter(final String suffix) {
        return new java.io.FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(suffix.toLowerCase());
            }
        };
    }

    /**
     * 用本机设备号重新加密视频文件（未加密时）
     */
    public static void encodeFile(String path) {
        if (new File(path).exists() && com.obdera.encode.Encode.isEncode(path) == 0) {
            com.obdera.encode.Encode.Encodefile4self(path,
                    DeviceUtil.getDeviceId(com.obdera.framework.BaseVolleyApplication.applicationContext));
        }
    }
}
