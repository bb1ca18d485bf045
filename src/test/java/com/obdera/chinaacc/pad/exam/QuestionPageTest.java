package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamRecord;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionData;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionOption;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.UserAnswer;
import com.obdera.chinaacc.pad.exam.newexam.ui.fragment.AnswerCardFragment;
import com.obdera.chinaacc.pad.exam.newexam.ui.fragment.QuestionFragment;
import com.obdera.chinaacc.pad.exam.newexam.view.OptionItem;
import com.obdera.chinaacc.pad.exam.newexam.view.OptionPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A question page (options, the answer and its score by type) and the answer card.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPageTest {

    private static Question question(String id, int type, String answer, float score, float split, String... options) {
        Question q = new Question();
        q.setId(id);
        q.setParentId("0");
        q.setQuesTypeId(type);
        q.setAnswer(answer);
        q.setScore(score);
        q.setSplitScore(split);
        q.setContent("题目" + id);
        q.setAnalysis("解析" + id);
        List<QuestionOption> list = new ArrayList<QuestionOption>();
        for (String o : options) {
            QuestionOption option = new QuestionOption();
            option.setQuesValue(o.substring(0, 1));
            option.setQuesOption(o.substring(2));
            list.add(option);
        }
        q.setOptions(list);
        return q;
    }

    /** Shows one question page (answering mode 256) and returns the answers it reports. */
    private static List<UserAnswer> answer(final Question q, String... clicks) {
        final List<UserAnswer> answers = new ArrayList<UserAnswer>();
        OptionPanel options = show(q, answers);
        for (String click : clicks) {
            for (int i = 0; i < options.getChildCount(); i++) {
                OptionItem item = (OptionItem) options.getChildAt(i);
                if (item.getOptionButtonText().equals(click)) {
                    item.performClick();
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return answers;
    }

    /** The page's options, laid out in the window. */
    private static OptionPanel show(final Question q, final List<UserAnswer> answers) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QuestionFragment page = QuestionFragment.newInstance(q.getId(), 0, 256, 0,
                new QuestionFragment.QuestionFragmentListener() {
                    public void onQuestionVisible(String questionId) {}
                    public void onQuestionHidden(String questionId) {}
                    public Question loadQuestionInfo(String questionId) { return q; }
                    public UserAnswer loadUserAnswer(String questionId) { return null; }
                    public QuestionData loadQuestionScore(String questionId) { return new QuestionData(); }
                    public void onAnswerChanged(UserAnswer userAnswer, boolean isDoAnswer) { answers.add(userAnswer); }
                    public void onQuestionSubmitted(String questionId) {}
                    public void onFragmentReady() {}
                });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewGroup panel = (ViewGroup) page.getView().findViewById(R.id.ll_question_panel);
        OptionPanel options = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof OptionPanel) {
                options = (OptionPanel) panel.getChildAt(i);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return options;
    }

    /** An option row: its button is a small control left of the option's text, on the same line. */
    @Test
    public void optionButtonSitsBesideItsText() {
        Question q = question("3001", 1, "A", 2f, 0f, "A:核算和监督", "B:预测和决策");
        OptionItem row = (OptionItem) show(q, new ArrayList<UserAnswer>()).getChildAt(0);
        View button = row.findViewById(R.id.option_button);
        View text = row.findViewById(R.id.option_value);
        assertTrue(button.getWidth() > 0 && button.getWidth() < row.getWidth() / 4);
        assertTrue(button.getRight() <= text.getLeft() && button.getBottom() > text.getTop() && button.getTop() < text.getBottom());
    }

    @Test
    public void singleChoiceAnswerIsReportedWithFullScoreOnlyWhenRight() {
        Question q = question("3001", 1, "A", 2f, 0f, "A:核算和监督", "B:预测和决策", "C:计划和控制");
        List<UserAnswer> answers = answer(q, "B", "A");
        assertEquals(2, answers.size());
        assertEquals("B", answers.get(0).getAnswer());
        assertEquals(0f, answers.get(0).getScore(), 0.001f);
        assertEquals("A", answers.get(1).getAnswer());
        assertEquals(2f, answers.get(1).getScore(), 0.001f);
        assertEquals("3001", answers.get(1).getQuestionId());
    }

    @Test
    public void multipleChoiceGivesSplitScoreForAPartOfTheRightOptions() {
        Question q = question("3003", 2, "ABD", 2f, 0.5f, "A:可靠性", "B:相关性", "C:权责发生制", "D:可比性");
        List<UserAnswer> answers = answer(q, "A", "B");
        UserAnswer last = answers.get(answers.size() - 1);
        assertEquals("AB", last.getAnswer());
        assertEquals(1f, last.getScore(), 0.001f);
        answers = answer(q, "A", "C");
        last = answers.get(answers.size() - 1);
        assertEquals(0f, last.getScore(), 0.001f);
    }

    @Test
    public void trueOrFalseIsAllOrNothing() {
        Question q = question("3004", 3, "A", 2f, 0f, "A:对", "B:错");
        List<UserAnswer> answers = answer(q, "B");
        assertEquals("B", answers.get(answers.size() - 1).getAnswer());
        assertEquals(0f, answers.get(answers.size() - 1).getScore(), 0.001f);
    }

    @Test
    public void answerCardMarksDoneQuestionsAndJumpsToTheTappedOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ArrayList<String> all = new ArrayList<String>(Arrays.asList("3001", "3002", "3003"));
        final ArrayList<String> done = new ArrayList<String>(Arrays.asList("3002"));
        final int[] selected = { -1 };
        AnswerCardFragment card = new AnswerCardFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 256);
        args.putInt("from", 0);
        card.setArguments(args);
        card.setCallback(new AnswerCardFragment.DataProvider() {
            public HashMap<String, QuestionData> getQuestionMap() {
                HashMap<String, QuestionData> map = new HashMap<String, QuestionData>();
                for (int i = 0; i < all.size(); i++) {
                    QuestionData data = new QuestionData();
                    data.setQuestionOrder(i + 1);
                    map.put(all.get(i), data);
                }
                return map;
            }
            public ArrayList<PaperPart> getParts() { return new ArrayList<PaperPart>(); }
            public ArrayList<String> getAllQuestionIds() { return all; }
            public ArrayList<String> getDoneQuestionIds() { return done; }
            public ExamRecord getStatistics() { return null; }
            public void onQuestionSelected(int questionIndex) { selected[0] = questionIndex; }
            public void onRefreshRequested() {}
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        View root = card.getView();
        assertEquals("1/3", ((TextView) root.findViewById(R.id.tv_do_count)).getText().toString());
        GridView grid = (GridView) root.findViewById(R.id.answercard_view);
        assertEquals(3, grid.getAdapter().getCount());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("2", ((TextView) second.findViewById(R.id.itemText)).getText().toString());
        grid.performItemClick(second, 2, 2);
        assertEquals(2, selected[0]);
        done.add("3003");
        card.refreshData();
        assertEquals("2/3", ((TextView) root.findViewById(R.id.tv_do_count)).getText().toString());
    }
}
