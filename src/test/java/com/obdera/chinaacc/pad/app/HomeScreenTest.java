package com.obdera.chinaacc.pad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.baseui.indicator.view.indicator.IndicatorPager;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.view.LoadErrLayout;
import com.obdera.chinaacc.pad.app.view.LoadingLayout;
import com.obdera.chinaacc.pad.common.widget.IconToast;
import com.obdera.chinaacc.pad.common.widget.LoginToast;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.classroom.cwarepackage.download.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The home screen: header over the three course pages, EXTRA_INDEX, the refresh on a user change,
 * the sign-out from the header; the shared dialog, state layouts and toasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeScreenTest {

    /** Counts the pages' "update_course" events. */
    public static class CourseUpdates {
        int count;

        @Subscriber(tag = "update_course")
        public void update(Bundle bundle) {
            count++;
        }
    }

    @Before
    public void signedOut() {
        UserSession.setLogin(false);
        UserSession.setUid("");
        UserSession.setUserName("");
        MajorActivity.currentUid = "";
        MajorActivity.refreshTag = "";
    }

    private static void signIn(String uid, String name) {
        UserSession.setLogin(true);
        UserSession.setUid(uid);
        UserSession.setUserName(name);
    }

    private static IndicatorPager pager(MajorActivity home) {
        return (IndicatorPager) home.findViewById(R.id.major_pager);
    }

    private static ViewGroup tabs(MajorActivity home) {
        return (ViewGroup) pager(home).getChildAt(0);
    }

    private static String username(MajorActivity home) {
        return ((TextView) home.findViewById(R.id.tv_username)).getText().toString();
    }

    @Test
    public void homeShowsHeaderOverThreePages() {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        assertEquals("", username(home));
        assertTrue(home.findViewById(R.id.setting).isShown());
        ViewGroup tabs = tabs(home);
        assertEquals(3, tabs.getChildCount());
        assertEquals("全部课程", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("直播课程", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("我的课程", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(3, ((ViewPager) pager(home).getChildAt(1)).getAdapter().getCount());
        assertEquals(0, pager(home).getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void tabSwitchesPage() {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        tabs(home).getChildAt(1).performClick();
        assertEquals(1, pager(home).getCurrentItem());
        assertTrue(tabs(home).getChildAt(1).isSelected());
        assertFalse(tabs(home).getChildAt(0).isSelected());
    }

    @Test
    public void extraIndexOpensMyCourses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MajorActivity.class)
                .putExtra(MajorActivity.EXTRA_INDEX, 2);
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class, intent).setup().get();
        assertEquals(2, pager(home).getCurrentItem());
        assertTrue(tabs(home).getChildAt(2).isSelected());

        // 已打开的首页收到新的 EXTRA_INDEX
        ActivityController<MajorActivity> controller = Robolectric.buildActivity(MajorActivity.class).setup();
        assertEquals(0, pager(controller.get()).getCurrentItem());
        controller.newIntent(intent);
        assertEquals(2, pager(controller.get()).getCurrentItem());
    }

    @Test
    public void userChangeOrPurchaseRefreshesPages() {
        CourseUpdates updates = new CourseUpdates();
        EventBus.getDefault().register(updates);
        try {
            ActivityController<MajorActivity> controller = Robolectric.buildActivity(MajorActivity.class).setup();
            assertEquals(0, updates.count);

            signIn("1001", "张三");
            controller.pause().resume();
            assertEquals(1, updates.count);
            assertEquals("1001", MajorActivity.currentUid);
            assertEquals("张三", username(controller.get()));

            // 同一用户：不再刷新
            controller.pause().resume();
            assertEquals(1, updates.count);

            // 购买课程后的通知
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MajorActivity.CONTENT_URI, null);
            ShadowLooper.idleMainLooper();
            controller.pause().resume();
            assertEquals(2, updates.count);
            assertEquals("", MajorActivity.refreshTag);
        } finally {
            EventBus.getDefault().unregister(updates);
        }
    }

    @Test
    public void signOutFromHeader() {
        signIn("1001", "张三");
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        assertEquals("张三", username(home));

        home.findViewById(R.id.tv_username).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的下载课程和学习记录须在登录状态下使用,是否继续退出?",
                dialog.getPromptLayout().messageView.getText().toString());
        dialog.getPromptLayout().exitButton.performClick();

        assertFalse(dialog.isShowing());
        assertFalse(UserSession.isLogin());
        assertEquals("", UserSession.getUid());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(DownloadService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MajorActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("uiddd", MajorActivity.currentUid);
    }

    @Test
    public void signOutCancelledKeepsUser() {
        signIn("1001", "张三");
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        home.findViewById(R.id.user_image).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.getPromptLayout().cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserSession.isLogin());
        assertEquals("1001", UserSession.getUid());
    }

    @Test
    public void loadingAndLoadErrorWithRetry() {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        LoadingLayout loading = new LoadingLayout(home);
        loading.hideLoading();
        assertEquals(View.GONE, loading.getVisibility());
        loading.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());

        LoadErrLayout error = new LoadErrLayout(home);
        final int[] retries = {0};
        error.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        Button retry = (Button) error.findViewById(89);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        assertEquals(1, retries[0]);
        error.setLayoutVisible(false);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void toastsShowTheirText() {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        new IconToast(home).setIconResId(R.drawable.headsculpture).setText("已保存").show();
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("已保存", ((TextView) view.findViewById(R.id.message)).getText().toString());

        new LoginToast(home).setTextResId(R.string.app_name).show();
        view = ShadowToast.getLatestToast().getView();
        assertEquals(home.getString(R.string.app_name),
                ((TextView) view.findViewById(R.id.login_toast_txt)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.login_toast_txt2).getVisibility());
    }
}
