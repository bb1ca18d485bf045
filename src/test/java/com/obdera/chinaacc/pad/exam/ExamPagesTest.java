package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import com.obdera.baseui.picture.imagewidget.PhotoView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.util.ImageZoomAct;
import com.obdera.chinaacc.pad.exam.widget.CalcActivity;
import com.obdera.chinaacc.pad.exam.widget.ExamView;
import com.obdera.framework.codec.EscapeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The exam's own pages: the calculator page and a question image opened full size.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamPagesTest {

    @Test
    public void calculatorLoadsItsPageAndClosesWithTheTitleButton() {
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        ExamView examView = (ExamView) activity.findViewById(R.id.ev_cals);
        assertEquals("file:///android_asset/calc/calculator1.html",
                Shadows.shadowOf(examView).getLastLoadedUrl());
        assertNotNull(Shadows.shadowOf(examView).getJavascriptInterface("demo"));
        activity.findViewById(R.id.rightButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void questionImageOpensFullSizeZoomsInStepsAndClosesOnTap() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "q1.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageZoomAct.class)
                .putExtra("path", image.getAbsolutePath());
        ImageZoomAct activity = Robolectric.buildActivity(ImageZoomAct.class, intent).setup().get();
        PhotoView photo = (PhotoView) activity.findViewById(R.id.show_image);
        assertNotNull(photo.getDrawable());
        assertEquals(40, photo.getDrawable().getIntrinsicWidth());
        activity.findViewById(R.id.enlarge_image_btn).performClick();
        assertEquals(3.0f, photo.getScale(), 0.001f);
        activity.findViewById(R.id.narrow_image_btn).performClick();
        activity.findViewById(R.id.narrow_image_btn).performClick();
        assertEquals(1.0f, photo.getScale(), 0.001f);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(activity.isFinishing());
    }

    /** 清空后页面重新载入：之后送来的题干等页面载完再放入 */
    @Test
    public void contentSentAfterClearingWaitsForTheReloadedPage() {
        ExamView view = new ExamView(RuntimeEnvironment.getApplication());
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        client.onPageFinished(view, "file:///android_asset/ExamView.html");
        view.clearContent();
        view.loadParent("<p><img src=\"a.png\"/></p>");
        assertEquals("file:///android_asset/ExamView.html", Shadows.shadowOf(view).getLastLoadedUrl());
        client.onPageFinished(view, "file:///android_asset/ExamView.html");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));
    }

    @Test
    public void questionTextReachesThePageEscapedAsItsScriptUnescapes() {
        String html = "<p>甲公司 50% 'A'</p>";
        String escaped = EscapeUtil.escape(html);
        assertTrue(escaped.matches("[A-Za-z0-9@*_+\\-./%]*"));
        assertTrue(escaped.contains("%u7532"));
        assertEquals(html, EscapeUtil.unescape(escaped));
    }
}
