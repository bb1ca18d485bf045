/*
 * Caches course chapter data in the local SQLite database through the shared DatabaseUtil
 * singleton and rebuilds grouped chapter lists from it. The writers fill three tables: CWARE links
 * a course to its chapters, cware_detail holds per-chapter metadata keyed on CwID, and
 * course_user_cware holds per-user access rows with an end date and a deleted counter. The readers
 * inner-join these tables on CwID and course id, filter rows by user, deleted counter, special
 * flag and expiry, and wrap the results into CourseGroup objects. markDeleted and the grouped and
 * special readers call ensureDeletedColumn first, so an older table gains the deleted column
 * before they use it.
 */
package com.obdera.chinaacc.pad.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.entity.CourseGroup;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseCacheDao {
	
	/**
	 * Soft-deletes every chapter row of a course for one user by raising its deleted counter
	 * instead of removing the row. The grouped list hides a row from 3 and the video list hides it
	 * from 10, and saveUserCware resets the counter to 0. Example: three calls take a row from 0
	 * to 3, so getCourseWaresGrouped no longer shows it while getVideoCwares still does. Failures
	 * are printed and swallowed.
	 */
	public static void markDeleted(String uid,String courseid)
	{
		// Runs first so the update does not fail on a table that was created before the deleted
		// column existed.
		ensureDeletedColumn();
		try {
			String sql = "update course_user_cware set deleted = deleted+1 where uid = ? and courseid = ?";
			Object[] objs = { uid, courseid };
			DatabaseUtil.getInstance().execSqlWithArgs(sql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 保证course_user_cware表中有deleted字段
	 */
	public static void ensureDeletedColumn()
	{
		//查询表字段是否有“DELETED”
		try {
			// Reads the CREATE statement that SQLite keeps in sqlite_master, matching either
			// spelling of the table name, so the column can be detected without a schema version.
			String sql="SELECT sql FROM sqlite_master where tbl_name='COURSE_USER_CWARE' or tbl_name='course_user_cware'";
			Cursor cur=DatabaseUtil.getInstance().query(sql, (String[])null);
			if(cur!=null&&cur.moveToFirst())
			{
				// This is a plain substring test on the lower-cased definition: the word deleted
				// appearing anywhere in it counts as the column being present.
				String tableStructure=cur.getString(0).toLowerCase();
				if(!tableStructure.contains("deleted"))//尚未增加“DELETED”字段，则增加
				{
					// Existing rows get NULL in the new column, which is why the readers also
					// accept "deleted is null".
					sql="ALTER TABLE COURSE_USER_CWARE add column deleted NUMERIC";
					DatabaseUtil.getInstance().execSql(sql);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/*
	 * 保存或更新课程中章节的关系
	 */
	public static void saveUserCware(String uid, String courseid, String spoint,
			String updateTime, String pstatus, String endtime, int pagecount) {
		// This is the lookup key: one access row per user, course and chapter, with the chapter
		// stored as cwId.
		String[] pk={uid, courseid, spoint};
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("courseid", courseid);
		cv.put("cwId", spoint);
		cv.put("studyTime", updateTime);
		cv.put("mobileopen", pstatus);
		cv.put("enddate", endtime);
		// The pagecount argument is stored in the downloadopen column, and the list readers return
		// it through setDownload.
		cv.put("downloadopen", pagecount);
		// Saving a row again clears any count left by markDeleted, so a chapter that is synced
		// again becomes visible again.
		cv.put("deleted",0);
		String where = "uid= ? and courseid = ? and cwId = ?";
		int rows = DatabaseUtil.getInstance().update("course_user_cware", cv,where,pk);
		// Update first, and insert only when no row matched the key, so repeated saves keep a
		// single row per key.
		if (rows <= 0) {
			DatabaseUtil.getInstance().insert("course_user_cware", null, cv);
		}
	}

	/**
	 * 从章节表中获取Boardid
	 */
	public static String getBoardId(String cwareid) {
		String sql = "select boardid from cware_detail where CwID = ?";
		Cursor cur = DatabaseUtil.getInstance().query(sql, new String[] { cwareid });
		// Stays empty when the chapter has no cware_detail row; otherwise only the first match is
		// used.
		String boardid = "";
		if (cur.moveToNext()) {
			boardid = cur.getString(0);
		}
		cur.close();
		return boardid;
	}

	/**
	 * Keyed on (_id, cid), _id holding the cwareID. A change here must match the positional reads
	 * in the list queries below. UpdateTime is always stamped with the current time.
	 */
	public static void saveCware(String courseid, CwareDetail c) {
		String id = c.getCwareId();
		String cname = c.getCwareName();
		// cpath holds the CwID that the join queries match against cware_detail.CwID, and
		// cwareName holds the chapter URL.
		String cpath = c.getCwId();
		String cwareName = c.getCwareUrl();
		String pstatus = c.getMobileCourseOpen();
		String moddate = DateUtil.format(new Date());

		ContentValues cv = new ContentValues();
		cv.put("cid", courseid);
		cv.put("_id", id);
		cv.put("CwareName", cname);
		cv.put("CwID", cpath);
		cv.put("CwareUrl", cwareName);
		cv.put("UpdateTime", moddate);
		cv.put("mobileopen", pstatus);
		String where = "_id = ? and cid = ?";
		String[] whereValue = { id, courseid };
		int rows = DatabaseUtil.getInstance().update("CWARE", cv, where, whereValue);
		if (rows <= 0) {
			DatabaseUtil.getInstance().insert("CWARE", null, cv);

		}
	}

	/**
	 * Picks the list shape from the session: a single flat group when UserSession.isVideoOnly() is
	 * true, and per-year groups otherwise.
	 */
	public static List<CourseGroup> getCourseWares(String courseid, String uid) {
		List<CourseGroup> groups = null;
		if (UserSession.isVideoOnly()) {
			groups = getVideoCwares(courseid, uid);
		} else {
			groups = getCourseWaresGrouped(courseid, uid);
		}
		return groups;
	}
	/**
	 * Builds one group per year, newest first, from the user's own chapters until a row with end
	 * date "0" appears. From that year on, every remaining row goes into one list, which is
	 * appended once at the end under a fixed name. Example: with years Y1, Y2 and Y3 and a "0" end
	 * date in Y2, the result is the Y1 group followed by one group holding the Y2 and Y3 rows.
	 */
	public static List<CourseGroup> getCourseWaresGrouped(String courseid,
			String uid) {

		ensureDeletedColumn();
		List<String> years = getUserCwareYears(courseid, uid);
		List<CourseGroup> courseGroupList = new ArrayList<CourseGroup>();
		CourseGroup courseGroup = new CourseGroup();
		List<CwareDetail> cwareList = new ArrayList<CwareDetail>();
		if (years != null) {
			boolean byYear = true;
			int yearsSize = years.size();
			Cursor cur=null;
			try {
				for (int i = 0; i < yearsSize; i++) {
					// A new group and list are created only while per-year grouping is on; after
					// it switches off, later years keep appending to the same list.
					if (byYear) {
						courseGroup = new CourseGroup();
						cwareList = new ArrayList<CwareDetail>();
					}
					String cwareYear = years.get(i);
					courseGroup.setName(cwareYear);
					// The code reads the columns by the positions given in the inline comments, so
					// adding or reordering a column means shifting every index read below. Rows
					// with a deleted count of 3 or more are left out.
					String sql = "select distinct(b.cwId),b.cid,b._id,b.CwareUrl,"// 0-3
							+ "b.cwarename,a.CwYear,a.CwClassName,a.teacherName,a.boardid,"// 4-8
							+ "a.siteCourseid,a.cwareImg,b.mobileopen,c.enddate,c.downloadopen,"// 9-13
							+ "a.progress,a.specialflag,a.isMobileClass,a.classOrder,a."// 14-17
							+ "courseOpenExplain,a.courseOpenState,a.mobileTitle,a."// 18-20
							+ "openTime,a.homeShowYear,a.cwaretitle "// 21-23
							+ "from cware_detail as a "// a==cware_detail
							+ "inner join CWARE as b on a.CwID=b.cwID "// b==CWARE
							+ "inner join course_user_cware as c on b.cwId=c.cwID and b.cid=c.courseid "// c==course_user_cware
							+ "where b.cid in(?) and c.uid=? and a.CwYear = ? and " +
									" (c.deleted<3 or c.deleted is null) "
							+ "order by c.mobileopen desc,a.classOrder asc";
					String[] str = { courseid, uid, cwareYear};
					cur = DatabaseUtil.getInstance().query(sql, str);
					while (cur.moveToNext()) {
						CwareDetail cwareDetail = new CwareDetail();
						cwareDetail.setCwId(cur.getString(0));
						cwareDetail.setCourseId(cur.getString(1));
						cwareDetail.setCwareId(cur.getString(2));
						cwareDetail.setCwareUrl(cur.getString(3));
						cwareDetail.setCwareName(cur.getString(4));
						cwareDetail.setMobileCourseOpen(cur.getString(11));
						cwareDetail.setYearName(cur.getString(5));
						cwareDetail.setCwareClassName(cur.getString(6));
						cwareDetail.setTeacherName(cur.getString(7));
						cwareDetail.setBoardId(cur.getString(8));
						// Column 9 is siteCourseid, and it becomes the file URL here.
						cwareDetail.setFileUrl(cur.getString(9));
						cwareDetail.setCwareImg(cur.getString(10));
						String enddate=cur.getString(12);
						cwareDetail.setDateEnd(enddate);
						cwareDetail.setDownload(cur.getInt(13));
						// Progress is stored as text, so the numeric read is guarded; a failure is
						// printed and the row is still kept.
						try {
							cwareDetail.setVideoProgress(cur.getDouble(14));
						} catch (Exception e) {
							e.printStackTrace();
						}
						int specialFlag=cur.getInt(15);
						cwareDetail.setMobileClass(cur.getInt(16));
						cwareDetail.setClassOrder(cur.getInt(17));
						cwareDetail.setCourseOpenExplain(cur.getString(18));
						cwareDetail.setCourseOpenState(cur.getString(19));
						/*专题视频标志*/
						cwareDetail.setSpecialFlag(specialFlag);
						cwareDetail.setMobileTitle(cur.getString(20));
						cwareDetail.setOpenTime(cur.getString(21));
						cwareDetail.setHomeShowYear(cur.getString(22));
						cwareDetail.setCwareTitle(cur.getString(23));
						// A "0" end date on any row switches off per-year grouping for the rest of
						// the loop. The check runs before the filter below, so it takes effect
						// even for a row that ends up not listed.
						if ("0".equalsIgnoreCase(cwareDetail.getDateEnd())&&byYear) {
							byYear = false;
						}
						//specialflag为2的不显示至列表
						if(specialFlag!=2)
						if(TextUtils.isEmpty(enddate)||"null".equals(enddate)||CourseStore.isNotExpired(enddate))
						{
							cwareList.add(cwareDetail);
						}
						
					}
					if (cwareList != null&&!cwareList.isEmpty()) {
						// Only per-year groups are appended here. The year in which grouping
						// switches off is held back and added by the final step.
						if(byYear)rtnGroups(courseGroupList, courseGroup, cwareList);
					}
				}
				// The merged group is appended even when its list is empty.
				if (!byYear) {
					courseGroup.setName("视频");
					rtnGroups(courseGroupList, courseGroup, cwareList);
				}
				if(cur!=null)
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return courseGroupList;
	}
	
	/*
	 * 只获取specialflag为空或为2的课件
	 */
	public static List<CwareDetail> getSpecialCourseWares(String courseid,
			String uid) {
		// The column is ensured here, but this query does not filter on deleted, so soft-deleted
		// rows are still returned.
		ensureDeletedColumn();
		List<CwareDetail> cwareList = new ArrayList<CwareDetail>();
		try {
			Cursor cur=null;
			// The course and user conditions sit in the join clauses, and there is no year or
			// deleted filter; the special flag is tested in Java afterwards.
			String sql = "select distinct(b.cwId),b.cid,b.cwarename,c.enddate,a.specialflag,b.mobileopen " +
					"from cware_detail as a "// a==cware_detail
					+ "inner join CWARE as b on a.CwID=b.cwID "// b==CWARE
					+ "and b.cid=? "
					+ "inner join course_user_cware as c on b.cwId=c.cwID and b.cid=c.courseid "// c==course_user_cware
					+ "and c.uid=?";
			
			String[] str = { courseid, uid};
			cur = DatabaseUtil.getInstance().query(sql, str);
			while (cur.moveToNext()) {
				String type=cur.getString(4);
				// Keeps rows whose flag is empty or "2"; the rows flagged 2 are the ones the other
				// readers drop.
				if(StringUtil.isEmpty(type)||"2".equals(type))
				{
					CwareDetail cwareDetail = new CwareDetail();
					cwareDetail.setCwId(cur.getString(0));
					cwareDetail.setCourseId(cur.getString(1));
					cwareDetail.setCwareName(cur.getString(2).trim());
					cwareDetail.setMobileCourseOpen(cur.getString(5));
					String enddate=cur.getString(3);
					cwareDetail.setDateEnd(enddate);
					if(TextUtils.isEmpty(enddate)||"null".equals(enddate)||CourseStore.isNotExpired(enddate))
					{
						cwareList.add(cwareDetail);
					}
				}
			}
			if(cur!=null)
				cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cwareList;
	}
	/**
	 * 从数据库中获取课程所有年份
	 */
	public static List<String> getUserCwareYears(String courseid, String uid) {
		List<String> list = new ArrayList<String>();
		// Returns distinct years, newest first, limited to chapters for which this user has an
		// access row. Deleted counters are not checked here, so a year whose rows are all hidden
		// still gets a pass in getCourseWaresGrouped.
		String sql = "select distinct(a.CwYear) from cware_detail as a "
				+ "inner join CWARE as b on a.CwID=b.cwID "
				+ "inner join course_user_cware as c on b.cwId=c.cwID and b.cid=c.courseid "
				+ "where b.cid in(?) and c.uid=? order by a.CwYear desc";
		String[] str = { courseid,uid};
		Cursor cur = DatabaseUtil.getInstance().query(sql, str);
		while (cur.moveToNext()) {
			list.add(cur.getString(0));
		}
		cur.close();
		return list;
	}

	/**
	 * 从数据库中获取课程所有年份
	 */
	public static List<String> getCwareYears(String courseid) {
		List<String> list = new ArrayList<String>();
		// Same year list as above but without the user join, so it covers every chapter cached for
		// the course.
		String sql = "select distinct(a.CwYear) from cware_detail as a "
				+ "inner join CWARE as b on a.CwID=b.cwID " + " where b.cid = ? order by a.CwYear desc";
		String[] str = { courseid };
		Cursor cur = DatabaseUtil.getInstance().query(sql, str);
		while (cur.moveToNext()) {
			list.add(cur.getString(0));
		}
		cur.close();
		return list;
	}

	public static String getLatestYear(String courseid) {
		// The fallback is the current calendar year, because Date.getYear() counts years from
		// 1900.
		String lastyear = (new Date().getYear() + 1900) + "";
		if (!StringUtil.isEmpty(courseid)) {
			String sql = "select a.CwYear from cware_detail as a inner join CWARE as b on a.CwID=b.cwID "
					+ " where b.cid = ? order by a.CwYear desc";

			String[] s = { courseid };
			Cursor cur = DatabaseUtil.getInstance().query(sql, s);
			// Only the first row of the descending order is needed, hence the immediate break; if
			// there are no rows the fallback stays.
			while (cur.moveToNext()) {
				lastyear = cur.getString(0);
				break;
			}
			cur.close();
		}
		return lastyear;
	}

	/**
	 * 从数据库中获取课程所有年份的章节
	 */
	public static List<CourseGroup> getCwareGroups(String courseid) {
		// Builds per-year groups for all cached chapters of a course without restricting them to a
		// user, and orders each year by class_sequence. The inner join leaves out any chapter
		// whose class id has no class_sequence row.
		List<CourseGroup> courseGroupList = new ArrayList<CourseGroup>();
		CourseGroup courseGroup = new CourseGroup();
		if (!StringUtil.isEmpty(courseid)) {
			try {
				getLatestYear(courseid);
				List<String> years = getCwareYears(courseid);
				List<CwareDetail> cwareList = new ArrayList<CwareDetail>();
				if (null != years && years.size() > 0) {
					boolean byYear = true;
					int yearsSize = years.size();
					for (int i = 0; i < yearsSize; i++) {
						if (byYear) {
							courseGroup = new CourseGroup();
							cwareList = new ArrayList<CwareDetail>();
						}
						String cwareYear = years.get(i);
						courseGroup.setName(cwareYear);
						// The column indexes differ from getCourseWaresGrouped: cid comes first
						// and cwID third.
						String sql = "select b.cid,b._id,b.cwID,b.CwareUrl,"
								+ "b.CwareName,a.CwYear,d.classname,a.teacherName,a.boardid,"
								+ "a.siteCourseid,a.cwareImg,b.mobileopen,a.homeShowYear,"
								+ "a.mobileTitle,a.openTime,a.courseOpenExplain,a.courseOpenState,a.cwaretitle "
								+ "from cware_detail as a "// a==cware_detail
								+ "inner join CWARE as b on a.CwID=b.cwID " // b==CWARE
								+ " inner join class_sequence as d on a.cwareClassID=d.id "
								+ "where b.cid = ? and a.CwYear=? "
								+ "order by b.mobileopen desc, d.sequence asc";
						String[] s = { courseid, cwareYear };
						Cursor cur = DatabaseUtil.getInstance().query(sql, s);
						// Each year always starts with a fresh group and list, so after grouping
						// switches off every later year becomes its own group under the fixed name
						// instead of being merged. Example: with Y1, Y2 and Y3 and the switch in
						// Y2, the groups are Y1, then the fixed name, then the fixed name again.
						cwareList = new ArrayList<CwareDetail>();
						courseGroup = new CourseGroup();
						courseGroup.setName(cwareYear);
						while (cur.moveToNext()) {
							CwareDetail cwareDetail = new CwareDetail();
							cwareDetail.setCourseId(cur.getString(0));
							cwareDetail.setCwareId(cur.getString(1));
							cwareDetail.setCwId(cur.getString(2));
							cwareDetail.setCwareUrl(cur.getString(3));
							cwareDetail.setCwareName(cur.getString(4));
							cwareDetail.setMobileCourseOpen(cur.getString(11));
							cwareDetail.setYearName(cur.getString(5));
							cwareDetail.setCwareClassName(cur.getString(6));
							cwareDetail.setTeacherName(cur.getString(7));
							cwareDetail.setBoardId(cur.getString(8));
							cwareDetail.setFileUrl(cur.getString(9));
							cwareDetail.setCwareImg(cur.getString(10));
							cwareDetail.setHomeShowYear(cur.getString(12));
							cwareDetail.setMobileTitle(cur.getString(13));
							cwareDetail.setOpenTime(cur.getString(14));
							cwareDetail.setCourseOpenExplain(cur.getString(15));
							cwareDetail.setCourseOpenState(cur.getString(16));
							cwareDetail.setCwareTitle(cur.getString(17));
							cwareList.add(cwareDetail);
							if (cwareDetail.getEndTime().equalsIgnoreCase("0")&&byYear) {
								byYear = false;
							}
						}

						if (null != cwareList&&!cwareList.isEmpty()) {
							if (byYear) {
								rtnGroups(courseGroupList, courseGroup, cwareList);
							}
						}
						if (!byYear)
						{
							courseGroup.setName("视频");
							rtnGroups(courseGroupList, courseGroup, cwareList);
						}
						if(cur!=null)cur.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return courseGroupList;
	}

	// 兼容视频
	public static List<CourseGroup> getVideoCwares(String courseid, String uid) {
		// Returns at most one group under the fixed name, holding the user's visible chapters from
		// every year, or an empty list when nothing passes the filters.
		List<CourseGroup> courseGroupList = new ArrayList<CourseGroup>();
		try {
			CourseGroup courseGroup = new CourseGroup();
			courseGroup.setName("视频");
			// The soft-delete limit here is looser (under 10) than in the grouped list, and the
			// class_sequence join drops chapters that have no sequence entry.
			String sql = "select distinct(b.cwId),b.cid,b._id,b.CwareUrl,"// 0-3
					+ "b.cwarename,a.CwYear,a.CwClassName,a.teacherName,a.boardid,"// 4-8
					+ "a.siteCourseid,a.cwareImg,b.mobileopen,c.enddate,c.downloadopen,"// 9-13
					+ "a.progress,a.specialflag "// 14-15
					+ "from cware_detail as a "// a==cware_detail
					+ "inner join CWARE as b on a.CwID=b.cwID "// b==CWARE
					+ "inner join course_user_cware as c on b.cwId=c.cwID and b.cid=c.courseid "// c==course_user_cware
					+ "inner join  class_sequence as d "
					+ "on a.cwareClassID=d.id "
					+ "where b.cid in(?) and c.uid=? "
					+ " and  (c.deleted<10 or c.deleted is null) "
					+ "order by c.mobileopen desc,d.sequence asc";

			String s[] = { courseid,uid };
			Cursor cur = DatabaseUtil.getInstance().query(sql, s);
			List<CwareDetail> clist = new ArrayList<CwareDetail>();
			while (cur.moveToNext()) {
				CwareDetail c = new CwareDetail();
				c.setCwId(cur.getString(0));
				c.setCourseId(cur.getString(1));
				c.setCwareId(cur.getString(2));
				c.setCwareUrl(cur.getString(3));
				c.setCwareName(cur.getString(4));
				c.setMobileCourseOpen(cur.getString(11));
				c.setYearName(cur.getString(5));
				c.setCwareClassName(cur.getString(6));
				c.setTeacherName(cur.getString(7));
				c.setBoardId(cur.getString(8));
				c.setFileUrl(cur.getString(9));
				c.setCwareImg(cur.getString(10));
				c.setDateEnd(cur.getString(12));
				c.setDownload(cur.getInt(13));
				try {
					c.setVideoProgress(cur.getDouble(14));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rows with flag 2 are skipped, and then the same end-date rule as in the grouped
				// list applies.
				if(cur.getInt(15)!=2)
				{
					String enddate=cur.getString(12);
					if(TextUtils.isEmpty(enddate)||"null".equals(enddate)||CourseStore.isNotExpired(enddate))
					{
						clist.add(c);
					}
				}
			}
			if (null != clist&&!clist.isEmpty()) {
				courseGroup.setCourses(clist);
				courseGroupList.add(courseGroup);
			}
			if(cur!=null)cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return courseGroupList;
	}

	
	/**
	 * Keyed on CwID only. progress is stored as the text form of the video progress.
	 */
	public static void saveCwareDetail(CwareDetail cwareDetail) {
		// CwID alone is the key, so one metadata row is shared by every course that links to the
		// chapter.
		String[] where = { cwareDetail.getCwId() };
		ContentValues cv = new ContentValues();
		cv.put("CwID", cwareDetail.getCwId());
		cv.put("CwYear", cwareDetail.getYearName());
		cv.put("CwClassName", cwareDetail.getCwareClassName());
		cv.put("teacherName", cwareDetail.getTeacherName());
		cv.put("boardid", cwareDetail.getBoardId());
		// The description is stored under siteCourseid, and the list readers return that column as
		// the file URL.
		cv.put("siteCourseid", cwareDetail.getDescription());
		cv.put("cwareImg", cwareDetail.getCwareImg());
		cv.put("cwareClassID", cwareDetail.getCwareClassId());
		cv.put("progress", cwareDetail.getVideoProgress() + "");
		cv.put("specialflag", cwareDetail.getSpecialFlag());
		cv.put("cwaretitle", cwareDetail.getCwareTitle());
		cv.put("isMobileClass", cwareDetail.getMobileClass());
		cv.put("classOrder", cwareDetail.getClassOrder());
		cv.put("courseOpenExplain", cwareDetail.getCourseOpenExplain());
		cv.put("courseOpenState", cwareDetail.getCourseOpenState());
		cv.put("openTime", cwareDetail.getOpenTime());
		cv.put("mobileTitle", cwareDetail.getMobileTitle());
		cv.put("homeShowYear", cwareDetail.getHomeShowYear());

		int rows = DatabaseUtil.getInstance().update("cware_detail", cv, "CwID = ?",
				where);
		if (rows <= 0) {
			DatabaseUtil.getInstance().insert("cware_detail", null, cv);
		}

	}

	
	/**
	 * Moves every CWARE row from the old course id to the new one. course_user_cware keeps its own
	 * courseid, so the joins on b.cid=c.courseid match only once those rows carry the new id as
	 * well. Exceptions reach the caller.
	 */
	public static void updateCwareCourseId(String newcourseid, String oldcourseid) {
		String sql = "update cware set cid = ? where cid = ?";
		Object[] objs = { newcourseid, oldcourseid };
		DatabaseUtil.getInstance().execSqlWithArgs(sql, objs);
	}
	
	/**
	 * Attaches the list to the group and appends the group, even when the list is empty.
	 */
	private static void rtnGroups(List<CourseGroup> courseGroupList,
			CourseGroup courseGroup, List<CwareDetail> cwareList) {
		courseGroup.setCourses(cwareList);
		courseGroupList.add(courseGroup);
	}
}
