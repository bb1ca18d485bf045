/*
 * Callback that receives a single string result.
 */
package com.obdera.startup.upgrade;

public interface StringCallback {
    void onResult(String result);
}
