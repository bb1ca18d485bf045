/*
 * Reads exam centers, papers and per-user progress from the local question-bank tables and turns
 * cursor rows into ExamCenter and ExamPaper objects. loadPapers fills in each paper's undone,
 * error and favourite counts by calling the three count methods once per paper, so a list of n
 * papers runs 3n extra queries. loadPaperScores first prunes duplicate score records and then
 * joins the remaining scores to open papers. loadSynStatuses and fixSiteCourseId support
 * synchronisation: the first gathers the submitted score ids as a comma list, and the second
 * repairs score rows whose siteCourseId holds a course id.
 */
package com.obdera.chinaacc.pad.exam.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.framework.database.DatabaseUtil;

import java.util.ArrayList;

/**
 * 考试历史查询
 */
public class ExamQueryDao {
    /**
     * Shared DatabaseUtil singleton used by every query in this class.
     */
    private DatabaseUtil db;

    public ExamQueryDao(Context context) {
        db = DatabaseUtil.getInstance();
    }

    /**
     * 加载试卷中心，独享试卷不加载
     *
     */
    public ArrayList<ExamCenter> loadCenters(String courseId, String userid) {
        // Only open centers (openstatus 1) with an empty provideUser are returned, which is how
        // exclusive papers are kept out; rows come back in ascending sequence order.
        String sql = "select centerid,centername,siteCourseId from qz_center " +
                " where openstatus = 1" +
                " and courseid = ? and provideUser ='' and userID = ? order by sequence" + " asc";
        // Prefixing "" turns a null id into the text "null" before it is bound.
        String[] args = new String[]{"" + courseId, "" + userid};
        Cursor cursor = db.query(sql, args);
        ArrayList<ExamCenter> centers = new ArrayList<ExamCenter>();
        while (cursor.moveToNext()) {
            ExamCenter center = new ExamCenter();
            center.setCenterId(cursor.getString(0));
            center.setCenterName(cursor.getString(1));
            center.setSiteCourseId(cursor.getString(2));
            centers.add(center);
        }
        cursor.close();
        return centers;
    }

    /**
     * 加载试卷
     */
    public ArrayList<ExamPaper> loadPapers(String centerId, String userId) {
        String sql = "select paperid,papername,paperviewid,paperviewname,quesnum from qz_paper "
                + " where /*paperOpenStatus = 1 and*/ centerid = " + centerId + " order by sequence";
        Cursor cursor = db.query(sql, null);
        ArrayList<ExamPaper> papers = new ArrayList<ExamPaper>();
        while (cursor.moveToNext()) {
            ExamPaper paper = new ExamPaper();
            paper.setPaperId(cursor.getInt(0));
            paper.setPaperName(cursor.getString(1));
            String paperViewId = cursor.getString(2);
            paper.setPaperViewId(paperViewId);
            paper.setPaperViewName(cursor.getString(3));
            int questions = cursor.getInt(4);
            paper.setQuesNum(questions);
            // Undone is total questions minus distinct done questions, for example 50 questions
            // with 12 done gives 38.
            paper.setUndoneNum(questions - countDoneQuestions(userId, paperViewId));
            paper.setErrorNum(countUnresolvedErrors(userId, paperViewId));
            paper.setFavNum(countFavQuestions(userId, paperViewId));
            papers.add(paper);
        }
        cursor.close();
        return papers;
    }

    /**
     * True when the center has at least one open paper that also has a row in qz_paper_part.
     */
    public boolean hasOpenPapers(String centerId, String userId) {
        String sql = "select a._id from qz_paper as a inner join qz_paper_part as b on a.paperid = b.paperid where a.paperOpenStatus = 1 and a.centerid = " + centerId
                + " order by a.sequence";
        Cursor cursor = db.query(sql, null);
        boolean has = cursor.getCount() > 0;
        cursor.close();
        return has;
    }

    /**
     * 加载试卷得分
     */
    public ArrayList<ExamPaper> loadPaperScores(String centerId, String userId) {
        // 删除synstatus重复的得分记录，只保留_id最小的一条
        try {
            // Collapses score rows that share a synstatus to the one with the smallest _id; rows
            // whose synstatus is null are never deleted. A failure is only logged, so the load
            // below still runs.
            db.execSql("delete from qz_member_paper_score "
                    + "where synstatus is not null and _id not in "
                    + "(select min(_id) from qz_member_paper_score  group by synstatus)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // distinct applies to the whole selected row and not only to synstatus; the newest scores
        // come first.
        String sql = "select distinct(b.synstatus),b._id,a.paperid,b.totalscore,b.createtime,a.papername,a.paperviewid,a.paperviewname from qz_paper as a inner join qz_member_paper_score as b on a.paperviewid = b.paperviewid " +
                "where a.paperOpenStatus = 1 and a.centerid = " + centerId + " and b.userid = ? order by b.createtime desc";
        Cursor cursor = db.query(sql, new String[]{"" + userId});
        ArrayList<ExamPaper> papers = new ArrayList<ExamPaper>();
        while (cursor.moveToNext()) {
            ExamPaper paper = new ExamPaper();
            paper.setScoreId(cursor.getInt(1));
            paper.setPaperId(cursor.getInt(2));
            paper.setTotalScore(cursor.getString(3));
            // Keeps the text before the first space, so a date-space-time value is reduced to its
            // date; a null createtime would throw here.
            paper.setCreateTime(cursor.getString(4).split(" ")[0]);
            paper.setPaperName(cursor.getString(5));
            paper.setPaperViewId(cursor.getString(6));
            paper.setPaperViewName(cursor.getString(7));
            papers.add(paper);
        }
        cursor.close();
        return papers;
    }

    /**
     * 查询做过的题数
     *
     */
    public int countDoneQuestions(String userId, String paperViewId) {
        int count = 0;
        // Each question counts once, however many times it was answered.
        String sql = "select count(distinct(questionid)) from qz_member_done_question where paperviewid = ? and userid = ?";
        String[] args = new String[]{paperViewId + "", userId};
        Cursor cursor = db.query(sql, args);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 查询错题数
     *
     */
    public int countUnresolvedErrors(String userId, String paperViewId) {
        int count = 0;
        // Only errors not yet resolved (resolved = 0) are counted.
        String sql = "select count(distinct(questionid)) from qz_member_question_error where resolved = 0 and paperviewid = ? and userid = ?";
        String[] args = new String[]{paperViewId + "", userId};
        try {
            Cursor cursor = db.query(sql, args);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询收藏题数
     *
     */
    public int countFavQuestions(String userId, String paperViewId) {
        int count = 0;
        String sql = "select count(distinct(questionid)) from qz_member_fav_ques where paperviewid = ? and userid = ?";
        String[] args = new String[]{paperViewId + "", userId};
        Cursor cursor = db.query(sql, args);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 查询已提卷的试卷
     *
     */
    public String loadSynStatuses(String userId) {
        // Collects only score rows that already carry a synstatus, meaning they have been
        // submitted.
        String sql = "select synstatus from qz_member_paper_score where userid = ? and synstatus is not null";
        String[] args = new String[]{userId};
        Cursor cursor = db.query(sql, args);
        StringBuffer buffer = new StringBuffer();
        // 以","格式存储
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0) + ",");
        }
        // Drops the trailing comma, so rows a, b and c give "a,b,c"; with no rows the result is an
        // empty string.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        cursor.close();

        return buffer.toString();
    }

    /**
     * 修复qz_member_paper_score中的siteCourseId
     */
    public boolean fixSiteCourseId(String courseId, String userId) {
        String[] args = new String[]{"" + courseId, "" + userId};
        String sql;
        // Checks whether any of the user's score rows for this course link to a center, either
        // through the real siteCourseId or through a siteCourseId that actually holds the course
        // id.
        sql = "select a._id from qz_member_paper_score as a " +
                " inner join qz_center as b on (a.sitecourseid = b.sitecourseid or a.sitecourseid = b.courseid)" +
                " where b.courseid = ? and a.userid = ?";
        Cursor cursor = db.query(sql, args);
        // The flag is true when such a row exists, whatever its name suggests, and it is also the
        // return value.
        boolean siteCourseIdEmpty = cursor.moveToNext();
        cursor.close();

        if (siteCourseIdEmpty) {
            // The second pass looks only for the mismatched case, where the score row's
            // siteCourseId equals the center's course id, and fetches the correct siteCourseId.
            sql = "select b.sitecourseid from qz_member_paper_score as a " +
                    " inner join qz_center as b on a.sitecourseid = b.courseid " +
                    " where b.courseid = ? and a.userid = ?";
            cursor = db.query(sql, args);
            if (cursor.moveToNext()) {
                String siteCourseId = cursor.getString(0);
                sql = "update qz_member_paper_score set sitecourseid = ? where sitecourseid = ?";
                // Rewrites every score row of any user whose siteCourseId equals the course id,
                // replacing it with the fetched siteCourseId.
                db.execSqlWithArgs(sql, new Object[]{"" + siteCourseId, "" + courseId});
            }
            cursor.close();
        }
        return siteCourseIdEmpty;
    }
}
