package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.api.parser.ProfileStore;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.wheel.ArrayWheelAdapter;
import com.obdera.chinaacc.pad.app.ui.wheel.WheelView;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog2;
import com.obdera.chinaacc.pad.app.ui.widget.ExitDialog;
import com.obdera.stub.StubServer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Personal info's two pickers, opened from the rows of the settings page's user info: the area
 * (provinces, then the chosen province's cities) and the birthday, each saved to the server and
 * shown in its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PersonalPickersTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void signedIn() {
        UserSession.setUid("10001");
        UserSession.setLogin(true);
    }

    @After
    public void signedOut() {
        UserSession.setLogin(false);
        UserSession.setUid("");
    }

    /** The row of the settings page's user info with the given title. */
    static View row(SettingMainActivity settings, String title) {
        ShadowLooper.idleMainLooper();
        ViewGroup page = (ViewGroup) ((ViewGroup) settings.userInfoFragment.getView()).getChildAt(0);
        ViewGroup rows = (ViewGroup) page.getChildAt(1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void areaPickedFromProvincesThenCities() throws Exception {
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class, new Intent()).setup().get();
        row(settings, "所在地区").performClick();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        WheelView provinces = (WheelView) dialog.findViewById(R.id.month);
        WheelView cities = (WheelView) dialog.findViewById(R.id.day);
        assertEquals(View.GONE, dialog.findViewById(R.id.year).getVisibility());
        assertTrue(LibraryTests.waitFor(() -> provinces.getViewAdapter() != null));
        assertEquals(3, provinces.getViewAdapter().getItemCount());
        assertEquals("北京", ((ArrayWheelAdapter<?>) provinces.getViewAdapter()).getItemText(0));
        assertEquals("东城区", ((ArrayWheelAdapter<?>) cities.getViewAdapter()).getItemText(0));

        // 取消：不保存
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());

        // 再打开：点省份滚轮中间下面一行（上海），滚到那里，城市换成上海的
        row(settings, "所在地区").performClick();
        dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.month);
        WheelView cityWheel = (WheelView) dialog.findViewById(R.id.day);
        assertTrue(LibraryTests.waitFor(() -> wheel.getViewAdapter() != null));
        // 对话框窗口在这里不排版：给滚轮五行各 40 像素
        wheel.layout(0, 0, 200, 200);
        tap(wheel, 140);
        // 滚动动画一步一帧
        for (int i = 0; i < 40; i++) {
            SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, wheel.getCurrentItem());
        assertEquals("徐汇区", ((ArrayWheelAdapter<?>) cityWheel.getViewAdapter()).getItemText(1));

        // 广东 深圳，确定后保存到服务器，行中显示
        wheel.setCurrentItem(2);
        cityWheel.setCurrentItem(1);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(LibraryTests.waitFor(() -> "广东深圳".equals(text(row(settings, "所在地区")))));
        assertEquals("广东深圳", ProfileStore.get("area"));
    }

    @Test
    public void birthdayPickedAndSaved() throws Exception {
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class, new Intent()).setup().get();
        row(settings, "生日").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog2);
        WheelView year = (WheelView) dialog.findViewById(R.id.year);
        WheelView month = (WheelView) dialog.findViewById(R.id.month);
        WheelView day = (WheelView) dialog.findViewById(R.id.day);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals((thisYear - 20) + "年", ((ArrayWheelAdapter<?>) year.getViewAdapter()).getItemText(year.getCurrentItem()));

        year.setCurrentItem(90);
        month.setCurrentItem(2);
        day.setCurrentItem(6);
        dialog.findViewById(R.id.tv_ok).performClick();
        String birthday = (thisYear - 30) + "-03-07";
        assertTrue(LibraryTests.waitFor(() -> birthday.equals(text(row(settings, "生日")))));
        assertEquals(birthday, ProfileStore.get("birthday"));
    }
}
