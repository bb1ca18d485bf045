/*
 * Result callback with two outcomes: onLoaded receives the data, and onEmpty reports that none
 * arrived.
 */
package com.obdera.chinaacc.pad.faqNew.callback;

public interface ResponseCallback<T> {
    /**
     * data不为null
     */
    public void onLoaded(T data);

    /**
     * data为null
     */
    public void onEmpty();
}
