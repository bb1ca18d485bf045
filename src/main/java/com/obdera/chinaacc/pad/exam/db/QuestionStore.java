/*
 * Reads and writes per-question data: the ordered question ids of a paper, a user's wrong-answer,
 * done and favourite records, and course-wide answered and correct counts. Question lists are
 * expanded so that a type 5 question is replaced by its child questions, keeping paper part order
 * and then question order. Done questions are upserted by question and user, so each user keeps
 * one row per question, and the counts reach a course by joining done rows through score rows and
 * centers. Timestamps are written as yyyy-MM-dd HH:mm:ss text in local time.
 */
package com.obdera.chinaacc.pad.exam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.entity.FavQuestion;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 试题处理数据库操作类
 */
public class QuestionStore {
    /**
     * Obtained from the shared DatabaseUtil instance; the Context argument is not used.
     */
    private DatabaseUtil db;

    public QuestionStore(Context context) {
        db = DatabaseUtil.getInstance();
    }

    /**
     * 读取试题id
     */
    public ArrayList<String> loadQuestionIds(int paperId) {
        ArrayList<String> questionIds = new ArrayList<String>();
        String[] args = new String[]{"" + paperId};
        // Selects top-level questions only (parentid 0), ordered by part sequence and then by
        // question sequence within the part.
        Cursor cursor = db.query("select a.questionid,c.questypeid from qz_paper_question as a inner join qz_paper_part as b on a.partid = b.partid inner join qz_question as c on a.questionid = c._id where a.paperId = ? and c.parentid = 0 order by b.sequence,a.sequence ", args);
        while (cursor.moveToNext()) {
            String questionId = cursor.getString(0);

            int questionType = cursor.getInt(1);
            // 是否为大题型
            if (questionType == 5) {
                // A type 5 question is listed through its children, ordered by sequence and then
                // by id, and the parent id itself is not added.
                args[0] = questionId;
                Cursor cursor2 = db.query("select a.questionid from qz_paper_question as a inner join qz_question as c on a.questionid = c._id where c.parentid = ? and a.paperId = ? order by a.sequence,a.questionid ", new String[]{args[0], "" + paperId});
                while (cursor2.moveToNext()) {
                    questionIds.add(cursor2.getString(0));
                }
                cursor2.close();
            } else {
                questionIds.add(cursor.getString(0));
            }
        }
        cursor.close();
        return questionIds;
    }

    public static void insertQuestionError(String siteCourseID, int chapterID, String paperViewID, String questionID, String userAnswer, String userid) {
        // resolved starts at 0, so the new row counts as an unresolved error; each call inserts a
        // new row even when the question is already recorded.
        String sql = "insert into qz_member_question_error (sitecourseid,chapterid,resolved,paperviewId,questionID,userAnswer,userid, createTime) values (?,?,0,?,?,?,?,?) ";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Object[] params = new Object[]{siteCourseID, chapterID, paperViewID, questionID, userAnswer, userid, df.format(new Date())};
        DatabaseUtil.getInstance().execSqlWithArgs(sql, params);
    }

    /**
     * 保存做过的题
     */
    public static void saveDoneQuestion(String paperViewid, String userid, String questionId, int result) {
        // The key is question and user only, so answering the same question in another paper
        // overwrites paperViewID and result on the existing row.
        String whereClause = "questionID= ? and userid = ?";
        String[] whereArgs = {questionId, userid};
        ContentValues values = new ContentValues();
        values.put("paperViewID", paperViewid);
        values.put("questionID", questionId);
        values.put("userid", userid);
        values.put("result", result);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("updateTime", df.format(new Date()));
        int ret = DatabaseUtil.getInstance().update("qz_member_done_question", values, whereClause, whereArgs);
        // No row updated means this is the first attempt at the question for this user, so a row
        // is inserted.
        if (ret <= 0) {
            DatabaseUtil.getInstance().insert("qz_member_done_question", null, values);
        }
        // qz_member_done_question 中表示已经做过
    }

    /**
     * 做过的题数
     */
    public static int countAnsweredQuestions(String courseID, String userid) {
        int count = 0;
        // An empty courseID returns 0 without querying.
        if (StringUtil.isNotEmpty(courseID)) {
            String[] args = new String[]{courseID, userid};
            // Rows with result 2 are left out; a question counts only if its paper view has a
            // score row of the same user whose siteCourseId belongs to a center of this course.
            String sql = "select count(distinct(a.questionid)) from qz_member_done_question as a inner join qz_member_paper_score as b on a.paperviewid = b.paperviewid inner join qz_center as c on b.sitecourseid = c.sitecourseid where c.courseid = ? and a.userid = b.userid and a.userid = ?  and a.result <>2";
            Cursor cursor = DatabaseUtil.getInstance().query(sql, args);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 做对的题数
     */
    public static int countCorrectQuestions(String courseID, String userid) {
        int count = 0;
        if (StringUtil.isNotEmpty(courseID)) {
            String[] args = new String[]{courseID, userid};
            // Same joins as countAnsweredQuestions, but only result 1 rows count, so for the same
            // arguments this never exceeds the answered count.
            String sql = "select count(distinct(a.questionid)) from qz_member_done_question as a inner join qz_member_paper_score as b on a.paperviewid = b.paperviewid inner join qz_center as c on b.sitecourseid = c.sitecourseid  where c.courseid = ? and a.userid = b.userid and  a.userid = ?  and a.result =1";
            Cursor cursor = DatabaseUtil.getInstance().query(sql, args);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 加载收藏试题
     */
    public static List<FavQuestion> loadFavQuestions(String table) {
        List<FavQuestion> list = new ArrayList<FavQuestion>();
        try {
            // The table argument is bound as the synStatus value to match, not used as a table
            // name; at most 100 rows are read per call.
            String[] args = new String[]{table, UserSession.getUid()};
            Cursor cursor = DatabaseUtil.getInstance().query("select siteCourseID, chapterID, questionID from qz_member_fav_ques where synStatus = ? and userID = ? limit 0,100", args);
            while (cursor.moveToNext()) {
                FavQuestion question = new FavQuestion();
                question.setSiteCourseId(cursor.getString(0));
                question.setChapterId(cursor.getString(1));
                question.setQuestionId(cursor.getString(2));
                question.setUserId(UserSession.getUid());
                list.add(question);
            }
            cursor.close();
        } catch (Exception e) {
            // Any error is logged, and the rows read so far are returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 重置收藏题的同步状态
     */
    public static void resetFavSyncStatus() {
        // There is no where clause, so the favourites of every user are affected.
        String sql = "update qz_member_fav_ques set synStatus = ?";
        Object[] params = new Object[]{"0"}; // 全部置为0
        DatabaseUtil.getInstance().execSqlWithArgs(sql, params);
    }
}
