/*
 * Reads the local exam database through the shared DatabaseUtil singleton, and also does a few
 * writes that keep download flags, done-times counters and exam records in step. Center rows get a
 * download flag taken from their papers. Each paper row gets per-user counts of done,
 * unresolved-error and favorite questions from three member tables. Score records come either from
 * the score table, paged with an SQL limit, or from file names under a per-user temp directory on
 * external storage. Both score lists are then sorted again by creation day, newest first.
 */
package com.obdera.chinaacc.pad.exam.newexam.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamRecord;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperRecord;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.StorageUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ExamDbReader {

	/**
	 * Only open centers whose provideUser is an empty string are returned. A center's isDownload
	 * is set to "1" when at least one of its papers is flagged downloaded; otherwise it keeps
	 * whatever default ExamCenter gives it.
	 */
	public static ArrayList<ExamCenter> queryCenters(String courseId,
			String userID) {
		ArrayList<ExamCenter> localCenters = new ArrayList<ExamCenter>();
		String sql = "select centerid,centername,siteCourseId,sitecwid from qz_center " + " where openstatus = 1 and courseid = ? and provideUser ='' and userID = ?";
		String[] whereArgs = { courseId, userID };

		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		while (cursor.moveToNext()) {
			ExamCenter center = new ExamCenter();
			center.setCenterId(cursor.getString(0));
			center.setCenterName(cursor.getString(1));
			center.setSiteCourseId(cursor.getString(2));
			center.setSiteCwId(cursor.getString(3));
			// Runs one more query per center row to derive the flag from QZ_PAPER.
			if (hasDownloadedPaper(center.getCenterId())) {
				center.setIsDownload("1");
			}
			localCenters.add(center);
		}
		cursor.close();
		return localCenters;
	}

	/**
	 * The where clause matches on synstatus alone, so every score row with that status gets the
	 * same total score and spend time, not just one record.
	 */
	public static void updatePaperScore(String totalScore, int spendTime,
			String synstatus) {
		String sql = "update QZ_MEMBER_PAPER_SCORE set totalScore = ?, spendTime = ? where synstatus = ?";
		Object[] whereArgs = { totalScore, spendTime, synstatus };
		DatabaseUtil.getInstance().execSqlWithArgs(sql, whereArgs);
	}

	/**
	 * Only existence is checked: the first question row found for the paper is enough to return
	 * true.
	 */
	public static boolean hasPaperQuestions(String paperId) {
		String sql = "select paperID from qz_paper_question where paperID = ?";
		String[] whereArgs = { paperId };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		boolean found = cursor.moveToNext();
		cursor.close();
		return found;
	}

	/**
	 * True when the center has any paper whose isDownload column is 1.
	 */
	public static boolean hasDownloadedPaper(String centerID) {
		String sql = "select paperID from QZ_PAPER where centerID = ? and isDownload = 1";
		String[] whereArgs = { centerID };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		boolean found = cursor.moveToNext();
		cursor.close();
		return found;
	}

	/**
	 * Sets the flag that hasDownloadedPaper and queryCenters read back.
	 */
	public static void markPaperDownloaded(String paperId) {
		String sql = "update QZ_PAPER set isDownload = 1 where paperID = ?";
		String[] whereArgs = { paperId };
		DatabaseUtil.getInstance().execSqlWithArgs(sql, whereArgs);
	}

	/**
	 * Papers are returned in the table's sequence order, filtered by center only. userId is used
	 * just for the three per-user question counts.
	 */
	public static ArrayList<ExamPaper> queryPapers(String centerId,
			String userId) {
		ArrayList<ExamPaper> localPapers = new ArrayList<ExamPaper>();
		String sql = "select paperid,papername,paperviewid,paperviewname,quesnum,contesttimes,isDownload from qz_paper where centerid = ? order by sequence";

		String[] whereArgs = { centerId };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);

		ExamPaper paper = null;
		while (cursor.moveToNext()) {
			paper = new ExamPaper();
			paper.setPaperId(cursor.getInt(0));
			paper.setPaperName(cursor.getString(1));
			String paperViewID = cursor.getString(2);
			paper.setPaperViewId(paperViewID);
			paper.setPaperViewName(cursor.getString(3));
			int totalNum = cursor.getInt(4);
			paper.setQuesNum(totalNum);
			// Undone count is quesNum minus the distinct done questions. For example, 50 questions
			// with 12 done gives 38.
			paper.setUndoneNum(totalNum - countDoneQuestions(userId, paperViewID));
			paper.setErrorNum(countErrorQuestions(userId, paperViewID));
			paper.setFavNum(countFavoriteQuestions(userId, paperViewID));
			paper.setContestTimes(cursor.getInt(5));
			paper.setIsDownload(cursor.getString(6));
			localPapers.add(paper);
			// Flags a paper that is not marked downloaded but already has question rows. The
			// ExamPaper added above still carries the old value read from the cursor; the table
			// change shows on the next query.
			if (!("1").equals(paper.getIsDownload())) {
				if (hasPaperQuestions(paper.getPaperId() + "")) {
					markPaperDownloaded(paper.getPaperId() + "");
				}
			}
		}
		cursor.close();
		return localPapers;
	}

	/**
	 * Returns the first score record of the user with the given sync status,
	 * or null if there is none.
	 */
	public static PaperRecord queryLatestPaperScore(String userId,
			String newstate) {
		PaperRecord record = null;
		String sql = "select distinct(_id),totalscore,createtime,papername,paperviewid,synstatus, centername, paperid from qz_member_paper_score "
				+ "where userid = ? and synstatus = ?";
		String[] whereArgs = { userId, newstate };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		// Only the first row is read. With no order by clause, the database decides which row
		// comes first.
		if (cursor.moveToNext()) {
			record = new PaperRecord();
			record.setId(cursor.getString(0));
			record.setTotalScore(cursor.getString(1));
			record.setCreateTime(cursor.getString(2));
			record.setPaperName(cursor.getString(3));
			record.setPaperViewId(cursor.getString(4));
			record.setSynStatus(cursor.getString(5));
			String centerName = cursor.getString(6);
			record.setCenterName(centerName);
			record.setPaperId(cursor.getString(7));
		}
		cursor.close();
		return record;
	}

	public static ArrayList<PaperRecord> queryPaperScores(String userId,
			int start, int num, String subjectId) {
		ArrayList<PaperRecord> records = new ArrayList<PaperRecord>();
		// The limit is built from the arguments as offset start-1 and count num-start. For
		// example, start 1 and num 21 give "limit 0 ,20", and start 21 and num 41 give "limit 20
		// ,20".
		String sql = "select distinct(_id),totalscore,createtime,papername,paperviewid,synstatus, centername, paperid from qz_member_paper_score "
				+ "where userid = ? and subjectId = ? order by createtime desc" + " limit " + (start - 1) + " ," + (num - start);
		String[] whereArgs = { userId, subjectId };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		PaperRecord record = null;
		while (cursor.moveToNext()) {
			record = new PaperRecord();
			record.setId(cursor.getString(0));
			record.setTotalScore(cursor.getString(1));
			record.setCreateTime(cursor.getString(2));
			record.setPaperName(cursor.getString(3));
			record.setPaperViewId(cursor.getString(4));
			record.setSynStatus(cursor.getString(5));
			String centerName = cursor.getString(6);
			record.setCenterName(centerName);
			record.setPaperId(cursor.getString(7));

			records.add(record);

		}
		cursor.close();
		// Re-sorts the page by creation day. Collections.sort is stable, so records from the same
		// day keep the SQL createtime desc order.
		Collections.sort(records, new Comparator() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public int compare(Object arg0, Object arg1) {
				return compareCreateTime((PaperRecord) arg0, (PaperRecord) arg1);
			}

			@SuppressLint("SimpleDateFormat")
			public int compareCreateTime(PaperRecord arg0, PaperRecord arg1) {

				// Starts at 1, so when arg0 is the older day, or a date fails to parse, arg0 is
				// placed after arg1.
				int result = 1;
				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					// DateFormat.parse reads only the leading date. A value such as "2020-05-03
					// 10:15:00" parses to midnight of that day, so the time of day plays no part.
					Date d0 = simpleDateFormat.parse(arg0.getCreateTime());
					Date d1 = simpleDateFormat.parse(arg1.getCreateTime());
					long value = d0.getTime() - d1.getTime();
					// A positive difference ranks arg0 first and the same day compares as equal,
					// which gives descending order by day.
					if (value > 0) {
						result = -1;
					} else if (value == 0) {
						result = 0;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return result;
			}
		});
		return records;
	}

	/**
	 * Scores are listed from files, not from the database. The directory is external storage root
	 * + downloadpath property + "/exam_temp/_" + uid + "/" + synstatus. For example, uid 42 and
	 * synstatus "0" end in "exam_temp/_42/0". An unavailable SD card or a missing directory gives
	 * an empty list.
	 */
	public static ArrayList<PaperRecord> queryLocalPaperScores(
			Context mContext, String openid, String synstatus) {
		ArrayList<PaperRecord> records = new ArrayList<PaperRecord>();
		try {
			if (StorageUtil.isSdCardAvailable()) {
				String sdPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/";
				String tempFilePath = sdPath
						+ ConfigManager.getInstance().getProperties().getProperty("downloadpath") + "/exam_temp";
				String nPath = tempFilePath + "/" + "_" + UserSession.getUid() + "/"
						+ synstatus;
				File f = new File(nPath);
				if (f.exists() && f.isDirectory()) {
					String[] filessstr = f.list();
					int len = filessstr.length;
					PaperRecord record = null;
					for (int i = 0; i < len; i++) {
						String filename = filessstr[i];
						// file names are made of at least six "_"-separated parts
						String[] ss = filename.split("_");
						// Names with fewer than six parts are skipped.
						if (ss.length >= 6) {
							// The file path is rebuilt from the first six parts only. A name such
							// as "a_b_c_d_e_f_g" maps to "a_b_c_d_e_f", so the date comes from
							// that file.
							File file = new File(f.getPath() + "/" + ss[0]
									+ "_" + ss[1] + "_" + ss[2] + "_" + ss[3]
									+ "_" + ss[4] + "_" + ss[5]);
							record = new PaperRecord();
							// The record's creation time is the file's last-modified day, not a
							// time stored in the name.
							String creatTime = formatModifiedDate(file);
							record.setCreateTime(creatTime);
							record.setPaperName(ss[0]);
							record.setPaperViewId(ss[1]);
							record.setPaperId(ss[2]);
							record.setCenterName(ss[3]);
							record.setFileExtra(ss[4]);
							record.setFileSuffix(ss[5]);
							records.add(record);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same day-based descending order as in queryPaperScores.
		Collections.sort(records, new Comparator() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public int compare(Object arg0, Object arg1) {
				return compareCreateTime((PaperRecord) arg0, (PaperRecord) arg1);
			}

			@SuppressLint("SimpleDateFormat")
			public int compareCreateTime(PaperRecord arg0, PaperRecord arg1) {
				int result = 1;
				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date d0 = simpleDateFormat.parse(arg0.getCreateTime());
					Date d1 = simpleDateFormat.parse(arg1.getCreateTime());
					long value = d0.getTime() - d1.getTime();
					if (value > 0)
						result = -1;
					else if (value == 0)
						result = 0;
				} catch (java.text.ParseException e) {
					e.printStackTrace();

				}
				return result;
			}
		});
		return records;
	}

	/**
	 * Formats the last-modified time as yyyy-MM-dd in the default time zone. File.lastModified
	 * returns 0 for a missing file, which gives 1970-01-01 in UTC or 1969-12-31 in zones west of
	 * it.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatModifiedDate(File file) {
		String result = null;
		Calendar cal = Calendar.getInstance();
		long time = file.lastModified();
		cal.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		result = formatter.format(cal.getTime());
		return result;
	}

	public static int countDoneQuestions(String userId, String paperViewID) {
		// Distinct question ids mean a question answered several times counts once.
		String sql = "select count(distinct(questionid)) from qz_member_done_question where paperviewid = ? and userid = ?";
		// Concatenation turns a null paperViewID into the text "null", which is then matched
		// literally.
		String[] whereArgs = { paperViewID + "", userId };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		int num = 0;
		if (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;
	}

	public static int countErrorQuestions(String userId, String paperViewID) {
		// Only errors with resolved = 0 are counted, so resolved questions drop out of the error
		// number.
		String sql = "select count(distinct(questionid)) from qz_member_question_error where resolved = 0 and paperviewid = ? and userid = ?";
		String[] whereArgs = { paperViewID + "", userId };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		int num = 0;
		if (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;

	}

	public static int countFavoriteQuestions(String userId, String paperViewID) {
		String sql = "select count(distinct(questionid)) from qz_member_fav_ques where paperviewid = ? and userid = ?";
		String[] whereArgs = { paperViewID + "", userId };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		int num = 0;
		if (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;
	}

	// takes the center id first, unlike hasDoneTimesRecord and insertDoneTimes
	public static int queryDoneTimes(int centerId, int paperId) {
		// Stays 0 when no row exists for the pair, the same value a fresh insertDoneTimes row
		// holds.
		int times = 0;
		String sql = "select doneTimes from QZ_PAPER_DONETIMES where paperID = ? and centerID = ?";
		String[] whereArgs = { paperId + "", centerId + "" };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		if (cursor.moveToNext()) {
			times = cursor.getInt(0);
		}
		cursor.close();
		return times;

	}

	/**
	 * True when any row exists for the paper and center pair.
	 */
	public static boolean hasDoneTimesRecord(int paperId, int centerId) {
		boolean flag = false;
		String sql = "select * from QZ_PAPER_DONETIMES where paperID = ? and centerID = ?";
		String[] whereArgs = { paperId + "", centerId + "" };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		flag = cursor.moveToNext();
		cursor.close();
		return flag;
	}

	public static void insertDoneTimes(int paperId, int centerId) {
		// Always inserts a counter of 0 without checking for an existing row. Calling it twice for
		// a pair adds a second row unless the schema rejects it, and queryDoneTimes reads only the
		// first.
		String sql = "insert into QZ_PAPER_DONETIMES(paperID, centerID, doneTimes) values (?,?,0)";
		String[] whereArgs = { paperId + "", centerId + "" };
		DatabaseUtil.getInstance().execSqlWithArgs(sql, whereArgs);
	}

	// takes the center id first, unlike hasDoneTimesRecord and insertDoneTimes
	public static void updateDoneTimes(int centerId, int paperId, int times) {
		// Changes nothing when no row exists for the pair, so the row must already have been
		// inserted.
		String sql = "update QZ_PAPER_DONETIMES set doneTimes = ? where paperID = ? and centerID = ?";
		Object[] whereArgs = { times, paperId, centerId };
		DatabaseUtil.getInstance().execSqlWithArgs(sql, whereArgs);
	}

	/**
	 * Returns null when no record exists for the score id and user. Otherwise the two keys are
	 * copied into the result.
	 */
	public static ExamRecord queryExamRecord(String paperScoreId, String userId) {
		ExamRecord record = null;
		String sql = "select quesAnswerNum,quesRightNum,quesTotalNum,totalScore,totalTime from exam_record where paperScoreID = ? and userID = ?";
		String[] whereArgs = { paperScoreId, userId };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, whereArgs);
		if (cursor.moveToNext()) {
			record = new ExamRecord();
			record.setQuesAnswerNum(cursor.getInt(0));
			record.setQuesRightNum(cursor.getInt(1));
			record.setQuesTotalNum(cursor.getInt(2));
			record.setTotalScore(cursor.getString(3));
			record.setTotalTime(cursor.getInt(4));
			record.setPaperScoreId(paperScoreId);
			record.setUserId(userId);
		}
		cursor.close();
		return record;
	}

	public static void saveExamRecord(ExamRecord record) {
		String paperScoreID = record.getPaperScoreId();
		String userID = record.getUserId();
		String[] whereArgs = { paperScoreID, userID };
		ContentValues values = new ContentValues();
		values.put("quesAnswerNum", record.getQuesAnswerNum());
		values.put("quesRightNum", record.getQuesRightNum());
		values.put("quesTotalNum", record.getQuesTotalNum());
		values.put("totalScore", record.getTotalScore());
		values.put("totalTime", record.getTotalTime());
		values.put("userID", record.getUserId());
		values.put("paperScoreID", record.getPaperScoreId());
		// Upsert: updates the row keyed by paper score id and user, and inserts only when the
		// update reports no rows changed.
		if (DatabaseUtil.getInstance().update("exam_record", values,
				"paperScoreID = ? and userID = ?", whereArgs) <= 0) {
			DatabaseUtil.getInstance().insert("exam_record", null, values);
		}
	}

}
