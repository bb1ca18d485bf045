package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.view.OptionItem;
import com.obdera.chinaacc.pad.exam.newexam.view.OptionPanel;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.stub.StubServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Doing a paper: its questions from stubs/server on the pager, an answer, the answer card, submit
 * to the score, and the attempt saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DoQuestionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void signIn() throws Exception {
        UserSession.setLogin(true);
        UserSession.setUid("10001");
        UserSession.setSubjectId("101");
        UserSession.setCourseId("C1");
        AppConfig2.getInstance().putString("salt", "");
        request(ExamApiType.CENTER, "eduSubjectID", "101");
        request(ExamApiType.PAPER, "centerID", "5001");
        request(ExamApiType.PAPERPART, "centerID", "5001");
    }

    private static <S> void request(ExamApiType type, String key, String value) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        ExamRequest<S> request = new ExamRequest<S>(type, new BuilderCallback<S>() {
            @Override
            public void onResult(BuilderStep<S> step) {
                done.set(true);
            }
        });
        request.getConfig().putParam(key, value);
        request.start();
        assertTrue(LibraryTests.waitFor(done::get));
    }

    static void choose(QuestionPagerAdapter adapter, int position, String option) throws Exception {
        ViewGroup panel = (ViewGroup) adapter.getFragmentAt(position).getView().findViewById(R.id.ll_question_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof OptionPanel) {
                OptionPanel options = (OptionPanel) panel.getChildAt(i);
                for (int k = 0; k < options.getChildCount(); k++) {
                    OptionItem item = (OptionItem) options.getChildAt(k);
                    if (item.getOptionButtonText().equals(option)) {
                        item.performClick();
                    }
                }
            }
        }
        settle();
    }

    /** Lets the page's delayed steps (the answer card after 1 s, a choice after 50 ms) run. */
    static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The user's saved scores for paper 8001 in the local score table, latest first. */
    private static java.util.List<Float> savedScores() {
        android.database.Cursor c = DatabaseUtil.getInstance().query(
                "select totalScore from qz_member_paper_score where userid = ? and paperviewID = ? order by _id desc",
                new String[] { "10001", "8001" });
        java.util.List<Float> scores = new java.util.ArrayList<Float>();
        while (c.moveToNext()) {
            scores.add(c.getFloat(0));
        }
        c.close();
        return scores;
    }

    @Test
    public void paperIsAnsweredSubmittedScoredAndItsAttemptSaved() throws Exception {
        ExamPaper paper = ExamDbReader.queryPapers("5001", "10001").get(0);
        ExamCenter center = ExamDbReader.queryCenters("C1", "10001").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoQuestionNewActivity.class)
                .putExtra("cmd", 0).putExtra("paper", paper).putExtra("center", center);
        ActivityController<DoQuestionNewActivity> controller = Robolectric.buildActivity(DoQuestionNewActivity.class, intent).setup();
        DoQuestionNewActivity activity = controller.get();
        assertEquals("第一章 总论", ((TextView) activity.findViewById(R.id.tv_submit)).getText().toString());

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.question_viewpager);
        assertTrue(LibraryTests.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        QuestionPagerAdapter adapter = (QuestionPagerAdapter) pager.getAdapter();
        assertEquals("3001", adapter.getItemAt(0));
        // 答题卡显示在左侧
        settle();
        assertEquals("0/3", ((TextView) activity.findViewById(R.id.tv_do_count)).getText().toString());

        choose(adapter, 0, "A");
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.tv_do_count)).getText().toString());

        int before = ExamDbReader.queryDoneTimes(5001, 7001);
        int attempts = savedScores().size();
        activity.findViewById(R.id.btn_submit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2分", ((TextView) activity.findViewById(R.id.scoreTextView)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.rightTextView)).getText().toString());
        assertEquals(before + 1, ExamDbReader.queryDoneTimes(5001, 7001));
        // 这次成绩存入本地成绩表
        assertEquals(attempts + 1, savedScores().size());
        assertEquals(2f, savedScores().get(0), 0.001f);
    }
}
