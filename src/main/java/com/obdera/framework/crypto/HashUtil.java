package com.obdera.framework.crypto;

import java.security.MessageDigest;

/**
 * 摘要工具：MD5，小写十六进制
 */
public class HashUtil {

    public static String hash(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String encode(String str) {
        return hash(str);
    }

    /**
     * 16位MD5：32位摘要的中间16位
     */
    public static String hashWithLength(String str, int length) {
        String md5 = hash(str);
        int start = (md5.length() - length) / 2;
        return md5.substring(start, start + length);
    }

    /**
     * 第二种摘要（订单、银联校验的签名）：MD5，大写十六进制
     */
    public static String hashAlternate(String str) {
        return hash(str).toUpperCase(java.util.Locale.US);
    }
}
