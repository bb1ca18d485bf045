/*
 * Brings an existing SQLite database up to the current column layout by adding any missing
 * columns, one private step per table, run in sequence by upgrade(). Each step reads the table's
 * CREATE statement from sqlite_master through the DatabaseUtil singleton and lowercases it. It
 * then issues ALTER TABLE ... ADD COLUMN for each expected column name not found in that text.
 * SQLite rewrites the stored CREATE text when a column is added, so a second run finds every name
 * and changes nothing. A table that does not exist yields no row and is left alone. Steps share
 * only the DatabaseUtil singleton, and none reads another step's results.
 */
package com.obdera.chinaacc.pad.app.db;

import android.content.Context;
import android.database.Cursor;

import com.obdera.framework.database.DatabaseInitializer;
import com.obdera.framework.database.DatabaseUtil;

/**
 * 数据库升级
 */
public class SchemaUpgrader extends DatabaseInitializer {

	/**
	 * Hands the context to DatabaseInitializer; upgrade() below is the hook this subclass supplies
	 * to it.
	 */
	public SchemaUpgrader(Context context) {
		super(context);
	}

	/**
	 * Looks the table up under both its lower- and upper-case spelling, because '=' on tbl_name
	 * compares text case-sensitively in SQLite.
	 */
	private void upgradeQzQuestion() {
		Cursor cursor = DatabaseUtil.getInstance().query(
			"SELECT sql FROM sqlite_master where tbl_name='qz_question' or tbl_name='QZ_QUESTION'", null);
		// moveToFirst returns false when no such table exists, and the step then only closes the
		// cursor.
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			// The test is a substring search over the whole lowercased statement. For example, a
			// stored definition containing "splitScore INTEGER" becomes "...splitscore integer..."
			// and matches, so the column is not added again.
			if (!sql.toLowerCase().contains("splitscore")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE qz_question add column splitScore INTEGER");
			}
		}
		cursor.close();
	}

	/**
	 * Adds CourseName and CourseID to the user table when they are absent from its definition.
	 */
	private void upgradeUser() {
		Cursor cursor = DatabaseUtil.getInstance().query(
			"SELECT sql FROM sqlite_master where tbl_name='user' or tbl_name='USER'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			// ALTER TABLE USER also reaches a table created as "user", because SQLite matches
			// table names in statements without regard to case.
			if (!sql.toLowerCase().contains("coursename")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE USER add column CourseName TEXT");
			}
			// Both checks read the same sql string fetched once, so adding CourseName first does
			// not change the outcome of the CourseID check.
			if (!sql.toLowerCase().contains("courseid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE USER add column CourseID TEXT");
			}

		}
		cursor.close();
	}

	/**
	 * Adds up to four columns to COURSE_USER_CWARE. Each check is independent, so any subset can
	 * be added in one run.
	 */
	private void upgradeCourseUserCware() {
		Cursor cursor = DatabaseUtil.getInstance().query(
			"SELECT sql FROM sqlite_master where tbl_name='COURSE_USER_CWARE' or tbl_name='course_user_cware'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("mobileopen")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE COURSE_USER_CWARE add column mobileopen TEXT");
			}
			if (!sql.toLowerCase().contains("deleted")) {
				// No default is given for these columns, so rows that already exist get NULL in
				// each newly added column.
				DatabaseUtil.getInstance().execSql("ALTER TABLE COURSE_USER_CWARE add column deleted NUMERIC");
			}
			if (!sql.toLowerCase().contains("enddate")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE COURSE_USER_CWARE add column enddate TEXT");
			}
			if (!sql.toLowerCase().contains("downloadopen")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE COURSE_USER_CWARE add column downloadopen NUMERIC");
			}

		}
		cursor.close();
	}

	/**
	 * The ALTER statements use both spellings of the table name, and all of them refer to the same
	 * table because table names are matched without regard to case.
	 */
	private void upgradeCourseUserCourse() {
		Cursor cursor = DatabaseUtil.getInstance().query(
			"SELECT  sql FROM sqlite_master where tbl_name='COURSE_USER_COURSE' or tbl_name='course_user_course'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("enddate")) {
				DatabaseUtil.getInstance().execSql("alter table course_user_course add column enddate TEXT");
			}
			if (!sql.toLowerCase().contains("boardid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE COURSE_USER_COURSE add column boardid TEXT");
			}
			if (!sql.toLowerCase().contains("deleted")) {
				DatabaseUtil.getInstance().execSql("alter table course_user_course add column deleted NUMERIC");
			}
			if (!sql.toLowerCase().contains("courseeduid")) {
				DatabaseUtil.getInstance().execSql("alter table course_user_course add column courseeduid TEXT");
			}
			if (!sql.toLowerCase().contains("subjectname")) {
				DatabaseUtil.getInstance().execSql("alter table course_user_course add column subjectname TEXT");
			}
			if (!sql.toLowerCase().contains("disporder")) {
				DatabaseUtil.getInstance().execSql("alter table course_user_course add column disporder TEXT");
			}

		}
		cursor.close();
	}

	/**
	 * The IN list covers three spellings, including a mixed-case one, since the tbl_name
	 * comparison is case-sensitive. Only the first matching row's sql is read.
	 */
	private void upgradeCWAREINNERLISTVIDEO() {
		Cursor cursor = DatabaseUtil.getInstance().query(
			"SELECT  sql FROM sqlite_master where tbl_name in ('cware_innerlistvideo','CWARE_INNERLISTVIDEO','Cware_InnerListVideo')", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			// Names are compared in lowercase, so mixed-case columns such as videoHDurl and
			// videoOrder are written in lowercase in their checks.
			if (!sql.toLowerCase().contains("deleted")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column deleted NUMERIC");
			}
			if (!sql.toLowerCase().contains("videohdurl")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column videoHDurl TEXT");
			}
			if (!sql.toLowerCase().contains("videoname_part")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column videoname_part TEXT");
			}
			if (!sql.toLowerCase().contains("length")) {
				DatabaseUtil.getInstance().execSql("alter table cware_innerlistvideo add column length NUMERIC");
			}
			if (!sql.toLowerCase().contains("partid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column partid TEXT");
			}
			if (!sql.toLowerCase().contains("demotype")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column demotype TEXT");
			}
			if (!sql.toLowerCase().contains("zipvideohdurl")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column zipvideohdurl TEXT");
			}
			if (!sql.toLowerCase().contains("zipvideourl")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column zipvideourl TEXT");
			}
			if (!sql.toLowerCase().contains("zipaudiourl")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column zipaudiourl TEXT");
			}
			if (!sql.toLowerCase().contains("videoorder")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column videoOrder NUMERIC");
			}
			if (!sql.toLowerCase().contains("videotype")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column videoType TEXT");
			}
			if (!sql.toLowerCase().contains("modtime")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE cware_innerlistvideo add column modTime TEXT");
			}
		}
		cursor.close();
	}

	/**
	 * Looks up three spellings of the table, then adds cid and mobileopen when they are missing.
	 */
	private void upgradeCWARE() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT  sql FROM sqlite_master where tbl_name in ('CWARE','cware','Cware')", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("cid")) {
				DatabaseUtil.getInstance().execSql("alter table cware add column cid TEXT");
			}
			if (!sql.toLowerCase().contains("mobileopen")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE CWARE add column mobileopen TEXT");
			}


		}
		cursor.close();
	}

	/**
	 * Adds up to twelve columns to cware_detail, each guarded by the lowercase form of its name,
	 * for example cwareClassID is checked as "cwareclassid".
	 */
	private void upgradeCWARE_DETAIL() {
		Cursor cursor = DatabaseUtil.getInstance().query(
			"SELECT  sql FROM sqlite_master where tbl_name='CWARE_DETAIL' or tbl_name='cware_detail'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("videotype")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column videoType TEXT");
			}
			if (!sql.toLowerCase().contains("cwareclassid")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column cwareClassID NUMERIC");
			}
			if (!sql.toLowerCase().contains("progress")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column progress TEXT");
			}
			if (!sql.toLowerCase().contains("specialflag")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column specialflag NUMERIC");
			}
			if (!sql.toLowerCase().contains("cwaretitle")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column cwaretitle TEXT");
			}
			if (!sql.toLowerCase().contains("ismobileclass")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column isMobileClass NUMERIC");
			}
			if (!sql.toLowerCase().contains("classorder")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column classOrder NUMERIC");
			}
			if (!sql.toLowerCase().contains("courseopenexplain")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column courseOpenExplain TEXT");
			}
			if (!sql.toLowerCase().contains("courseopenstate")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column courseOpenState TEXT");
			}
			if (!sql.toLowerCase().contains("opentime")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column openTime TEXT");
			}
			if (!sql.toLowerCase().contains("mobiletitle")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column mobileTitle TEXT");
			}
			if (!sql.toLowerCase().contains("homeshowyear")) {
				DatabaseUtil.getInstance().execSql("alter table cware_detail add column homeShowYear TEXT");
			}


		}
		cursor.close();
	}

	/**
	 * Adds the NUMERIC columns size and downloadsize to the download table.
	 */
	private void upgradeDOWNLOAD() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT sql FROM sqlite_master where tbl_name='download' or tbl_name='DOWNLOAD'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("size")) {
				DatabaseUtil.getInstance().execSql("alter table download add column size NUMERIC");
			}
			if (!sql.toLowerCase().contains("downloadsize")) {
				DatabaseUtil.getInstance().execSql("alter table download add column downloadsize NUMERIC");
			}

		}
		cursor.close();
	}

	/**
	 * Adds outchapterID as TEXT and partOrder as NUMERIC to video_part.
	 */
	private void upgradeVideoPart() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT  sql FROM sqlite_master where tbl_name='video_part' or tbl_name='VIDEO_PART'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("outchapterid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE video_part add column outchapterID TEXT");
			}
			if (!sql.toLowerCase().contains("partorder")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE video_part add column partOrder NUMERIC");
			}
		}
		cursor.close();
	}

	/**
	 * Only the exact spelling QZ_MEMBER_FAV_QUES is looked up. A table stored under another case
	 * gives no row, and the step then adds nothing.
	 */
	private void upgradeQzMemberFavQues() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT sql FROM sqlite_master where tbl_name='QZ_MEMBER_FAV_QUES'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("paperviewid")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_MEMBER_FAV_QUES add column paperViewID NUMERIC");
			}
			if (!sql.toLowerCase().contains("pointid")) {
				// SQLite gives VARCHAR(50) TEXT affinity and does not enforce the length.
				DatabaseUtil.getInstance().execSql("alter table QZ_MEMBER_FAV_QUES add column pointid VARCHAR(50)");
			}
			if (!sql.toLowerCase().contains("parentcontent")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_MEMBER_FAV_QUES add column parentContent TEXT");
			}
			if (!sql.toLowerCase().contains("subjectid")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_MEMBER_FAV_QUES add column subjectId TEXT");
			}

		}
		cursor.close();
	}

	/**
	 * Like the favourites step, this looks up only the upper-case table name. Here pointid is
	 * added as NUMERIC rather than VARCHAR(50).
	 */
	private void upgradeQzMemberQuestionError() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT sql FROM sqlite_master where tbl_name='QZ_MEMBER_QUESTION_ERROR'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);

			if (!sql.toLowerCase().contains("pointid")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_MEMBER_QUESTION_ERROR add column pointid NUMERIC");
			}
			if (!sql.toLowerCase().contains("parentcontent")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_MEMBER_QUESTION_ERROR add column parentContent TEXT");
			}
			if (!sql.toLowerCase().contains("subjectid")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_MEMBER_QUESTION_ERROR add column subjectId TEXT");
			}
		}
		cursor.close();
	}

	/**
	 * Adds up to five columns to qz_member_paper_score. The check for each one runs against the
	 * same definition text.
	 */
	private void upgradeQzMemberPaperScore() {
		Cursor cursor = DatabaseUtil.getInstance().query(
			"SELECT sql FROM sqlite_master where tbl_name='qz_member_paper_score' or tbl_name='QZ_MEMBER_PAPER_SCORE'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("paperscoreid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE qz_member_paper_score add column paperscoreid NUMERIC");
			}
			if (!sql.toLowerCase().contains("subjectid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE qz_member_paper_score add column subjectId TEXT");
			}
			if (!sql.toLowerCase().contains("paperid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE qz_member_paper_score add column paperid TEXT");
			}
			if (!sql.toLowerCase().contains("papername")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE qz_member_paper_score add column papername TEXT");
			}
			if (!sql.toLowerCase().contains("centername")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE qz_member_paper_score add column centerName TEXT");
			}
		}
		cursor.close();
	}

	/**
	 * Adds up to eight columns to QZ_PAPER, and is matched only under the upper-case name.
	 * paperID, paperViewID, sequence, paperOpenStatus and quesNum are INTEGER; the rest are TEXT.
	 */
	private void upgradeQzPaper() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT  sql FROM sqlite_master where tbl_name='QZ_PAPER'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("paperid")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_PAPER add column paperID INTEGER");
			}
			if (!sql.toLowerCase().contains("paperviewid")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_PAPER add column paperViewID INTEGER");
			}
			if (!sql.toLowerCase().contains("paperviewname")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_PAPER add column paperViewName TEXT");
			}
			if (!sql.toLowerCase().contains("sequence")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_PAPER add column sequence INTEGER");
			}
			if (!sql.toLowerCase().contains("paperopenstatus")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_PAPER add column paperOpenStatus INTEGER");
			}
			if (!sql.toLowerCase().contains("quesnum")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_PAPER add column quesNum INTEGER");
			}
			if (!sql.toLowerCase().contains("isdownload")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_PAPER add column isDownload TEXT");
			}
			if (!sql.toLowerCase().contains("contesttimes")) {
				DatabaseUtil.getInstance().execSql("alter table QZ_PAPER add column contesttimes TEXT");
			}
		}
		cursor.close();
	}

	/**
	 * Adds sitecourseid and sequence as NUMERIC and sitecwid as TEXT to qz_center.
	 */
	private void upgradeQzCenter() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT sql FROM sqlite_master where tbl_name='qz_center' or tbl_name='QZ_CENTER'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("sitecourseid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE qz_center add column sitecourseid NUMERIC");
			}
			if (!sql.toLowerCase().contains("sequence")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE qz_center add column sequence NUMERIC");
			}
			if (!sql.toLowerCase().contains("sitecwid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE qz_center add column sitecwid TEXT");
			}

		}
		cursor.close();
	}

	/**
	 * Adds boardid to topic when it is missing.
	 */
	private void upgradeTopic() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT sql FROM sqlite_master where tbl_name='topic' or tbl_name='TOPIC'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("boardid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE topic add column boardid TEXT");
			}

		}
		cursor.close();
	}

	/**
	 * Adds dispOrder to topic_subject when it is missing.
	 */
	private void upgradeTopicSubject() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT sql FROM sqlite_master where tbl_name='topic_subject' or tbl_name='TOPIC_SUBJECT'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("disporder")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE topic_subject add column dispOrder NUMERIC");
			}
		}
		cursor.close();
	}

	/**
	 * Adds four columns to faq_question. The VARCHAR lengths get TEXT affinity in SQLite and are
	 * not enforced.
	 */
	private void upgradeFaqQuestion() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT  sql FROM sqlite_master where tbl_name='FAQ_QUESTION' or tbl_name='faq_question'",
			null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("teachername")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE faq_question add column teacherName TEXT");
			}
			if (!sql.toLowerCase().contains("source")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE faq_question add column source VARCHAR(100)");
			}
			if (!sql.toLowerCase().contains("draftid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE faq_question add column draftid VARCHAR(20)");
			}
			if (!sql.toLowerCase().contains("questionamrpath")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE faq_question add column questionamrpath VARCHAR(20)");
			}
		}
		cursor.close();
	}

	private void upgradeFaqQuestionInfo() {
		Cursor cursor = DatabaseUtil.getInstance().query(
			"SELECT sql FROM sqlite_master where tbl_name = 'FAQ_QUESTION_INFO' or tbl_name = 'faq_question_info'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			// When TopicID is missing, every row in the table is deleted before the column is
			// added, so the table is left empty. Once the column exists, later runs skip both
			// statements and keep the data.
			if (!sql.toLowerCase().contains("topicid")) {
				DatabaseUtil.getInstance().execSql("delete from FAQ_QUESTION_INFO");
				DatabaseUtil.getInstance().execSql("alter table FAQ_QUESTION_INFO add column TopicID TEXT");
			}
		}
		cursor.close();
	}

	/**
	 * Adds four columns to history. The comparison text is lowercased, so the column
	 * GongJianSynStatus is checked as "gongjiansynstatus".
	 */
	private void upgradeHistory() {
		Cursor cursor = DatabaseUtil.getInstance().query("SELECT sql FROM sqlite_master where tbl_name='history' or tbl_name='HISTORY'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("subjectid")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE history add column subjectid TEXT");
			}
			if (!sql.toLowerCase().contains("synstatus")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE history add column synstatus NUMERIC");
			}
			if (!sql.toLowerCase().contains("isgongjian")) {
				DatabaseUtil.getInstance().execSql("ALTER TABLE history add column isGongJian NUMERIC");
			}
			if (!sql.toLowerCase().contains("gongjiansynstatus")) {
				// The default 0 gives rows that already exist the value 0 in this column instead
				// of NULL.
				DatabaseUtil.getInstance().execSql("ALTER TABLE history add column GongJianSynStatus NUMERIC default 0");
			}
		}
		cursor.close();
	}

	/**
	 * Runs the table steps in a fixed order. No step catches exceptions, so one thrown by any step
	 * ends upgrade() there and passes to the caller, leaving the later tables unaltered in that
	 * run. Each step checks before it alters, so running the whole sequence again adds only what
	 * is still missing.
	 */
	@Override
	protected void upgrade() throws Exception {
		upgradeUser();
		upgradeHistory();
		upgradeCourseUserCourse();
		upgradeCourseUserCware();
		upgradeCWAREINNERLISTVIDEO();
		upgradeVideoPart();
		upgradeCWARE();
		upgradeCWARE_DETAIL();
		upgradeDOWNLOAD();
		upgradeQzMemberFavQues();
		upgradeQzMemberQuestionError();
		upgradeQzMemberPaperScore();
		upgradeQzPaper();
		upgradeQzCenter();
		upgradeQzQuestion();
		upgradeFaqQuestion();
		upgradeFaqQuestionInfo();
		upgradeTopicSubject();
		upgradeTopic();

	}

}
