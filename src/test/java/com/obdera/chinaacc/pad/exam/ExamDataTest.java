package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTest;
import com.obdera.chinaacc.pad.exam.db.PaperScoreSync;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ErrorStoreTotalInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperRecord;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionResult;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.UserAnswer;
import com.obdera.chinaacc.pad.exam.newexam.data.model.QuestionGroup;
import com.obdera.chinaacc.pad.exam.newexam.data.question.QuestionManager;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbWriter;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamHelper;
import com.obdera.chinaacc.pad.exam.task.PointTestQuestionLoader;
import com.obdera.chinaacc.pad.exam.task.UpdateService;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.datamanager.DataManager;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.stub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The exam data jobs against stubs/server: centres and papers of a course, a paper's questions,
 * scores synced and errors uploaded, the question bank update, and the refused or empty answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamDataTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void signIn() {
        UserSession.setLogin(true);
        UserSession.setUid("10001");
        UserSession.setSubjectId("101");
        UserSession.setCourseId("C1");
        AppConfig2.getInstance().putString("salt", "");
    }

    /** Runs one exam request as the screens do (network step) and returns its step. */
    private static <S> BuilderStep<S> request(ExamApiType type, String... params) throws Exception {
        final AtomicReference<BuilderStep<S>> result = new AtomicReference<BuilderStep<S>>();
        ExamRequest<S> request = new ExamRequest<S>(type, new BuilderCallback<S>() {
            @Override
            public void onResult(BuilderStep<S> step) {
                result.set(step);
            }
        });
        for (int i = 0; i < params.length; i += 2) {
            request.getConfig().putParam(params[i], params[i + 1]);
        }
        request.start();
        assertTrue(LibraryTests.waitFor(() -> result.get() != null));
        return result.get();
    }

    @Test
    public void centresAndPapersOfACourseAreFetchedAndReadOffline() throws Exception {
        BuilderStep<ExamCenter> centers = request(ExamApiType.CENTER, "eduSubjectID", "101");
        assertEquals(2, centers.getData().size());
        ArrayList<ExamCenter> saved = ExamDbReader.queryCenters("C1", "10001");
        assertEquals(2, saved.size());
        assertEquals("章节练习", saved.get(0).getCenterName());
        assertEquals("9001", saved.get(0).getSiteCourseId());

        BuilderStep<ExamPaper> papers = request(ExamApiType.PAPER, "centerID", "5001");
        assertEquals(2, papers.getData().size());
        ArrayList<ExamPaper> offline = ExamDbReader.queryPapers("5001", "10001");
        assertEquals(2, offline.size());
        assertEquals("8001", offline.get(0).getPaperViewId());
        assertEquals(3, offline.get(0).getQuesNum());
        // 新取的试卷在本地登记做卷次数
        assertTrue(ExamDbReader.hasDoneTimesRecord(7001, 5001));
    }

    @Test
    public void refusedSignatureAndEmptyListSaveNothing() throws Exception {
        UserSession.setCourseId("C2");
        AppConfig2.getInstance().putString("salt", "not-the-server-salt");
        assertNull(request(ExamApiType.CENTER, "eduSubjectID", "101").getData());
        AppConfig2.getInstance().putString("salt", "");
        assertNull(request(ExamApiType.CENTER, "eduSubjectID", "999").getData());
        assertEquals(0, ExamDbReader.queryCenters("C2", "10001").size());
        // 无试题的试卷：题目请求失败，本地没有试题
        request(ExamApiType.PAPERQUESTIONALLINFOS, "paperViewID", "8003");
        assertTrue(QuestionDao.getPaperQuestionIds(7003).isEmpty());
    }

    @Test
    public void paperQuestionsAreDecodedSavedAndReadBack() throws Exception {
        request(ExamApiType.PAPERPART, "centerID", "5001");
        BuilderStep<Object> step = request(ExamApiType.PAPERQUESTIONALLINFOS, "paperViewID", "8001");
        assertTrue(step.getFlag());

        assertEquals(java.util.Arrays.asList("3001", "3002", "3003"), QuestionDao.getPaperQuestionIds(7001));
        assertEquals("多项选择题", QuestionDao.getPaperQuestionMap(7001).get("3003").getPartName());
        Question question = QuestionDao.getQuestionDetail("3003");
        assertEquals("ABD", question.getAnswer());
        assertEquals(4, question.getOptions().size());
        assertEquals("可靠性", question.getOptions().get(0).getQuesOption());
        // 部分答对按拆分分数得分
        assertEquals("1.0", QuestionDao.checkAnswer("3003", "AB").getUserScore());

        // 数据库步骤（离线）给出整套试卷的试题
        final AtomicReference<BuilderStep<Object>> offline = new AtomicReference<BuilderStep<Object>>();
        ExamRequest<Object> request = new ExamRequest<Object>(ExamApiType.PAPERQUESTIONALLINFOS,
                s -> offline.set(s));
        request.getConfig().putParam("paperId", "7001");
        request.setOrder(1);
        request.start();
        assertTrue(LibraryTests.waitFor(() -> offline.get() != null));
        QuestionGroup<?> group = (QuestionGroup<?>) offline.get().getData().get(0);
        assertEquals(3, group.getQuestionIds().size());
    }

    @Test
    public void scoresAreSyncedAndErrorsUploaded() throws Exception {
        request(ExamApiType.PAPER, "centerID", "5001");
        // 服务器上的成绩同步到本地，得0分的题记为错题
        new PaperScoreSync<Object>(RuntimeEnvironment.getApplication()).submitScoreBatch();
        assertTrue(LibraryTests.waitFor(() -> ExamDbReader.queryLatestPaperScore("10001", "90001") != null));
        PaperRecord record = ExamDbReader.queryLatestPaperScore("10001", "90001");
        List<QuestionResult> answers = QuestionDao.getQuestionResults(Integer.parseInt(record.getId()));
        assertEquals(3, answers.size());
        assertEquals(1, ExamDbReader.countErrorQuestions("10001", "8001"));
        assertEquals(1, request(ExamApiType.PAPER_SUBMIT, "paperViewID", "8001").getData().get(0));

        // 本地交卷：成绩和答案入库，错题上传
        int scoreId = QuestionDao.insertPaperScore("9001", 6, "8002", "10001", 0, 60, "章节练习", "第二章", 7002, "101");
        QuestionResult wrong = QuestionDao.checkAnswer("3004", "B");
        wrong.setPaperScoreId(scoreId);
        wrong.setQuestionId("3004");
        wrong.setUserAnswer("B");
        QuestionDao.saveQuestionResult(wrong);
        assertEquals(0, wrong.getResult());
        new PaperScoreSync<Object>(RuntimeEnvironment.getApplication()).uploadErrors();
        assertTrue(LibraryTests.waitFor(() -> {
            try {
                List<ErrorStoreTotalInfo> data = ExamDataTest.<ErrorStoreTotalInfo>request(
                        ExamApiType.GET_MY_ERROR_QUESTIONS, "eduSubjectID", "101").getData();
                return data != null && Integer.parseInt(data.get(0).getTotalQuesCount()) >= 1;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void submittedPaperIsScoredSavedCountedAndUploaded() throws Exception {
        request(ExamApiType.PAPER, "centerID", "5001");
        request(ExamApiType.PAPERPART, "centerID", "5001");
        request(ExamApiType.PAPERQUESTIONALLINFOS, "paperViewID", "8002");
        ExamPaper paper = ExamDbReader.queryPapers("5001", "10001").get(1);
        ExamCenter center = ExamDbReader.queryCenters("C1", "10001").isEmpty() ? new ExamCenter()
                : ExamDbReader.queryCenters("C1", "10001").get(0);
        center.setCenterId("5001");
        center.setSiteCourseId("9001");
        HashMap<String, UserAnswer> answers = new HashMap<String, UserAnswer>();
        for (String[] a : new String[][] { { "3004", "A" }, { "3005", "A" } }) {
            UserAnswer answer = new UserAnswer();
            answer.setQuestionId(a[0]);
            answer.setAnswer(a[1]);
            answers.put(a[0], answer);
        }
        int before = ExamDbReader.queryDoneTimes(5001, 7002);
        final List<Integer> uploads = new ArrayList<Integer>();
        DataManager.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                uploads.add(msg.what);
            }
        });
        ExamHelper.submitExam(paper, center, 0, answers, 120, RuntimeEnvironment.getApplication());

        assertEquals(before + 1, ExamDbReader.queryDoneTimes(5001, 7002));
        assertEquals(1, ExamDbReader.countErrorQuestions("10001", "8002"));
        assertEquals(2, ExamDbReader.countDoneQuestions("10001", "8002"));
        // 这次成绩作为学习数据（qz）上传
        assertTrue(LibraryTests.waitFor(() -> uploads.contains(1001)));
        DataManager.getInstance().setHandler(null);
    }

    @Test
    public void favouriteIsSavedAndRemovedAfterTheServerAgrees() throws Exception {
        ExamPaper paper = new ExamPaper();
        paper.setPaperId(7001);
        paper.setPaperViewId("8001");
        QuestionManager<Object> manager = QuestionManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addFavorite("3001", "9001", paper);
        assertTrue(LibraryTests.waitFor(() -> QuestionDao.isFavorite("3001", "10001")));
        manager.removeFavorite("3001", "9001");
        assertTrue(LibraryTests.waitFor(() -> !QuestionDao.isFavorite("3001", "10001")));
    }

    @Test
    public void pointTestQuestionsReachTheHandler() throws Exception {
        final AtomicReference<Message> result = new AtomicReference<Message>();
        PointTest test = new PointTest();
        test.setTestId("t1");
        test.setOpenType("1");
        new PointTestQuestionLoader<Question>(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result.set(Message.obtain(msg));
            }
        }).loadQuestionsByPointTest(test);
        assertTrue(LibraryTests.waitFor(() -> result.get() != null));
        List<?> questions = (List<?>) result.get().obj;
        assertEquals(2, questions.size());
        assertEquals("ABD", ((Question) questions.get(1)).getAnswer());
    }

    @Test
    public void updateServiceLoadsTheWholeQuestionBank() throws Exception {
        final List<Integer> cmds = new ArrayList<Integer>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cmds.add(intent.getIntExtra("cmd", 0));
            }
        }, new IntentFilter("updatePaper"));
        // 服务器上已没有的中心在更新后删除
        ExamCenter stale = new ExamCenter();
        stale.setCenterId("5999");
        stale.setCourseId("C1");
        stale.setUserId("10001");
        stale.setOpenStatus("1");
        stale.setProvideUser("");
        ExamDbWriter.saveCenter(stale);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
                new Intent().putExtra("updateExam", true)).create().startCommand(0, 1);
        assertTrue(LibraryTests.waitFor(() -> cmds.contains(1)));

        assertEquals(Integer.valueOf(3), cmds.get(0));
        assertTrue(cmds.contains(2));
        assertEquals(2, ExamDbReader.queryCenters("C1", "10001").size());
        assertEquals(2, ExamDbReader.queryPapers("5001", "10001").size());
        assertEquals(2, QuestionDao.getPaperQuestionIds(7002).size());
        assertNotNull(QuestionDao.getQuestionDetail("3005").getAnswer());
        service.destroy();
    }
}
