/*
 * Seven distinct int codes from 0x201 to 0x207, such as the one passed to onStateChanged; the
 * fields are not final, so they are not constant expressions and cannot serve as switch case
 * labels.
 */
package com.obdera.basemodule.account.constant;

public class MessageCodes {
    /**
     * 结果校验错误码
     */
    public static int VERIFY_ERROR = 0x201;
    /**
     * 登录完毕
     */
    public static int LOGIN_FINISHED = 0x202;
    /**
     * 查询账户信息完毕
     */
    public static int QUERY_ACCOUNT_FINISHED = 0x203;
    /**
     * 账户不存在
     */
    public static int ACCOUNT_NOT_EXIST = 0x204;
    /**
     * 用户名为空
     */
    public static int USER_NAME_EMPTY = 0x205;
    /**
     * 密码为空
     */
    public static int PASSWORD_EMPTY = 0x206;
    /**
     * 登录失败
     */
    public static int LOGIN_FAILED = 0x207;
}
