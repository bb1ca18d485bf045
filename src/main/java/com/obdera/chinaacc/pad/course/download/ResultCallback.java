/*
 * Callback that receives a single result as a plain Object.
 */
package com.obdera.chinaacc.pad.course.download;

public interface ResultCallback {
    void onResult(Object result);
}
