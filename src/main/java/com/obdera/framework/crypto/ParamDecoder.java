package com.obdera.framework.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 解码接口返回的参数值（Base64 编码的 UTF-8 文本）
 */
public class ParamDecoder {

    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
