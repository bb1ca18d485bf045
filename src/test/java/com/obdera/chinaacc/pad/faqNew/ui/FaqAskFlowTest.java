package com.obdera.chinaacc.pad.faqNew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.LibraryTests;
import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.request.FaqRequestType;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitService;
import com.obdera.chinaacc.pad.faqNew.task.QuestionRequest;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The ask flow: 提问 -> course -> category -> chapter -> FaqAskActivity with text, a photo and a voice
 * -> FaqSubmitService -> the pages close and the question is listed. User 10001, board 5001.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqAskFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void signIn() throws Exception {
        UserSession.setLogin(true);
        UserSession.setUid("10001");
        UserSession.setUserName("zhangsan");
        AppPreferences.getInstance().setToken("");
        TokenFetcher.requestToken(app, "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Waits for the list to fill and taps the row with that text. */
    public static void tap(final ListView list, String text) throws Exception {
        assertTrue(LibraryTests.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 1));
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(rowText(list, i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        android.widget.TextView title = (android.widget.TextView) row.findViewById(R.id.faq_course_title);
        return title == null ? null : title.getText().toString();
    }

    private FaqAskActivity askPage() throws Exception {
        FaqCourseActivity<?> courses = open(FaqCourseActivity.class, new Intent());
        tap((XListView) courses.findViewById(R.id.faq_course_grid), "会计基础答疑");
        Intent next = shadowOf(courses).getNextStartedActivity();
        assertEquals(FaqCategoryActivity.class.getName(), next.getComponent().getClassName());

        FaqCategoryActivity<?> categories = open(FaqCategoryActivity.class, next);
        assertEquals("会计基础答疑", categories.getTitleTextView().getText().toString());
        tap((XListView) categories.findViewById(R.id.faq_course_grid), "教材问题");
        assertTrue(LibraryTests.waitFor(() -> shadowOf(categories).peekNextStartedActivity() != null));
        next = shadowOf(categories).getNextStartedActivity();
        assertEquals(FaqSelectChapterActivity.class.getName(), next.getComponent().getClassName());

        // 章节：章下拉选第二章，页码必填
        FaqSelectChapterActivity chapters = open(FaqSelectChapterActivity.class, next);
        chapters.findViewById(R.id.bt_select_chapter).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView chapterList = (ListView) popup.getContentView().findViewById(R.id.chapter_list);
        chapterList.performItemClick(null, 1, 1);
        Button nextButton = (Button) chapters.findViewById(R.id.bt_next);
        nextButton.performClick();
        assertEquals("请输入页码", ShadowToast.getTextOfLatestToast());
        ((EditText) chapters.findViewById(R.id.et_page)).setText("12");
        nextButton.performClick();
        next = shadowOf(chapters).getNextStartedActivity();
        FaqAskInfo askInfo = (FaqAskInfo) next.getSerializableExtra("askinfo");
        assertEquals("9002", askInfo.getChapterSelection().getChapterId());
        assertEquals("12", askInfo.getChapterSelection().getPageNumber());
        assertEquals("会计基础答疑>教材问题>教材问题", askInfo.getTitle());
        pages.add(courses);
        pages.add(categories);
        pages.add(chapters);
        return open(FaqAskActivity.class, next);
    }

    private final List<Activity> pages = new ArrayList<Activity>();

    private List<Faq> myQuestions() throws Exception {
        final List<BuilderStep<Object>> steps = new ArrayList<BuilderStep<Object>>();
        FaqRequestType type = FaqRequestType.FAQ_USERQUESTION;
        type.putParam("boardID", "5001");
        type.putParam("size", "30");
        type.putParam("updateFaqID", "");
        new QuestionRequest<Object>(type, steps::add).start();
        assertTrue(LibraryTests.waitFor(() -> !steps.isEmpty()));
        List<Faq> list = new ArrayList<Faq>();
        for (Object o : steps.get(0).getData()) {
            list.add((Faq) o);
        }
        return list;
    }

    /** An empty question is refused; text, a camera photo and a voice are submitted, the pages close and the server lists it. */
    @Test
    public void askWithPhotoAndVoiceClosesPagesAndIsListed() throws Exception {
        FaqAskActivity ask = askPage();
        ask.getRightView().performClick();
        assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        ((EditText) ask.findViewById(R.id.faq_ask_content)).setText("借方余额怎么算？");
        // 相机：照片写到应用读取的地址，再返回
        ask.findViewById(R.id.faq_ask_camera).performClick();
        Intent camera = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(app.getFilesDir(), "temp_photo.jpg");
        Files.write(photo.toPath(), png());
        shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
        android.support.v7.widget.RecyclerView images = (android.support.v7.widget.RecyclerView) ask.findViewById(R.id.faq_ask_images);
        assertEquals(1, images.getAdapter().getItemCount());
        // RecyclerView（support-v7）在 support-v4 r7 旁排出一张缩略图
        assertTrue(LibraryTests.waitFor(() -> images.getChildCount() == 1));

        // 话筒：开始录音后把声音文件放在录音的位置，两秒后停止
        final View voice = ask.findViewById(R.id.faq_ask_voice);
        assertTrue(LibraryTests.waitFor(() -> voice.getVisibility() == View.VISIBLE));
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        voice.performClick();
        Thread.sleep(2600);
        final View voiceResult = ask.findViewById(R.id.faq_ask_voice_result);
        voice.performClick();
        assertEquals(View.VISIBLE, voiceResult.getVisibility());

        ask.getRightView().performClick();
        Intent submit = shadowOf(app).getNextStartedService();
        FaqAskInfo info = (FaqAskInfo) submit.getSerializableExtra("askInfo");
        assertEquals("借方余额怎么算？", info.getContent());
        assertEquals(1, info.getImagePaths().size());
        assertTrue(new File(info.getImagePaths().get(0)).length() > 0);
        assertEquals("1", info.getIsVoice());
        Files.write(new File(info.getVoicePath()).toPath(), "#!AMR\n0123".getBytes("UTF-8"));
        Robolectric.buildService(FaqSubmitService.class, submit).create().startCommand(0, 1);
        assertTrue(LibraryTests.waitFor(() -> ask.isFinishing()));
        assertEquals("提问成功，专业老师会在24小时内答复您", ShadowToast.getTextOfLatestToast());
        for (Activity page : pages) {
            assertTrue(page.getClass().getSimpleName(), page.isFinishing());
        }
        Faq asked = myQuestions().get(0);
        assertEquals("会计基础答疑>教材问题>教材问题", asked.getFaqTitle());
        assertTrue(asked.getFaqContent(), asked.getFaqContent().startsWith("借方余额怎么算？<img src=\""));
        // 图片地址以图片自己的扩展名结尾，详情页才显示它
        assertTrue(asked.getFaqContent(), asked.getFaqContent().contains(".jpg\""));
        assertTrue(asked.getFaqContent(), asked.getFaqContent().endsWith("</cdel_voice>"));
    }

    /** A category without chapters opens the ask page at once; a board without voice shows no microphone. */
    @Test
    public void categoryWithoutChaptersAsksAtOnce() throws Exception {
        FaqCourseActivity<?> courses = open(FaqCourseActivity.class, new Intent());
        tap((XListView) courses.findViewById(R.id.faq_course_grid), "财经法规答疑");
        FaqCategoryActivity<?> categories = open(FaqCategoryActivity.class, shadowOf(courses).getNextStartedActivity());
        tap((XListView) categories.findViewById(R.id.faq_course_grid), "课程问题");
        assertTrue(LibraryTests.waitFor(() -> shadowOf(categories).peekNextStartedActivity() != null));
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals(FaqAskActivity.class.getName(), next.getComponent().getClassName());
        FaqAskActivity ask = open(FaqAskActivity.class, next);
        assertEquals("财经法规答疑>课程问题", ask.getTitleTextView().getText().toString());
        final android.widget.TextView hour = (android.widget.TextView) ask.findViewById(R.id.faq_ask_hour);
        assertTrue(LibraryTests.waitFor(() -> hour.getVisibility() == View.VISIBLE));
        assertTrue(hour.getText().toString(), hour.getText().toString().contains("48小时内"));
        assertEquals(View.GONE, ask.findViewById(R.id.faq_ask_voice).getVisibility());
    }

    /** Offline, the question is kept as a draft and the page closes. */
    @Test
    public void offlineAskIsSavedAsDraft() throws Exception {
        FaqAskActivity ask = askPage();
        ((EditText) ask.findViewById(R.id.faq_ask_content)).setText("离线时的问题");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ask.getRightView().performClick();
        assertTrue(ask.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        boolean draft = false;
        for (Faq faq : com.obdera.chinaacc.pad.faqNew.service.FaqQuestionDao.loadUserQuestions("0", "30")) {
            draft |= faq.getSubmitStatus() == 0 && "离线时的问题".equals(faq.getFaqContent());
        }
        assertTrue(draft);
    }

    private static byte[] png() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
