/*
 * Callback reporting the chosen item and its index after a selection is made.
 */
package com.obdera.chinaacc.pad.faqNew.callback;

public interface SelectionListener<T> {
    /**
     * 选中了某一项
     */
    public void onSelect(T item, int selectedIndex);
}
