package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.startup.upgrade.UpdateDialog;
import com.obdera.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.prefs.BasePreferences;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the manifest's application and launcher, the splash's flow against stubs/server,
 * the home screen. Also the start command of the README: it prints the home screen's text and
 * saves its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStartTest {

    /** 偏好单例仍指向前一个测试的应用时，令牌存取不在同一处 */
    @Before
    public void freshPreferences() {
        ReflectionHelpers.setStaticField(BasePreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Runs the splash until it opens the next screen; returns that intent, or null. */
    private static Intent runSplash(int versionCode, int upgradeDialogs) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).versionCode = versionCode;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 广告页和升级检查的应答
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getShownDialogs().size() < 1 + upgradeDialogs && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1 + upgradeDialogs, ShadowDialog.getShownDialogs().size());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startReachesHomeScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ModelApplication);
        Intent next = runSplash(10, 1);
        assertNotNull(next);
        assertEquals(MajorActivity.class.getName(), next.getComponent().getClassName());

        MajorActivity home = Robolectric.buildActivity(MajorActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        // 头部（登录入口、设置）、三个课程栏目和全部课程页的辅导（闪屏页取得的 token 签名请求）
        LibraryTests.waitFor(() -> {
            text.setLength(0);
            collectText(root, text, true);
            return text.toString().contains("会计");
        });
        assertEquals("设置 | 全部课程 | 直播课程 | 我的课程 | 会计从业资格 | 初级会计职称 |", text.toString().trim());
        System.out.println("== 首页: " + text.toString().trim());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== 截图: " + picture.getAbsolutePath());
    }

    /** 强制升级：升级框不能关闭，闪屏页不再进入首页 */
    @Test
    public void forcedUpgradeStopsOnSplash() throws Exception {
        assertNull(runSplash(3, 1));
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof UpdateDialog) {
                dialog = shown;
            }
        }
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_close).getVisibility());
        assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        // 立即更新：下载新版本安装包
        dialog.findViewById(R.id.update_btn).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:8765/download/pad-1.1.0.apk", download.getDataString());
    }

    /** 已是最新版本：没有升级框，倒计时后进入首页 */
    @Test
    public void noUpgradeGoesOn() throws Exception {
        assertNotNull(runSplash(11, 0));
    }

    public static void collectText(View view, StringBuilder out) {
        collectText(view, out, false);
    }

    /** The texts of the shown views; onScreen: only those within the window (not a pager's other pages). */
    static void collectText(View view, StringBuilder out, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out, onScreen);
            }
        }
    }
}
