/*
 * Checks a login against the account saved in the local database, without any network request, and
 * reports the outcome to the InputListener given at construction.
 */
package com.obdera.basemodule.login;

import com.obdera.basemodule.account.AccountInfo;
import com.obdera.basemodule.account.constant.MessageCodes;
import com.obdera.basemodule.account.listener.InputListener;
import com.obdera.basemodule.store.UserLoginDao;
import com.obdera.framework.crypto.HashUtil;

public class LocalLoginVerifier {
    private InputListener listener;
    public LocalLoginVerifier(InputListener listener){
        this.listener = listener;
    }

    /**
     * verify if a user is found in local db, then we can directly login without network
     */
    public void verify(String userId, String userName, String email) {
        AccountInfo info = UserLoginDao.findByUserId(userId);
        // A match needs both the exact user name and HashUtil.hash(userName + email) equal to the
        // stored email field, which the login classes fill with a hash of name plus password after
        // a network login.
        if (info != null) {
            // 本地用户名密码和输入框是否一致
            if (userName.equals(info.getUserName()) && HashUtil.hash(userName + email).equals(info.getEmail())) {
                // 本地用户登录失效
                info.setSessionId("0");
                listener.onAccountChanged(info);
            } else {
                listener.onErrorCode(MessageCodes.VERIFY_ERROR);
            }
        }else{
            listener.onErrorCode(MessageCodes.ACCOUNT_NOT_EXIST);
        }
    }
}
