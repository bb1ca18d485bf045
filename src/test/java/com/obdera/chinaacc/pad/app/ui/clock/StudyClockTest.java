package com.obdera.chinaacc.pad.app.ui.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockDao;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockItem;
import com.obdera.chinaacc.pad.app.ui.clock.fragment.ClockListFragment;
import com.obdera.chinaacc.pad.app.ui.clock.pages.ClockDialog;
import com.obdera.chinaacc.pad.app.ui.clock.pages.TimeWheelView;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The study clock: a reminder with name, time and weekdays saved to personal_clock.db, the daily
 * alarm its service sets, the list with its switch and delete; the weekday repeat rule; the reminder when an alarm fires.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StudyClockTest {

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the week page from the setting page, ticks the given rows and saves. */
    static PersonalClockWeekActivity week(Activity setting, int... rows) {
        setting.findViewById(R.id.period_layout).performClick();
        Intent next = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(PersonalClockWeekActivity.class.getName(), next.getComponent().getClassName());
        PersonalClockWeekActivity week = Robolectric.buildActivity(PersonalClockWeekActivity.class, next).setup().get();
        ListView list = find(week.findViewById(R.id.container), ListView.class);
        for (int row : rows) {
            shadowOf(list).performItemClick(row);
        }
        week.getRightText().performClick();
        return week;
    }

    @Test
    public void addListSwitchDelete() throws Exception {
        PersonalClockSettingActivity setting = Robolectric.buildActivity(PersonalClockSettingActivity.class,
                new Intent().putExtra("clockPosition", "")).setup().get();
        assertEquals("仅一次", ((TextView) setting.findViewById(R.id.personal_clock_prider)).getText().toString());
        TimeWheelView hour = (TimeWheelView) setting.findViewById(R.id.hour);
        TimeWheelView minute = (TimeWheelView) setting.findViewById(R.id.mins);
        hour.setCurrentItem(6);
        hour.setCurrentItem(7);
        minute.setCurrentItem(5);

        // 重复：周一、周三
        PersonalClockWeekActivity week = week(setting, 1, 3);
        assertTrue(week.isFinishing());
        shadowOf(setting).receiveResult(week.getIntent(), shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        assertEquals("周一 周三", ((TextView) setting.findViewById(R.id.personal_clock_prider)).getText().toString());

        // 名称
        setting.findViewById(R.id.personal_clock_relative).performClick();
        Intent nameIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals("闹钟", nameIntent.getStringExtra("clockTime"));
        PersonalClockNameActivity name = Robolectric.buildActivity(PersonalClockNameActivity.class, nameIntent).setup().get();
        EditText input = find(name.findViewById(R.id.container), EditText.class);
        assertEquals("闹钟", input.getText().toString());
        input.setText("背单词");
        name.getRightText().performClick();
        shadowOf(setting).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("背单词", ((TextView) setting.findViewById(R.id.personal_clock_title)).getText().toString());

        // 保存
        setting.findViewById(R.id.bar_right).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPromptLayout().exitButton.performClick();
        assertTrue(setting.isFinishing());
        List<ClockItem> clocks = ClockDao.queryAll();
        assertEquals(1, clocks.size());
        assertEquals("背单词", clocks.get(0).getName());
        assertEquals("07:05", clocks.get(0).getTime());
        assertEquals("周一 周三", clocks.get(0).getRepeat());
        assertEquals("1", clocks.get(0).getOpen());

        // 服务为闹铃注册每天重复的闹钟
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PersonalClockService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PersonalClockService.class, service).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar fire = Calendar.getInstance();
        fire.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, fire.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, fire.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("07:05", fired.getStringExtra("clockTime"));

        // 列表：开关、删除
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClockListFragment fragment = new ClockListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        fragment.onResume();
        ListView list = find(fragment.getView(), ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("07:05", ((TextView) row.findViewById(R.id.personal_clock_time)).getText().toString());
        row.findViewById(R.id.item_openChBox).performClick();
        assertEquals("0", ClockDao.queryByTime("07:05").getOpen());

        shadowOf(list).performItemClick(0);
        ClockDialog dialog = (ClockDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除闹钟", dialog.getSecondButton().getText().toString());
        dialog.getSecondButton().performClick();
        assertTrue(ClockDao.queryAll().isEmpty());
        TextView empty = find(fragment.getView(), TextView.class);
        assertEquals("未设置学习闹钟", empty.getText().toString());
    }

    @Test
    public void repeatRule() {
        PersonalClockSettingActivity setting = Robolectric.buildActivity(PersonalClockSettingActivity.class,
                new Intent().putExtra("clockPosition", "")).setup().get();
        ShadowActivity all = shadowOf(week(setting, 0, 1, 2, 3, 4, 5, 6));
        assertEquals("每天", all.getResultIntent().getStringExtra("result"));
        assertEquals("1", all.getResultIntent().getStringExtra("tag"));

        // 不选择任何一天：只提示，页面不关闭
        PersonalClockWeekActivity none = week(setting);
        assertFalse(none.isFinishing());
        assertEquals(null, shadowOf(none).getResultIntent());
    }

    /** Adds a clock on the setting page: time, name, the weekday rows (0 = 周日), saved. */
    static void add(int hour, int minute, String name, int... rows) {
        PersonalClockSettingActivity setting = Robolectric.buildActivity(PersonalClockSettingActivity.class,
                new Intent().putExtra("clockPosition", "")).setup().get();
        ((TimeWheelView) setting.findViewById(R.id.hour)).setCurrentItem(hour);
        ((TimeWheelView) setting.findViewById(R.id.mins)).setCurrentItem(minute);
        PersonalClockWeekActivity week = week(setting, rows);
        shadowOf(setting).receiveResult(week.getIntent(), shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        setting.findViewById(R.id.personal_clock_relative).performClick();
        Intent nameIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
        PersonalClockNameActivity page = Robolectric.buildActivity(PersonalClockNameActivity.class, nameIntent).setup().get();
        find(page.findViewById(R.id.container), EditText.class).setText(name);
        page.getRightText().performClick();
        shadowOf(setting).receiveResult(nameIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        setting.findViewById(R.id.bar_right).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPromptLayout().exitButton.performClick();
    }

    /** Fires the scheduled alarm of the clock at that time; returns the notifications shown. */
    static List<Notification> fire(String time) throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (time.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("clockTime"))) {
                alarm.operation.send();
            }
        }
        ShadowLooper.idleMainLooper();
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void alarmRemindsOnTheClocksDaysWhileOn() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        add(6, 40, "晨读", today, (today + 2) % 7);
        add(21, 15, "晚练", (today + 1) % 7);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PersonalClockService.class, service).create().startCommand(0, 1);

        List<Notification> shown = fire("06:40");
        assertEquals(1, shown.size());
        assertEquals("晨读", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // 明天才响的闹钟今天不提醒
        assertTrue(fire("21:15").isEmpty());

        // 列表中关闭后不再提醒
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClockListFragment fragment = new ClockListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = find(fragment.getView(), ListView.class);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_openChBox).performClick();
        assertEquals("0", ClockDao.queryByTime("06:40").getOpen());
        assertTrue(fire("06:40").isEmpty());
        ClockDao.deleteByTime("06:40");
        ClockDao.deleteByTime("21:15");
    }
}
