/*
 * Keeps per-user viewing records in the History table through the shared DatabaseUtil instance,
 * with rows keyed by course id (_id), courseware id (CwareID), user id (Uid) and subject id.
 * insertHistory creates a row with LastPlayPosition 1 and synstatus 0, and updateHistory treats 1
 * as "not started", so it saves only real positions. hasHistory first back-fills a null subjectid
 * on the matching row, so that row can then match the subject-filtered select, update and list
 * queries. queryHistoryList joins History with CWARE and cware_innerlistvideo to build CourseBrief
 * objects, and moveSubjectHistory moves the signed-in user's rows to another subject.
 */
package com.obdera.chinaacc.pad.course.dao;

import android.database.Cursor;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.model.CourseBrief;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 课程观看记录Dao
 */
public class HistoryDao {


    /**
     * 查询上次播放位置
     *
     * @param courseID
     * @param cWareID  播放的视频的Cware
     * @param userID
     */
    public static int queryLastPlayPosition(String courseID, String cWareID,
                                            String userID) {

        String sql = "select LastPlayPosition from History where _id = ? and CwareID = ? and Uid = ?";
        // Integer.valueOf normalizes the id, so "007" is bound as "7"; this runs before the try,
        // so a non-numeric id throws NumberFormatException to the caller.
        String[] selectionArgs = new String[]{Integer.valueOf(courseID).toString(), cWareID, userID};
        Cursor cursor;
        // Stays 0 when no row matches or when the query inside the try throws.
        int position = 0;
        try {
            cursor = DatabaseUtil.getInstance().query(sql,
                    selectionArgs);

            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is read if several exist.
                if (cursor.moveToFirst()) {
                    position = cursor
                            .getInt(cursor
                                    .getColumnIndex("LastPlayPosition"));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }





    /**
     * 查询课程的看过没
     *
     * @param id       课程id
     * @param cwareId  还是课程id
     * @param sid      用户id
     * @param subjectID 科目id
     */
    public static boolean hasHistory(String id, String cwareId, String sid, String subjectID) {
        boolean isHas = false;
        Cursor cursor = null;
        String sql = "select _id from History where _id = ? and CwareID = ? and Uid = ? and subjectid=?";
        // The id is normalized here before the try, as in queryLastPlayPosition, so a non-numeric
        // id throws to the caller.
        String[] selectionArgs = new String[]{Integer.valueOf(id).toString(),
                cwareId, sid, subjectID};
        // This back-fill runs before the select below, so a row stored without a subject is
        // counted as seen for this subject. It is outside the try, so a database error here is not
        // caught.
        DatabaseUtil.getInstance().execSqlWithArgs("update History set subjectid = ? where _id = ? and CwareID = ? and Uid = ? and subjectid is null", (Object[]) new String[]{subjectID, id, cwareId, sid});



        try {
            cursor = DatabaseUtil.getInstance().query(sql,
                    selectionArgs);
            int count = cursor.getCount();
            // Any match counts, so duplicate rows also give true.
            isHas = count > 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isHas;
    }


    /**
     * 插入一条课程的观看记录
     *
     * @param id
     * @param sid
     * @param cwareId
     */
    public static void insertHistory(String id, String sid, String cwareId, String subjectID, String isGongJian) {
        String sql = "insert into History(_id,Uid,CwareID,HistoryTime,LastPlayPosition,subjectid,synstatus,isGongJian) values(?,?,?,?,?,?,?,?)";
        try {
            // LastPlayPosition starts at "1", the not-started marker that updateHistory will not
            // write, and synstatus starts at "0". The id is bound as given, without
            // Integer.valueOf.
            Object[] bindArgs = new Object[]{id, sid, cwareId,
                    DateUtil.format(new Date()),
                    "1", subjectID, "0", isGongJian};

            DatabaseUtil.getInstance().execSqlWithArgs(sql,
                    bindArgs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新观看记录表，如果该课程还没开始播放（LastPlayPosition==1），则不做任何事
     *
     * @param id
     * @param cwareId
     * @param currentPosition
     * @param sid
     */
    public static void updateHistory(String id, String cwareId, int currentPosition,
                                     String sid, String subjectID) {
        // A position of 1 never overwrites the stored value. Any other value, including 0, is
        // saved along with the current time.
        if (currentPosition != 1) {

            String sql = "update History set HistoryTime = ?,LastPlayPosition = ? ,synstatus=0 where _id = ? and CwareID = ? and Uid = ? and subjectid=?";
            try {
                // Here the id is parsed inside the try, so a non-numeric id is caught and the
                // update is skipped.
                Object[] selectionArgs = new Object[]{DateUtil.format(new Date()),
                        currentPosition, Integer.valueOf(id).toString(), cwareId, sid, subjectID};
                DatabaseUtil.getInstance().execSqlWithArgs(sql,
                        selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询本科目，本用户的所有观看记录（按时间排序）
     *
     * @param subjectId
     * @param userID
     */
    public static ArrayList<CourseBrief> queryHistoryList(String subjectId, String userID) {
        ArrayList<CourseBrief> courseList = new ArrayList<>();
        // A history row is listed only if both joins match: a CWARE row with the same id whose cid
        // equals the history subject, and a video entry for that courseware whose _id equals the
        // history _id. Rows are ordered newest first by comparing historytime as text.
        String sql = "select distinct a._id,a.cwareid,a.historytime,a.lastplayposition,b.cwarename,c.videoname,c.length,b.CwareUrl,b.CwID from History as a inner join CWARE as b on a.cwareid = b._id and a.subjectid = b.cid inner join cware_innerlistvideo as c on b._id = c.innercwareid and a._id =c._id" +
                " where a.subjectid = ? and a.Uid = ? order by a.historytime desc";
        String[] arg = new String[]{subjectId, userID};
        Cursor cursor = DatabaseUtil.getInstance().query(sql,
                arg);

        while (cursor.moveToNext()) {
            CourseBrief course = new CourseBrief();
            // Column indexes 0 to 8 follow the order of the select list.
            course.setId(cursor.getInt(0));
            course.setCwareId(cursor.getInt(1));
            course.setHistoryTime(cursor.getString(2));
            course.setLastPlayPosition(cursor.getInt(3));
            course.setCwareName(cursor.getString(4));
            course.setVideoName(cursor.getString(5));
            course.setLength(cursor.getInt(6));
            course.setCwareUrl(cursor.getString(7));
            course.setCwId(cursor.getString(8));
            // The subject is not in the select list, so it is copied from the argument.
            course.setSubjectId(subjectId);
            courseList.add(course);
        }
        cursor.close();
        return courseList;
    }


    public static CwareDetail queryCourseWare(String cid, String cwareId) {
        CwareDetail cware = null;
        String sql = "select _id,CwID,CwareUrl,CwareName from CWARE where cid = ? and _id = ? ";
        String[] arg = new String[]{cid, cwareId};
        Cursor cursor = DatabaseUtil.getInstance().query(sql,
                arg);
        // Returns null when no CWARE row matches; otherwise only the first row is mapped.
        if (cursor != null && cursor.moveToNext()) {
            cware = new CwareDetail();
            cware.setCwareId(cursor.getString(0));
            cware.setCwId(cursor.getString(1));
            cware.setCwareUrl(cursor.getString(2));
            cware.setCwareName(cursor.getString(3));
        }
        cursor.close();
        return cware;
    }


    public static void moveSubjectHistory(String newSid, String oldSid) {
        String sql = "update history set subjectid = ? where subjectid = ? and uid = ? ";
        // The user comes from the current session rather than a parameter, so only that user's
        // rows for oldSid are re-keyed.
        String userID = UserSession.getUid();
        DatabaseUtil.getInstance().execSqlWithArgs(sql, (Object[]) new String[]{newSid, oldSid, userID});
    }

}
