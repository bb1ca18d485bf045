package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.AppStartTest;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperRecord;
import com.obdera.chinaacc.pad.exam.newexam.ui.ExamRecordActivity;
import com.obdera.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The records page: the done tab lists the user's submitted papers from stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamRecordTest {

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

    @Test
    public void doneTabListsTheSubmittedPapers() throws Exception {
        ExamRecordActivity activity = Robolectric.buildActivity(ExamRecordActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xlv_lists);
        assertTrue(LibraryTests.waitFor(() -> recordCount(list.getAdapter()) > 0));
        PaperRecord record = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (record == null && list.getAdapter().getItem(i) instanceof PaperRecord) {
                record = (PaperRecord) list.getAdapter().getItem(i);
            }
        }
        assertEquals("第一章 总论", record.getPaperName());
        assertEquals("章节练习", record.getCenterName());
        assertEquals("8001", record.getPaperViewId());
    }

    /** 连点两行：每行展开自己的成绩，而不是都落在后点的那一行 */
    @Test
    public void twoRowsOpenedTogetherEachShowTheirOwnScore() throws Exception {
        ExamRecordActivity activity = Robolectric.buildActivity(ExamRecordActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xlv_lists);
        assertTrue(LibraryTests.waitFor(() -> recordCount(list.getAdapter()) >= 2
                && list.getChildCount() >= list.getHeaderViewsCount() + 2));
        View first = list.getChildAt(list.getHeaderViewsCount());
        View second = list.getChildAt(list.getHeaderViewsCount() + 1);
        first.findViewById(R.id.rl_click_area).performClick();
        second.findViewById(R.id.rl_click_area).performClick();
        View firstScore = first.findViewById(R.id.ll_content_root);
        View secondScore = second.findViewById(R.id.ll_content_root);
        assertTrue(LibraryTests.waitFor(() -> firstScore.getVisibility() == View.VISIBLE
                && secondScore.getVisibility() == View.VISIBLE));
        assertTrue(text(firstScore).contains(questionCount(first)));
        assertTrue(text(secondScore).contains(questionCount(second)));
    }

    /** 第一章 3题，第二章 2题（stub 的题库） */
    private static String questionCount(View row) {
        return text(row.findViewById(R.id.tv_paper_name)).contains("第一章") ? "共3题," : "共2题,";
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        AppStartTest.collectText(view, text);
        return text.toString();
    }

    private static int recordCount(ListAdapter adapter) {
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof PaperRecord) {
                n++;
            }
        }
        return n;
    }
}
