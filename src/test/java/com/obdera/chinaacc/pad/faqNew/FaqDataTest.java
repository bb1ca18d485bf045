package com.obdera.chinaacc.pad.faqNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.chinaacc.pad.faqNew.model.Caption;
import com.obdera.chinaacc.pad.faqNew.model.Category;
import com.obdera.chinaacc.pad.faqNew.model.Course;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.model.FaqChapterInfo;
import com.obdera.chinaacc.pad.faqNew.model.QuestionItem;
import com.obdera.chinaacc.pad.faqNew.request.FaqRequestType;
import com.obdera.chinaacc.pad.faqNew.request.FaqUrlBuilder;
import com.obdera.chinaacc.pad.faqNew.request2.AnswerHourRequest;
import com.obdera.chinaacc.pad.faqNew.request2.FreeCountTask;
import com.obdera.chinaacc.pad.faqNew.service.FaqAnswerDao;
import com.obdera.chinaacc.pad.faqNew.service.FaqQuestionDao;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitService;
import com.obdera.chinaacc.pad.faqNew.task.CategoryRequest;
import com.obdera.chinaacc.pad.faqNew.task.ChapterRequest;
import com.obdera.chinaacc.pad.faqNew.task.FaqCountTask;
import com.obdera.chinaacc.pad.faqNew.task.FaqExamTask;
import com.obdera.chinaacc.pad.faqNew.task.FaqQuestionTask;
import com.obdera.chinaacc.pad.faqNew.task.QuestionRequest;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The FAQ data jobs as the FAQ screens call them: tasks and DAOs, the submit service, against
 * stubs/server's FaqEndpoints. User 10001 has questions 1001 (answered) and 1002 on board 5001.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqDataTest {

    private final List<BuilderStep<Object>> steps = new ArrayList<BuilderStep<Object>>();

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
        TokenFetcher.requestToken(RuntimeEnvironment.getApplication(), "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        // 两个偏好单例可能来自先前测试的应用：令牌交给答疑读取的那个
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
    }

    /** Starts a task and waits for its first step. */
    private BuilderStep<Object> load(BaseBuilder<Object> task, int... order) throws Exception {
        steps.clear();
        if (order.length > 0) {
            task.setOrder(order);
        }
        task.start();
        assertTrue(LibraryTests.waitFor(() -> !steps.isEmpty()));
        return steps.get(0);
    }

    private List<Faq> myQuestions(String boardID) throws Exception {
        FaqRequestType type = FaqRequestType.FAQ_USERQUESTION;
        type.putParam("boardID", boardID);
        type.putParam("size", "30");
        type.putParam("updateFaqID", "");
        BuilderStep<Object> step = load(new QuestionRequest<Object>(type, steps::add));
        assertTrue(step.getFlag());
        List<Faq> list = new ArrayList<Faq>();
        for (Object o : step.getData()) {
            list.add((Faq) o);
        }
        return list;
    }

    private List<Faq> savedQuestions() throws Exception {
        FaqRequestType type = FaqRequestType.FAQ_USERQUESTION;
        type.putParam("firstNumber", "0");
        type.putParam("countNumber", "30");
        BuilderStep<Object> step = load(new QuestionRequest<Object>(type, steps::add), 1);
        List<Faq> list = new ArrayList<Faq>();
        if (step.getData() != null) {
            for (Object o : step.getData()) {
                list.add((Faq) o);
            }
        }
        return list;
    }

    private File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ask.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9 });
        out.close();
        return file;
    }

    private static byte[] download(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private Faq draft(int faqID, String imagePath) {
        Faq draft = new Faq();
        draft.setFaqID(faqID);
        draft.setBoardID(5001);
        draft.setCategoryID(701);
        draft.setFaqTitle("草稿" + faqID);
        draft.setFaqContent("权责发生制怎么理解？");
        draft.setCreateTime("2026-12-01 08:00:00");
        draft.setSubmitStatus(0);
        draft.setImagePaths(Arrays.asList(imagePath));
        return draft;
    }

    /** Submits through FaqSubmitService; the broadcast's code and msg. */
    private String[] submit(FaqAskInfo askInfo) throws Exception {
        final String[] result = new String[2];
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent.getStringExtra("code");
                result[1] = intent.getStringExtra("msg");
            }
        }, new IntentFilter("com.obdera.faq.submit"));
        Intent intent = new Intent(app, FaqSubmitService.class).putExtra("askInfo", askInfo);
        Robolectric.buildService(FaqSubmitService.class, intent).create().startCommand(0, 1);
        assertTrue(LibraryTests.waitFor(() -> result[0] != null));
        return result;
    }

    private int freeCount() throws Exception {
        final List<Integer> counts = new ArrayList<Integer>();
        FreeCountTask task = new FreeCountTask(new FaqUrlBuilder().buildUrl(FaqRequestType.FAQ_FREE_COUNT));
        task.setCallback(new ResponseCallback<Integer>() {
            public void onLoaded(Integer data) {
                counts.add(data);
            }

            public void onEmpty() {
                counts.add(-1);
            }
        });
        task.send();
        assertTrue(LibraryTests.waitFor(() -> !counts.isEmpty()));
        return counts.get(0);
    }

    /** My questions of a board: fetched newest first, saved, read back offline with drafts first. */
    @Test
    public void myQuestionsAreSavedAndReadBackOfflineDraftsFirst() throws Exception {
        List<Faq> list = myQuestions("5001");
        assertTrue(list.size() >= 2);
        Faq answered = list.get(list.size() - 1);
        assertEquals(1001, answered.getFaqID());
        assertEquals("借贷记账法", answered.getFaqTitle());
        assertEquals("资产类科目借方表示增加。", answered.getAnswer().getAnswerContent());
        assertEquals("王老师", answered.getTeacherName());

        FaqQuestionDao.saveQuestion(draft(-1, photo().getPath()), "10001");
        List<Faq> saved = savedQuestions();
        assertEquals(0, saved.get(0).getSubmitStatus());
        Faq draft = null;
        for (Faq faq : saved) {
            draft = faq.getFaqID() == -1 ? faq : draft;
        }
        assertEquals(Arrays.asList(photo().getPath()), draft.getImagePaths());
        Faq back = saved.get(saved.size() - 1);
        assertEquals(1001, back.getFaqID());
        assertEquals("资产类科目借方表示增加。", back.getAnswer().getAnswerContent());
        assertEquals("1", back.getIsAnswer());
    }

    /** Asking with a photo and a voice: both are uploaded, their tags join the content in that order, the server lists the question. */
    @Test
    public void askWithPhotoReachesServerAndIsListed() throws Exception {
        int free = freeCount();
        FaqAskInfo ask = new FaqAskInfo();
        ask.setAskType(1);
        ask.setBoardId("5001");
        ask.setCategoryId("701");
        ask.setTitle("教材问题>第一章 总论");
        ask.setContent("这张图里的分录对吗？");
        ask.setUserName(UserSession.getUserName());
        ask.setImagePaths(Arrays.asList(photo().getPath()));
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ask.amr");
        Files.write(voice.toPath(), "#!AMR\n0123".getBytes("UTF-8"));
        ask.setVoicePath(voice.getPath());

        String[] result = submit(ask);
        assertEquals("1", result[0]);
        assertEquals("24", result[1]);
        Faq asked = myQuestions("5001").get(0);
        assertEquals("教材问题>第一章 总论", asked.getFaqTitle());
        String content = asked.getFaqContent();
        assertTrue(content, content.startsWith("这张图里的分录对吗？<img src=\""));
        String url = content.substring(content.indexOf("src=\"") + 5, content.indexOf("\"/>"));
        assertTrue(Arrays.equals(Files.readAllBytes(photo().toPath()), download(url)));
        // 图片之后是语音
        assertTrue(content, content.endsWith("</cdel_voice>"));
        url = content.substring(content.indexOf("<cdel_voice>") + 12, content.indexOf("</cdel_voice>"));
        assertTrue(Arrays.equals(Files.readAllBytes(voice.toPath()), download(url)));
        assertEquals(Math.max(free - 1, 0), freeCount());
    }

    /** A failed upload (the photo is gone) reports -108 and keeps the draft; nothing reaches the server. */
    @Test
    public void failedAskKeepsDraft() throws Exception {
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        FaqQuestionDao.saveQuestion(draft(-2, gone.getPath()), "10001");
        FaqAskInfo ask = new FaqAskInfo();
        ask.setAskType(1);
        ask.setBoardId("5001");
        ask.setCategoryId("701");
        ask.setTitle("草稿-2");
        ask.setContent("权责发生制怎么理解？");
        ask.setImagePaths(Arrays.asList(gone.getPath()));

        assertEquals("-108", submit(ask)[0]);
        for (Faq faq : myQuestions("5001")) {
            assertFalse("草稿-2".equals(faq.getFaqTitle()));
        }
        boolean kept = false;
        for (Faq faq : savedQuestions()) {
            kept |= faq.getFaqID() == -2 && faq.getSubmitStatus() == 0;
        }
        assertTrue(kept);
    }

    /** Boards of a subject, categories of a board, the chapter choices of a category. */
    @Test
    public void boardsCategoriesAndChapters() throws Exception {
        FaqRequestType boards = FaqRequestType.FAQ_BORAD;
        boards.putParam("subjectID", "301");
        List<Object> data = load(new FaqQuestionTask<Object>(boards, steps::add)).getData();
        assertEquals(2, data.size());
        assertEquals("5001", ((Course) data.get(0)).getBoardId());
        assertEquals("财经法规答疑", ((Course) data.get(1)).getName());

        FaqRequestType categories = FaqRequestType.FAQ_CATEGORY;
        categories.putParam("boardID", "5001");
        data = load(new CategoryRequest<Object>(categories, steps::add)).getData();
        assertEquals(2, data.size());
        Category category = (Category) data.get(0);
        assertEquals("61", category.getBaseBoardId());
        assertEquals("教材问题", category.getName());

        FaqRequestType chapters = FaqRequestType.FAQ_CAPTER;
        chapters.putParam("baseBoradID", category.getBaseBoardId());
        chapters.putParam("categoryID", category.getCategoryId());
        FaqChapterInfo info = (FaqChapterInfo) load(new ChapterRequest<Object>(chapters, steps::add)).getData().get(0);
        assertEquals("1", info.getCode());
        assertEquals(2, info.getSelectItems().size());
        assertEquals("0", info.getSelectItems().get(0).getType());
        assertEquals("第二章 会计要素", info.getChapters().get(1).getName());
    }

    /** The questions on an exam question with their answers, and the exam question, saved and read back. */
    @Test
    public void examQuestionWithAnswersIsSavedAndReadBack() throws Exception {
        FaqRequestType list = FaqRequestType.FAQ_GETFAQLIST;
        list.putParam("updateFaqID", "");
        list.putParam("count", "30");
        list.putParam("siteCourseID", "8801");
        list.putParam("qNo", "q77");
        List<Object> data = load(new FaqExamTask<Object>(list, steps::add)).getData();
        assertEquals(1, data.size());
        Faq faq = (Faq) data.get(0);
        assertEquals(1004, faq.getFaqID());
        assertEquals("1", faq.getEssential());
        assertEquals("题干说的是期末余额。", FaqAnswerDao.loadAnswer(1004).getAnswerContent());

        FaqRequestType exam = FaqRequestType.FAQ_EXAM_QUESTION;
        exam.putParam("questionID", "q77");
        exam.putParam("userID", "10001");
        QuestionItem question = (QuestionItem) load(new FaqCountTask<Object>(exam, steps::add)).getData().get(0);
        assertEquals(4, question.getOptions().size());
        assertTrue(question.getOptions().get(1).isCorrect());

        QuestionItem saved = (QuestionItem) load(new FaqCountTask<Object>(exam, steps::add), 1).getData().get(0);
        assertEquals("下列属于资产的是", saved.getContent());
        assertEquals("B", saved.getAnswer());
        assertEquals("应收账款", saved.getOptions().get(1).getQuesValue());
        assertTrue(saved.getOptions().get(1).isCorrect());
    }

    /** The free-ask count and the answer hours of a board. */
    @Test
    public void freeCountAndAnswerHours() throws Exception {
        UserSession.setUid("10002");
        assertEquals(0, freeCount());

        FaqRequestType type = FaqRequestType.FAQ_ANSWER_TIME;
        type.putParam("boardID", "5002");
        FaqUrlBuilder builder = new FaqUrlBuilder();
        AnswerHourRequest request = new AnswerHourRequest(builder.buildSaveUrl(type), builder.buildParams(type));
        final List<Caption> captions = new ArrayList<Caption>();
        request.setCallback(new ResponseCallback<Caption>() {
            public void onLoaded(Caption data) {
                captions.add(data);
            }

            public void onEmpty() {
                captions.add(null);
            }
        });
        request.send();
        assertTrue(LibraryTests.waitFor(() -> !captions.isEmpty()));
        assertEquals("48小时内", captions.get(0).getAnswerTime());
        assertEquals("普通班", captions.get(0).getClassType());
    }

    /** Error paths: an empty list from the server, a refused signature, no network. */
    @Test
    public void emptyRefusedAndOfflineLoads() throws Exception {
        assertTrue(myQuestions("5003").isEmpty());

        AppConfig2.getInstance().setToken("expired");
        FaqRequestType boards = FaqRequestType.FAQ_BORAD;
        boards.putParam("subjectID", "301");
        assertTrue(load(new FaqQuestionTask<Object>(boards, steps::add)).getData().isEmpty());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        BuilderStep<Object> step = load(new FaqQuestionTask<Object>(boards, steps::add));
        assertFalse(step.getFlag());
        assertNotNull(step);
    }
}
