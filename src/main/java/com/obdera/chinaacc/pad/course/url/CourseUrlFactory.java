/*
 * Builds request URLs for each CourseRequestType. getUrl joins the "courseapi" base with an
 * interface path chosen per type from the configuration properties, then appends the query map
 * from buildParams. buildParams gathers session, version and token values and hashes a
 * concatenation specific to each type into pkey. The factory is a lazily created singleton.
 */
package com.obdera.chinaacc.pad.course.url;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.basetype.BaseSettings;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class CourseUrlFactory extends BaseSettings {

	private static CourseUrlFactory instance;
	/**
	 * Filled only inside getInstance when no instance exists yet; getUrl reads it, so the first
	 * instance has to come from getInstance.
	 */
	private static Properties properties2 = null;

	public CourseUrlFactory() {
		instance = this;
	}

	/**
	 * Synchronized so that concurrent first calls create one instance and load properties2 once.
	 */
	public synchronized static CourseUrlFactory getInstance() {
		if (instance == null) {
			instance = new CourseUrlFactory();
			properties2 = ConfigManager.getInstance().getProperties();
		}
		return instance;
	}

	public String getUrl(RequestType type) {
		CourseRequestType q = (CourseRequestType) type;
		AppConfig2 config = q.config;
		String qurl = "";
		// Each case appends its own interface key to the same base; a missing property comes back
		// as null, which string concatenation turns into the text "null".
		switch (q) {
		case MAJOR_LIST:
			qurl = properties2.getProperty("courseapi")
					+ properties2.getProperty("COURSE_MAJOR_INTERFACE");
			break;
		case SUBJECT_LIST:
			qurl = properties2.getProperty("courseapi")
					+ properties2.getProperty("COURSE_MYSUBJECT_INTERFACE");
			break;
		case COURSE_STUDY_INFO:
			qurl = properties2.getProperty("courseapi")
					+ properties2.getProperty("COURSE_GETUSERSTUDYINFO");
			break;
		case CWARE:
			qurl = properties2.getProperty("courseapi")
					+ properties2.getProperty("COURSE_CWARE_INTERFACE");
			break;
		case CWARE_FREE:
			qurl = properties2.getProperty("courseapi")
					+ properties2.getProperty("COURSE_SUBJECT_INTERFACE");
			break;
		case VIDEO_LIST:
			qurl = properties2.getProperty("courseapi")
					+ properties2.getProperty("COURSE_MYVIDEO_INTERFACE");
		default:
			break;
		}
		// The query comes from buildParams, which reads the clock and, for some types, a random
		// generator, so two calls for the same type can give different URLs.
		String result = StringUtil.buildUrl(qurl, buildParams(type));
		Logger.log("CourseUrlFactory", q.name() + " COURSEURL = " + result);
		return result;
	}

	/**
	 * Returns a new map on each call. In every case pkey is HashUtil.hash of values concatenated
	 * in an order specific to that case, so changing any concatenation changes the pkey value.
	 */
	public Map<String, String> buildParams(RequestType type) {
		CourseRequestType q = (CourseRequestType) type;
		HashMap<String, String> map = new HashMap<String, String>();
		// 基本参数
		String userId = UserSession.getUid();
		// One timestamp feeds both the hashed string and the time parameter, so the two match
		// within a call.
		String time = DateUtil.format(new Date());
		String appKey = VersionUtil.getAppKey(BaseApplication.appContext);
		String version = VersionUtil.getVersionName(BaseApplication.appContext);
		String appTime = AppConfig2.getInstance().getTokenKey();
		// properties is inherited from BaseSettings and is separate from the properties2 used by
		// getUrl.
		String appKey1 = properties.getProperty("PERSONAL_KEY3");
		String ltime = AppConfig2.getInstance().getLtime();
		// uid holds UserSession.getSid() and is sent as sid, while userId holds getUid().
		String uid = UserSession.getSid();
		switch (q) {
		case MAJOR_LIST:
			String tempStr = "0";
			// For example, with time T, token key A and key K, preStr is "0"+T+A+K.
			String preStr = tempStr + time + appTime + appKey1;
			String md5Key = HashUtil.hash(preStr);
			map.put("ltime", AppConfig2.getInstance().getLtime());
			map.put("pkey", md5Key);
			map.put("time", time);
			map.put("uid", "");
			map.put("seltype", "");
			map.put("deviceID", "0");
			break;
		case SUBJECT_LIST:
			// 查询已购课程参数
			String preKey = uid + "7" + version + time + appKey1 + appTime;
			String mdKey = HashUtil.hash(preKey);
			// A fresh random long is drawn on each call.
			map.put("_t", String.valueOf(new Random().nextLong()));
			map.put("appkey", appKey);
			map.put("ltime", ltime);
			map.put("pkey", mdKey);
			map.put("platformSource", "7");
			map.put("time", time);
			map.put("sid", uid);
			map.put("version", version);
			break;
		case COURSE_STUDY_INFO:
			// 查看学习信息
			String subjectId = UserSession.getSubjectId();
			String preKey1 = userId + subjectId + "7" + version + appKey1
					+ appTime + time;
			String mdKey1 = HashUtil.hash(preKey1);
			map.put("ltime", ltime);
			map.put("pkey", mdKey1);
			map.put("subjectID", subjectId);
			map.put("userID", userId);
			map.put("time", time);
			map.put("platformSource", "7");
			map.put("version", version);
			break;
		case CWARE:
			map.put("appkey", appKey);
			map.put("eduSubjectID", UserSession.getSubjectId());
			map.put("ltime", ltime);
			map.put("time", time);
			map.put("sid", uid);
			map.put("platformSource", "7");
			map.put("version", version);
			map.put("vflag", "1");
			map.put("fordown", "");
			String preStr1 = uid + UserSession.getSubjectId() + "7" + version + appKey1
					+ appTime + time;
			String mdstr = HashUtil.hash(preStr1);
			map.put("pkey", mdstr);
			break;
		case CWARE_FREE:
			String preKey2 = UserSession.getSubjectId() + "7" + version + time + appTime
					+ appKey1;
			String mdKey2 = HashUtil.hash(preKey2);
			map.put("pkey", mdKey2);
			map.put("time", time);
			map.put("courseID", UserSession.getSubjectId());
			map.put("platformSource", "7");
			map.put("version", version);
			map.put("ltime", ltime);
			break;
		case VIDEO_LIST:
			// Read as "CwID" from the enum's stored extras, so putParam("CwID", ...) must run on
			// VIDEO_LIST first; the value is sent back under the name "cwID".
			String cwareId = type.getParams().get("CwID");
			String getType = "1";
			// getType is "2" when the session reports a purchase and "1" otherwise, and it leads
			// the hashed string, as in "2"+username+cwareId+"7"+version and so on.
			if (UserSession.isBuy()) {
				getType = "2";
			}
			String username = UserSession.getUserName();
			String preKey3 = getType + username + cwareId + "7" + version + time
					+ appTime + appKey1;
			String mdKey3 = HashUtil.hash(preKey3);
			map.put("cwID", cwareId);
			map.put("freeOpenVersion", "");
			map.put("getType", getType);
			map.put("innerCwareID", "");
			map.put("ltime", AppConfig2.getInstance().getLtime());
			map.put("pkey", mdKey3);
			map.put("platformSource", "7");
			map.put("time", time);
			map.put("username", username);
			map.put("version", version);
			map.put("cdn", "1");
			map.put("videoType", "0");
			map.put("random", String.valueOf(new Random().nextLong()));
			break;
		}
		return map;
	}
}
