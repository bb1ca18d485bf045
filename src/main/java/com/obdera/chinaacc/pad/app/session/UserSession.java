package com.obdera.chinaacc.pad.app.session;

/**
 * 当前会话：登录用户与所选专业、科目、课程，各页面共用
 */
public class UserSession {

	private static boolean login;
	private static String uid = "";
	private static String sid = "";
	private static String userName = "";

	private static String majorId = "";
	private static String majorName = "";
	private static boolean subjectSelected;
	private static String subjectId = "";
	private static String subjectName = "";
	private static String courseId = "";
	private static String courseName = "";
	/** 当前课程是否已购买 */
	private static boolean buy;
	/** 当前课程是否做过试卷 */
	private static boolean examDone;

	public static boolean isLogin() {
		return login;
	}

	public static void setLogin(boolean isLogin) {
		login = isLogin;
	}

	public static String getUid() {
		return uid;
	}

	public static void setUid(String id) {
		uid = id;
	}

	public static String getSid() {
		return sid;
	}

	public static void setSid(String id) {
		sid = id;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public static String getMajorId() {
		return majorId;
	}

	public static void setMajorId(String id) {
		majorId = id;
	}

	public static String getMajorName() {
		return majorName;
	}

	public static void setMajorName(String name) {
		majorName = name;
	}

	public static boolean isSubjectSelected() {
		return subjectSelected;
	}

	public static void setSubjectSelected(boolean selected) {
		subjectSelected = selected;
	}

	public static String getSubjectId() {
		return subjectId;
	}

	public static void setSubjectId(String id) {
		subjectId = id;
	}

	public static String getSubjectName() {
		return subjectName;
	}

	public static void setSubjectName(String name) {
		subjectName = name;
	}

	public static String getCourseId() {
		return courseId;
	}

	public static void setCourseId(String id) {
		courseId = id;
	}

	public static String getCourseName() {
		return courseName;
	}

	public static void setCourseName(String name) {
		courseName = name;
	}

	public static boolean isBuy() {
		return buy;
	}

	public static void setBuy(boolean isBuy) {
		buy = isBuy;
	}

	public static void setExamDone(boolean done) {
		examDone = done;
	}

	/** 课件只按一个“视频”分组显示，不分年份、分类 */
	private static boolean videoOnly;

	public static boolean isVideoOnly() {
		return videoOnly;
	}
}
