/*
 * Callback that AccountInputView passes to LoginRequester.checkUserName along with the trimmed
 * username.
 */
package com.obdera.basemodule.account.listener;

public interface AccountListener {

    void onMoreClicked();

    void onUserNameSelected(String userName);
}
