package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in for the JPush push service SDK (cn.jpush.android.api.JPushInterface): no push server is
 * reached. It keeps this device's registration (started/stopped, alias, tags, push hours) in the
 * "jpush" preferences, checks alias and tags by the SDK's rules and answers the callback with the
 * SDK's result codes (0 success, 6003 invalid alias, 6005 invalid tag, 6011 stopped).
 */
public class JPushInterface {

    private static final Pattern VALID = Pattern.compile("^[\\u4e00-\\u9fa5\\w@!#$&*+=.|]{1,40}$");

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean("stopped", false).commit();
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        if (tags == null) {
            return null;
        }
        Set<String> valid = new LinkedHashSet<String>();
        for (String tag : tags) {
            if (tag != null && VALID.matcher(tag).matches()) {
                valid.add(tag);
            }
        }
        return valid;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        int code = 0;
        if (prefs(context).getBoolean("stopped", true)) {
            code = 6011;
        } else if (alias != null && !alias.isEmpty() && !VALID.matcher(alias).matches()) {
            code = 6003;
        } else if (tags != null && !filterValidTags(tags).equals(tags)) {
            code = 6005;
        } else {
            SharedPreferences.Editor editor = prefs(context).edit();
            if (alias != null) {
                editor.putString("alias", alias);
            }
            if (tags != null) {
                editor.putStringSet("tags", new LinkedHashSet<String>(tags));
            }
            editor.commit();
        }
        if (callback != null) {
            callback.gotResult(code, alias, tags);
        }
    }

    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        prefs(context).edit().putInt("startHour", startHour).putInt("endHour", endHour).commit();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).commit();
    }

    /** The broadcast a custom message arrives with, and its extras. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
}
