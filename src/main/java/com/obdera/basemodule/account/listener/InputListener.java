/*
 * Callback given to the LoginRequester constructor, receiving AccountInfo records and int codes.
 */
package com.obdera.basemodule.account.listener;

import com.obdera.basemodule.account.AccountInfo;

public interface InputListener {

    void onAccountChanged(AccountInfo accountInfo);

    void onErrorCode(int code);
}
