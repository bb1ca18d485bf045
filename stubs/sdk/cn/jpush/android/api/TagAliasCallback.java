package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push service SDK (cn.jpush.android.api): the answer to setting an alias
 * and tags. code 0 is success, other codes are the SDK's error codes.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
