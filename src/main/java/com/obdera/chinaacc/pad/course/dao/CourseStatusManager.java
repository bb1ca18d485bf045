/*
 * Reads and writes the local SQLite records of downloaded course videos through the DatabaseUtil
 * singleton; every method is static and keeps no state between calls. Download rows are keyed by
 * the CwareID and _id pair. addDownload and restoreDownload call isDownloaded first, so they
 * insert a pair at most once, while insertDownloadRaw inserts without checking. The list queries
 * join download with the cware, course_user_cware, cware_detail and video tables to build
 * CwareGroup, CwareItem and CwareDetailExt objects, decrypting stored media addresses with the
 * caller's ekey.
 */
package com.obdera.chinaacc.pad.course.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.course.model.CwareDetailExt;
import com.obdera.chinaacc.pad.course.model.CwareGroup;
import com.obdera.chinaacc.pad.course.model.CwareItem;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CourseStatusManager {
    /**
     * Inserts a row only when isDownloaded finds none for this CwareID and _id pair, whatever its
     * uid, so a repeat call does nothing. UpdateTime is stamped with the current time,
     * downloadSize and size are left unset, and isDownload is stored as the given string.
     */
    public static void addDownload(String cwareId, String id, int type, String uid, String path, String isDownload) {
        if (!isDownloaded(cwareId, id)) {
            ContentValues values = new ContentValues();
            values.put("CwareID", cwareId);
            values.put("_id", id);
            values.put("uid", uid);
            values.put("Type", type);
            values.put("Path", path);
            Date date = new Date();
            String updatetime = DateUtil.format(date);
            values.put("UpdateTime", updatetime);
            values.put("isDownload", isDownload);
            DatabaseUtil.getInstance().insert("download", null, values);
        }
    }

    /**
     * Recreates a download row with its progress and sizes, skipping pairs that already exist.
     * Values bind by position, so the order in args must match the column list; any failure is
     * printed and swallowed, and the caller cannot tell whether the row was written.
     */
    public static void restoreDownload(String cwareId, String id, int type, String uid, int isDownload, String path, long downloadSize,
                                       long size) {
        if (!isDownloaded(cwareId, id)) {
            try {
                Object[] args = {cwareId, id, uid, type, isDownload, path, downloadSize, size, DateUtil.format(new Date())};
                String sql = "insert into download (CwareID,_id,uid,Type,isDownload,Path,downloadSize,size,UpdateTime) values (?,?,?,?,?,?,?,?,?)";
                DatabaseUtil.getInstance().execSqlWithArgs(sql, args);
                Logger.info("Download1Service", "恢复课件：" + cwareId + "-" + id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same insert as restoreDownload but with int sizes and no isDownloaded check, so it can add a
     * second row for an existing pair unless the table rejects it, in which case the exception is
     * only printed.
     */
    public static void insertDownloadRaw(String cwareId, String id, int type, String uid, int isDownload, String path, int downloadSize,
                                         int size) {
        try {
            String date = DateUtil.format(new Date());
            Object[] args = {cwareId, id, uid, type, isDownload, path, downloadSize, size, date};
            String sql = "insert into download (CwareID,_id,uid,Type,isDownload,Path,downloadSize,size,UpdateTime) values (?,?,?,?,?,?,?,?,?)";
            DatabaseUtil.getInstance().execSqlWithArgs(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one CwareGroup per downloaded courseware of the user, ordered by download UpdateTime
     * ascending. The download join yields one row per downloaded video, and distinct collapses
     * these because no download column is selected.
     */
    public static ArrayList<CwareGroup> getDownloadedCourses(String uid, String ekey) {
        ArrayList<CwareGroup> cgs = new ArrayList<CwareGroup>();

        // 根据最新完成的视频排序
        String sql =
                "select distinct c.courseId,c.subjectname,a._id,a.cwarename,d.cwclassname,d.cwyear,d.teachername,b.enddate from cware as a inner join course_user_cware as b on a.cwid=b.cwid and b.uid = ? inner join course_user_course as c on b.courseid=c.courseId inner join cware_detail as d on a.cwid=d.cwid inner join download as e on a._id =e.cwareid order by e.updatetime asc";

        Cursor cdl = DatabaseUtil.getInstance().query(sql, new String[] {uid});
        while (cdl.moveToNext()) {
            CwareGroup cg = new CwareGroup();
            cg.setGroupId(cdl.getString(0));
            cg.setGroupName(cdl.getString(1));
            cg.setCwareId(cdl.getString(2));

            /** 判断毕业时间是否为空 则去掉括号显示 */
            if (TextUtils.isEmpty(cdl.getString(5)) || cdl.getString(5).equals("null")) {
                cg.setGroupTitle("【" + cdl.getString(4) + "】" + cdl.getString(6));
            } else {
                // Example: class ClassA, teacher TeacherB and year 2020 give
                // 【ClassA】TeacherB(2020); the branch above gives 【ClassA】TeacherB when the year is
                // empty or the literal text null.
                cg.setGroupTitle("【" + cdl.getString(4) + "】" + cdl.getString(6) + "(" + cdl.getString(5) + ")");
            }

            // A group is kept only when CourseStore.isNotExpired returns false for enddate; its
            // videos come from a separate query per kept group.
            if (!CourseStore.isNotExpired(cdl.getString(7))) {
                cg.setItems(getDownloadedVideos(cg.getCwareId(), ekey));
                cgs.add(cg);
            }
        }
        cdl.close();
        return cgs;
    }

    /**
     * Lists one courseware's downloaded videos, joining download to cware_innerlistvideo on both
     * courseware and video id, and to video_part for PartName. The inner join drops a video that
     * has no matching video_part row.
     */
    public static ArrayList<CwareItem> getDownloadedVideos(String cwareId, String ekey) {
        ArrayList<CwareItem> cis = new ArrayList<CwareItem>();
        String sql =
                "select distinct b.videoname,b._id,b.audiourl,b.videourl,b.videoHDurl,b.zipaudiourl,b.zipvideourl,b.zipvideohdurl,a.IsDownload,a.Path,a.downloadsize,a.size,a.Type,c.PartName,a.CwareID from download as a "
                        + "inner join cware_innerlistvideo as b on a.cwareid = b.innercwareid and a.cwareid = ?" + " and a._id=b._id "
                        + " inner join video_part as c on c.cwareid = b.innercwareid and b.partid=c.partid";
        Cursor cdl = DatabaseUtil.getInstance().query(sql, new String[] {cwareId});
        while (cdl.moveToNext()) {
            CwareItem ci = new CwareItem();
            ci.setVideoName(cdl.getString(0));
            ci.setVideoId(StringUtil.nullToEmpty(cdl.getString(1)));
            // 地址字段以 ekey 加密存储
            try {
                if (StringUtil.isNotEmpty(cdl.getString(2))) {
                    ci.setAudioUrl(CryptUtil.decrypt(ekey, cdl.getString(2)));
                } else {
                    ci.setAudioUrl("");
                }

                if (StringUtil.isNotEmpty(cdl.getString(3))) {
                    ci.setVideoUrl(CryptUtil.decrypt(ekey, cdl.getString(3)));
                } else {
                    ci.setVideoUrl("");
                }

                if (StringUtil.isNotEmpty(cdl.getString(4))) {
                    ci.setVideoHdUrl(CryptUtil.decrypt(ekey, cdl.getString(4)));
                } else {
                    ci.setVideoHdUrl("");
                }
                if (StringUtil.isNotEmpty(cdl.getString(5))) {
                    ci.setAudioZipUrl(CryptUtil.decrypt(ekey, cdl.getString(5)));
                } else {
                    ci.setAudioZipUrl("");
                }
                if (StringUtil.isNotEmpty(cdl.getString(6))) {
                    ci.setVideoZipUrl(CryptUtil.decrypt(ekey, cdl.getString(6)));
                } else {
                    ci.setVideoZipUrl("");
                }
                if (StringUtil.isNotEmpty(cdl.getString(7))) {
                    ci.setVideoHdZipUrl(CryptUtil.decrypt(ekey, cdl.getString(7)));
                } else {
                    ci.setVideoHdZipUrl("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A stored IsDownload of 0 is reported as status 4; any other value, such as 1, passes
            // through unchanged.
            if (cdl.getInt(8) == 0) {
                ci.setDownloadStatus(4);
            } else {
                ci.setDownloadStatus(cdl.getInt(8));
            }
            ci.setPath(cdl.getString(9));
            ci.setDownloadSize(cdl.getInt(10));
            ci.setSize(cdl.getInt(11));
            ci.setType(cdl.getInt(12));
            ci.setPartName(cdl.getString(13));
            ci.setCwareId(cdl.getString(14));
            cis.add(ci);
        }
        cdl.close();
        return cis;
    }

    /**
     * Returns downloaded coursewares with progress counts. The argument is bound to b.uid, so
     * callers pass a user id here; rows come newest download first.
     */
    public static ArrayList<CwareDetailExt> getDownloadedCwares(String cwareid) {
        ArrayList<CwareDetailExt> cgs = new ArrayList<CwareDetailExt>();

        String sql =
                "select distinct a._id,a.cwarename,c.cwclassname,c.cwyear,c.teachername,c.cwareImg,b.mobileopen,a.cwID,a.CwareUrl,b.enddate from cware as a inner join course_user_cware as b on a.cwid=b.cwid and b.uid = ? inner join cware_detail as c on a.cwid=c.cwid inner join download as d on a._id =d.cwareid order by d.updatetime desc";

        Cursor cdl = DatabaseUtil.getInstance().query(sql, new String[] {cwareid});
        while (cdl.moveToNext()) {
            CwareDetailExt cg = new CwareDetailExt();
            cg.setCwareId(cdl.getString(0));
            cg.setCwareName(cdl.getString(1));
            cg.setCwareClassName(cdl.getString(2));
            cg.setYearName(cdl.getString(3));
            cg.setTeacherName(cdl.getString(4));
            cg.setCwareImg(cdl.getString(5));
            cg.setMobileCourseOpen(cdl.getString(6));
            cg.setCwId(cdl.getString(7));
            cg.setCwareUrl(cdl.getString(8));
            // Example: ClassA - TeacherB (2020), or ClassA - TeacherB when the year is empty or
            // the literal text null.
            String title = "";
            if (TextUtils.isEmpty(cg.getYearName()) || cg.getYearName().equals("null")) {
                title = cdl.getString(2) + " - " + cdl.getString(4);
            } else {
                title = cdl.getString(2) + " - " + cdl.getString(4) + " (" + cdl.getString(3) + ")";
            }
            cg.setCwareTitle(title);

            // 计算已下载个数
            sql = "select _id from download where isdownload = 1 and cwareid = ?";
            // Only rows with isdownload = 1 count, so unfinished downloads are excluded; like the
            // total below, this is one extra query per result row.
            Cursor c = DatabaseUtil.getInstance().query(sql, new String[] {cg.getCwareId()});
            cg.setDownloadedCount(c.getCount());
            c.close();

            // 计算该课件总视频数目
            sql = "select _id from cware_innerlistvideo where innercwareid = ?";
            // Counts every listed video, downloaded or not, so the two counts give progress such
            // as 3 of 10.
            c = DatabaseUtil.getInstance().query(sql, new String[] {cg.getCwareId()});
            cg.setTotalCount(c.getCount());
            c.close();

            // Shown when enddate is empty, the literal null, or isExpired returns true, which
            // happens while the current time is still before enddate; an unparseable enddate is
            // not shown.
            boolean isFind = false;
            if (TextUtils.isEmpty(cdl.getString(9)) || "null".equals(cdl.getString(9))) {
                isFind = true;
            } else {
                // 判断时间 学习毕业时间不为空了 并且未毕业
                if (isExpired(cdl.getString(9))) {
                    isFind = true;
                }
            }

            // Differing course_user_cware values can return one courseware in several rows; the
            // linear scan keeps only the first, which has the newest download given the sort
            // order.
            if (isFind) {
                int index = 0;
                while (index < cgs.size()) {
                    if (cgs.get(index).getCwareId().equals(cg.getCwareId())) {
                        isFind = false;
                        break;
                    }
                    index++;
                }
                if (isFind) {
                    cgs.add(cg);
                }
            }

        }
        cdl.close();
        return cgs;
    }

    /**
     * Removes every row for the pair regardless of uid; errors are printed and swallowed.
     */
    public static void deleteDownload(String cwareId, String id) {
        try {
            String[] args = new String[] {cwareId, id};
            String sql = "delete from download where cwareID =? and _id = ?";
            DatabaseUtil.getInstance().execSqlWithArgs(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike deleteDownload, only the given uid's row changes; args follow the placeholders: path,
     * CwareID, _id, uid.
     */
    public static void updateDownloadPath(String cwareID, String id, String uid, String path) {
        try {
            String[] args = new String[] {path, cwareID, id, uid};
            String sql = "update download set Path = ? where cwareID=? and _id = ? and uid = ?";
            DatabaseUtil.getInstance().execSqlWithArgs(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates every course_user_cware row of the course and user; the int is bound as its decimal
     * text, e.g. 1 becomes "1".
     */
    public static void updateDownloadOpen(String courseId, String uid, int downloadOpen) {
        try {
            String sql = "update course_user_cware set downloadOpen = ? where courseId=? and uid = ?";
            Object[] args = new Object[] {downloadOpen + "", courseId, uid};
            DatabaseUtil.getInstance().execSqlWithArgs(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the first matching row's value, or 0 when there is no row or the query fails.
     */
    public static int getDownloadOpen(String courseId, String uid) {
        int downloadOpen = 0;
        try {
            String sql = "select downloadOpen from course_user_cware where courseId=? and uid = ?";
            String[] args = new String[] {courseId, uid};
            Cursor c = DatabaseUtil.getInstance().query(sql, args);
            if (c.moveToNext()) {
                downloadOpen = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downloadOpen;
    }

    /**
     * Returns Type only for a finished download (IsDownload = 1), else -1. The second argument is
     * matched against _id, with null turned into an empty string before binding.
     */
    public static int getDownloadType(String videoid, String cwareid) {
        int type = -1;
        String sql = "select Type from download where CwareID = ? and _id = ?  and IsDownload = 1";
        String[] into = new String[] {videoid, StringUtil.nullToEmpty(cwareid)};
        Cursor c = DatabaseUtil.getInstance().query(sql, into);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                type = c.getInt(0);
            }
        }
        c.close();

        return type;
    }

    /**
     * True when any row exists for the pair, whatever its uid or isDownload value, so an
     * unfinished download also counts.
     */
    public static boolean isDownloaded(String cwareId, String id) {
        String sql = "select * from download where  CwareID = ? and _id = ?";
        String[] into = new String[] {cwareId, id};
        Cursor cw = DatabaseUtil.getInstance().query(sql, into);
        try {
            return cw.getCount() > 0 ? true : false;
        } finally {
            cw.close();
        }
    }

    /**
     * True only when the current time is before the parsed time: 2099-01-01 00:00:00 gives true,
     * 2000-01-01 00:00:00 false. The text is tried as yyyy-MM-dd HH:mm:ss, then in the
     * Date.toString layout with US locale; empty or unparseable text gives false.
     */
    public static boolean isExpired(String modTime) {
        boolean expired = false;
        if (StringUtil.isNotEmpty(modTime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            try {
                expired = date.before(dateFormat.parse(modTime));
            } catch (ParseException e) {
                try {
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
                    expired = date.before(dateFormat1.parse(modTime));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return expired;
    }

    /**
     * Returns the first row's Path, or an empty string when the pair has no row.
     */
    public static String getDownloadPath(String cwareId, String id) {
        String path = "";
        String sql = "select Path from download where CwareID=? and _id = ?";
        String[] into = new String[] {cwareId, id};
        Cursor c = DatabaseUtil.getInstance().query(sql, into);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        }
        c.close();
        return path;
    }

    /**
     * If several rows match, the loop leaves the last value; null when none match. The two lookups
     * below behave the same way.
     */
    public static String getCwareIdByCwId(String cwId) {
        String cwareId = null;
        String sqlStr2 = "select _id from CWARE where CwID = ?";
        String[] into2 = new String[] {cwId};
        Cursor cw = DatabaseUtil.getInstance().query(sqlStr2, into2);

        while (cw.moveToNext()) {
            cwareId = cw.getString(0);
        }
        cw.close();
        return cwareId;
    }

    public static String getCwIdByCwareId(String cwareId) {
        String cwId = null;
        String sqlStr2 = "select CwID from CWARE where _id = ?";
        String[] into2 = new String[] {cwareId};
        Cursor cw = DatabaseUtil.getInstance().query(sqlStr2, into2);

        while (cw.moveToNext()) {
            cwId = cw.getString(0);
        }
        cw.close();
        return cwId;
    }

    public static String getCwareUrl(String cwareId) {
        String cwareUrl = null;
        String sqlStr2 = "select CwareUrl from CWARE where _id = ?";
        String[] into2 = new String[] {cwareId};
        Cursor cw = DatabaseUtil.getInstance().query(sqlStr2, into2);

        while (cw.moveToNext()) {
            cwareUrl = cw.getString(0);
        }
        cw.close();
        return cwareUrl;
    }

    /**
     * 视频的下载状态：已下载完成时为下载类型，否则为-1。getDownloadType的第一个参数绑定的是CwareID。
     */
    public static int getDownloadState(String cwareId, String videoId) {
        return getDownloadType(cwareId, videoId);
    }
}
