/*
 * Callback that hands one item of type T back together with its position.
 */
package com.obdera.chinaacc.pad.faqNew.callback;

public interface FaqItemListener<T> {
    /**
     * 返回一项数据
     */
    public void onResult(T t, int position);
}
