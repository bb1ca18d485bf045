/*
 * Wraps a string's bytes in an in-memory stream, encoded with the platform default charset.
 */
package com.obdera.chinaacc.pad.shopping.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 流工厂类
 */
public class StreamFactory {

    /**
     * Returns null for null, empty or whitespace-only input, so callers must check the result
     * before reading from it.
     */
    public static InputStream toInputStream(String string) {
        InputStream inputStream = null;

        if(string != null && !string.trim().equals("")) {
            try {
                inputStream = new ByteArrayInputStream(string.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return inputStream;
    }
}
