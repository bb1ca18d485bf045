package com.obdera.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * URL参数编码，UTF-8
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 拼接url和参数：url?k1=v1&k2=v2，值做URL编码
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        sb.append(sb.indexOf("?") < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * 同buildUrl，在url后追加参数
     */
    public static String appendParams(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }

    /**
     * 非空且不为"null"
     */
    public static boolean isValid(String str) {
        return isNotEmpty(str) && !"null".equalsIgnoreCase(str.trim());
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * 把地址中的主机换成给定的ip（可带端口）
     */
    public static String replaceHost(String url, String host) {
        if (isEmpty(url) || isEmpty(host)) {
            return url;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = url.indexOf('/', start);
        if (end < 0) {
            end = url.length();
        }
        return url.substring(0, start) + host.trim() + url.substring(end);
    }

    /**
     * 去掉地址两端空白并把空格编码，没有协议时补上http://
     */
    public static String normalizeUrl(String url) {
        String result = url.trim().replace(" ", "%20");
        if (!result.contains("://")) {
            result = "http://" + result;
        }
        return result;
    }

    /** 本地解密代理（encode.EncodeSession）的端口 */
    public static final int PROXY_PORT = 12580;

    /**
     * 经本地解密代理播放的地址
     */
    public static String getProxyUrl(String path) {
        return "http://127.0.0.1:" + PROXY_PORT + "/" + encode(path);
    }

    public static String getLocalProxyUrl(String path) {
        return getProxyUrl(path);
    }

    /**
     * 课件视频旁的密钥文件 videofile.key
     */
    public static String getKeyFilePath(String path) {
        return new java.io.File(path).getParent() + java.io.File.separator + "videofile.key";
    }

    public static String getKeyName(String path) {
        return getKeyFilePath(path);
    }

    /**
     * 去掉两端空白，null 为空串
     */
    public static String normalize(String str) {
        return nullToEmpty(str).trim();
    }

    /**
     * 可作文件名的串：文件名中不允许的字符换成下划线
     */
    public static String toFileName(String str) {
        return normalize(str).replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
