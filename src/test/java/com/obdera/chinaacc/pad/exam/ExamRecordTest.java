package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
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
