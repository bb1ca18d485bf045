/*
 * Date helpers for the upgrade flow. isWithinDays checks a stored yyyyMMdd limit date against a
 * day count, and getToday formats the current date in that same form.
 */
package com.obdera.startup.upgrade;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import com.obdera.startup.common.AppPreferences;

public class DateUtils {

    /**
     * Returns true when the limit is off. Otherwise it counts whole days from now to the target,
     * truncated toward zero, and returns true when that count is at most days. For example, with
     * days 30 a target 45.7 days ahead gives 45, records the exceeded flag and returns false; a
     * past target gives a negative count and returns true.
     */
    public static boolean isWithinDays(long days) {
        boolean can = true;
        if (AppPreferences.getInstance().isDateLimitEnabled()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String targetString = AppPreferences.getInstance().getLimitDate();
            Date targetDate = null;
            try {
                targetDate = format.parse(targetString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            GregorianCalendar today = new GregorianCalendar();
            GregorianCalendar targetDay = new GregorianCalendar();
            today.setTime(new Date());
            targetDay.setTime(targetDate);
            if ((double) ((targetDay.getTimeInMillis() - today.getTimeInMillis()) / 86400000l) <= days) {
                can = true;
            } else {
                AppPreferences.getInstance().setDateLimitExceeded(true);
                can = false;
            }
        }
        return can;
    }

    public static String getToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date());
    }
}
