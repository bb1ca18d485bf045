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

    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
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
     * 写入文本文件（覆盖），encoding为空时用UTF-8
     */
    public static boolean writeFile(String path, String content, String encoding) {
        if (path == null || path.length() == 0 || content == null) {
            return false;
        }
        try {
            createFile(path);
            FileOutputStream out = new FileOutputStream(path);
            out.write(content.getBytes(encoding == null || encoding.length() == 0 ? "UTF-8" : encoding));
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
