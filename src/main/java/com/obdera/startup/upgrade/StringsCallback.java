/*
 * Callback that receives any number of string results at once.
 */
package com.obdera.startup.upgrade;

public interface StringsCallback {
    void onResults(String... results);
}
