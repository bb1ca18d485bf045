/*
 * Turns an ExamApiType, and the parameters already put on it, into a signed request URL.
 * getApiPath joins the configured base URL with the endpoint path looked up for the type.
 * buildParams hashes a per-type string of user id, request values, platform, version, time,
 * session key and salt into pkey, then writes the shared fields onto the type's parameter map.
 * appendQueryParams adds that map as a query string. Callers must put each request-specific
 * parameter on the type before buildUrl, because the signature reads them from the same map it
 * then returns.
 */
package com.obdera.chinaacc.pad.exam.newexam.api;

import android.net.Uri;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.basetype.BaseSettings;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ExamUrlBuilder extends BaseSettings {
	/**
	 * The version and platform are read once when the class loads; the session key is read again
	 * by buildParams, so a token refreshed later signs with its own key.
	 */
	private static String appVersion = VersionUtil.getPackageInfo(BaseApplication.appContext).versionName;// 版本号
	private static String platformSource = "7";// 平台来源
	private static String sessionKey = AppConfig2.getInstance().getTokenKey();
	private static ExamUrlBuilder instance;

	/**
	 * Each construction replaces the shared instance, so getInstance returns whichever builder was
	 * created last. getInstance creates a builder only when none exists yet.
	 */
	public ExamUrlBuilder() {
		ExamUrlBuilder.instance = this;
	}

	public static synchronized ExamUrlBuilder getInstance() {
		if (instance == null) {
			instance = new ExamUrlBuilder();
		}
		return instance;
	}

	/**
	 * Java evaluates arguments left to right, so the path is resolved before the parameters are
	 * signed. The URL carries every parameter on the type, including any left from earlier calls.
	 */
	public String buildUrl(RequestType apiType) {
		return appendQueryParams(getApiPath(apiType), buildParams(apiType));
	}

	public String getApiPath(RequestType apiType) {
		// Any RequestType other than ExamApiType fails this cast with ClassCastException. The
		// switch picks a property key, not a path. For SAVE_FAV_QUESTIONS, the value of
		// EXAM_QZ_SAVE_FAV_QUESTIONS is appended directly to the examapi value, with no separator
		// added here.
		ExamApiType type = (ExamApiType) apiType;

		String appendUrl = "";// 数据请求接口
		String url = "";// 请求的接口
		String baseUrl = ConfigManager.getInstance().getProperties().getProperty("examapi");// 基本URL
		// 根据接口的枚举类型，构造相应的URL
		switch (type) {
		case SAVE_FAV_QUESTIONS:
			appendUrl = "EXAM_QZ_SAVE_FAV_QUESTIONS";
			break;
		case SAVE_BATCH_FAVQUESTIONS:
			appendUrl = "EXAM_SAVE_BATCH_FAVQUESTIONS";
			break;
		case SAVE_ERROR_QUESTIONS:
			appendUrl = "EXAM_QZ_SAVE_ERROR_QUESTIONS";
			break;
		case UPDATE_ERROR_QUESTION:
			appendUrl = "EXAM_QZ_UPDATE_ERROR_QUESTION";
			break;
		case SAVE_POINTTEXT_QZ_RESULT:
			appendUrl = "EXAM_SAVE_POINTTEXT_QZ_RESULT";
			break;

		case GET_MY_FAVORITE:
			appendUrl = "EXAM_NEW_GET_MY_FAVORITE";
			break;
		case DELETE_FAV_QUESTIONS:
			appendUrl = "EXAM_QZ_DELETE_FAV_QUESTIONS";
			break;
		case GET_MY_ERROR_QUESTIONS:
			appendUrl = "EXAM_NEW_GET_MY_ERROR_QUESTIONS";
			break;
		case GET_QUESTION_BY_POINTID:
			appendUrl = "EXAM_QZ_GET_QUESTION_BY_POINTID";
			break;
		case GET_QUESTION_BY_SITECOURSEID:
			appendUrl = "EXAM_QZ_GET_QUESTION_BY_SITECOURSEID";
			break;
		case GET_MYERRORQUES_BY_SITECOURSE:
			appendUrl = "EXAM_QZ_GET_MYERRORQUES_BY_SITECOURSE";
			break;
		case GET_MYERRORQUES_BY_POINT:
			appendUrl = "EXAM_QZ_GET_MYERRORQUES_BY_POINT";
			break;
		case GET_QUESTION_BY_EDUSUBJECTID:
			appendUrl = "EXAM_GET_QUESTION_BY_EDUSUBJECTID";// 根据类型：收藏或者错题
			break;
		case REMOVE_ERROR_QUESTIONS:
			appendUrl = "EXAM_REMOVE_ERROR_QUESTIONS";// 移除错题
			break;

		case GET_PAPER_PARTS:
			appendUrl = "EXAM_GET_PAPER_PARTS";// 根据paperID获取题型(ID)
			break;
		case GET_USER_PAPER_QUESTION_INFOS:
			appendUrl = "EXAM_GET_USER_PAPER_QUESTION_INFOS";// 试卷数据详细信息接口
			break;
		case GET_USER_PAPER_QUESTION_INFO:
			appendUrl = "EXAM_GET_USER_PAPER_QUESTION_INFO";// 试卷数据详情(记录摘要)接口
			break;
		case GET_USER_PAPER_SCORE:
			appendUrl = "EXAM_GET_USER_PAPER_SCORE";// 试卷数据信息(记录列表)接口
			break;

		case CENTER:
			appendUrl = "EXAM_QZ_CENTER_INTERFACE";
			break;
		case PAPERPART:
			appendUrl = "EXAM_QZ_PAPERPART_INTERFACE";
			break;
		case PAPER:
			appendUrl = "EXAM_QZ_PAPER_INTERFACE";
			break;
		case PAPERQUESTIONALLINFOS:
			appendUrl = "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE";
			break;
		case SYNPAPERSCOREBATCH:
			appendUrl = "EXAM_QZ_SYNPAPERSCOREBATCH_INTERFACE";
			break;
		case GET_QUESTION_BY_POINTTESTID:
			appendUrl = "EXAM_GET_QUESTION_BY_POINTTESTID";
			break;
		case PAPER_SUBMIT:
			appendUrl = "USER_PAPER_SUBMITCNT";
			break;
		default:
			break;
		}
		// Properties.getProperty returns null for a missing key, and string concatenation turns
		// null into the text null. A key absent from the configuration therefore shows up in the
		// URL. A new enum constant without a case looks up the empty key.
		url = baseUrl + ConfigManager.getInstance().getProperties().getProperty(appendUrl);
		return url;
	}

	/**
	 * Returns the type's own live parameter map, not a copy, after adding userID, pkey, time,
	 * ltime, version and platformSource. These are written after the switch, so they replace any
	 * caller value under the same keys.
	 */
	public Map<String, String> buildParams(RequestType apiType) {
		ExamApiType type = (ExamApiType) apiType;

		String pkey = "";
		// The same time string is hashed into pkey and sent as the time parameter, so both come
		// from this one new Date().
		String time = DateUtil.format(new Date());// 访问服务器的当前时间
		String salt = AppConfig2.getInstance().getSalt();
		String ltime = AppConfig2.getInstance().getLtime();
		sessionKey = AppConfig2.getInstance().getTokenKey();

		// Each case joins values in a fixed order and hashes the result. The order and members
		// differ per case, and changing either changes the hash. A parameter the caller did not
		// put is null and joins as the text null. Example: uid 1001 and questionID 55 for
		// SAVE_FAV_QUESTIONS give 1001557, followed by the version, time, session key and salt.
		switch (type) {
		case SAVE_FAV_QUESTIONS:// 收藏接口
			// 第一步:对传入的参数进行拼接
			String questionId = type.getParams().get(
					"questionID");
			String questionInfo = UserSession.getUid() + questionId
					+ platformSource + appVersion
					+ time + sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(questionInfo);
			break;
		// No request value is signed here, only the user id and the shared fields.
		case SAVE_BATCH_FAVQUESTIONS :// 批量收藏
			
			// 第一步:对传入的参数进行拼接
			String questionInfo1 = UserSession.getUid() + platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(questionInfo1);
			break;
		case SAVE_ERROR_QUESTIONS:// 保存错题
			// The signed value is the errorQuestions parameter, not a course id.
			String siteCourseID = type.getParams().get("errorQuestions");
			// 第一步:对传入的参数进行拼接
			String basicInfo = UserSession.getUid()
					+ siteCourseID + platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo);
			break;
		case UPDATE_ERROR_QUESTION:// 错题设为已解决
			String questionId2 = type.getParams().get(
					"questionID");
			// 第一步:对传入的参数进行拼接
			String questionInfo2 = questionId2 + UserSession.getUid()
					+ platformSource + appVersion
					+  time + sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(questionInfo2);
			break;
		case SAVE_POINTTEXT_QZ_RESULT:// 提交题目
			String testID = type.getParams().get(
					"testID");
			// 第一步:对传入的参数进行拼接
			String basicInfo4 = UserSession.getUid() + testID
					+ platformSource + appVersion
					+ time + sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo4);
			break;

		case GET_MY_FAVORITE:// 获取收藏夹信息
			String eduSubjectID = type.getParams().get("eduSubjectID");
			// 第一步:对传入的参数进行拼接
			String basicInfo1 = UserSession.getUid() + eduSubjectID
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo1);
			break;
		case DELETE_FAV_QUESTIONS:// 删除收藏
			String questionId3 = type.getParams().get(
					"questionID");
			// 第一步:对传入的参数进行拼接
			String questionInfo3 = UserSession.getUid() + questionId3
					+ platformSource + appVersion
					+ time + sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(questionInfo3);
			break;
		case GET_MY_ERROR_QUESTIONS:// 获取错题信息
			String eduSubjectID2 = type.getParams().get("eduSubjectID");
			// 第一步:对传入的参数进行拼接
			String basicInfo6 = UserSession.getUid() + eduSubjectID2
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo6);
			break;
		case GET_QUESTION_BY_POINTID:// 获取收藏题(根据)知识树下的问题id
			String pointID = type.getParams().get(
					"pointID");
			// 第一步:对传入的参数进行拼接
			String questionInfo9 = UserSession.getUid() + pointID
					+ platformSource + appVersion
					+ time + sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(questionInfo9);
			break;
		case GET_QUESTION_BY_SITECOURSEID:// 获取收藏信息(我的)
			String siteCourseID2 = type.getParams().get("siteCourseID");
			// 第一步:对传入的参数进行拼接
			String basicInfo7 = UserSession.getUid() + siteCourseID2
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo7);
			break;
		case GET_MYERRORQUES_BY_SITECOURSE:// 获取错题(我的)
			String siteCourseID3 = type.getParams().get("siteCourseID");
			// 第一步:对传入的参数进行拼接
			String basicInfo8 = UserSession.getUid() + siteCourseID3
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo8);
			break;
		case GET_MYERRORQUES_BY_POINT:// 获取错题(根据)知识树下的问题id
			String pointID2 = type.getParams().get("pointID");
			// 第一步:对传入的参数进行拼接
			String basicInfo9 = UserSession.getUid() + pointID2
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo9);
			break;
		case GET_QUESTION_BY_EDUSUBJECTID:// 按类型获取错题或者收藏
			String eduSubjectID3 = type
					.getParams().get("eduSubjectID");
			String type2 = type.getParams().get("type");
			// 第一步:对传入的参数进行拼接
			String basicInfo10 = UserSession.getUid() + eduSubjectID3 + type2
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo10);
			break;
		case REMOVE_ERROR_QUESTIONS:// 移除错题
			String questionIDS = type.getParams().get("questionIDS");
			// 第一步:对传入的参数进行拼接
			String questionInfo10 = UserSession.getUid() + questionIDS
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(questionInfo10);

			break;
		case GET_PAPER_PARTS:// 题型ID--试卷Id
			String paperID = type.getParams().get(
					"paperID");
			// 第一步:对传入的参数进行拼接
			String basicInfo12 = paperID + platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo12);
			break;
		case GET_USER_PAPER_QUESTION_INFOS:// 获取试卷数据详细信息
			String paperScoreID = type.getParams().get(
					"paperScoreID");
			String paperViewID2 = type.getParams().get(
					"paperViewID");
			// 第一步:对传入的参数进行拼接
			String basicInfo13 = paperViewID2 + paperScoreID + UserSession.getUid()
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo13);
			break;
		case GET_USER_PAPER_QUESTION_INFO:// 获取试卷数据摘要信息
			String paperScoreID2 = type.getParams().get(
					"paperScoreID");
			// 第一步:对传入的参数进行拼接
			String basicInfo14 = UserSession.getUid() + paperScoreID2
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo14);
			break;
		case GET_USER_PAPER_SCORE:// 获取试卷数据列表信息
			String eduSubjectID4 = type
					.getParams().get("eduSubjectID");
			// 第一步:对传入的参数进行拼接
			String basicInfo15 = UserSession.getUid() + eduSubjectID4
					+ platformSource + appVersion + time
					+ sessionKey + salt;
			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo15);
			break;
		case CENTER:
			// A logged-in user signs the subject id before the user id, the reverse of most cases.
			if (UserSession.isLogin()) {
				String eduSubjectID9 = type.getParams().get("eduSubjectID");
				pkey = HashUtil.hash(eduSubjectID9 + UserSession.getUid()
						+ platformSource + appVersion
								+ time + sessionKey + salt);
			} else {
				// A guest sends an empty userID and signs with the subject id alone, as ApiUtil does.
				// courseID is added only for guests.
				type.putParam("userID", "");// 未登录，userID值为空
				pkey = HashUtil.hash(UserSession.getSubjectId()
						+ platformSource + appVersion
								+ time + sessionKey + salt);
				type.putParam("courseID", UserSession.getCourseId());
			}
			break;
		// PAPERPART falls through to PAPER, so both sign the centerID parameter without the user
		// id.
		case PAPERPART:
		case PAPER:
			String centerID = type.getParams().get(
					"centerID");
			String basicInfo77 = centerID
					+ platformSource + appVersion
					+ time + sessionKey + salt;
			pkey = HashUtil.hash(basicInfo77);
			break;
		case PAPERQUESTIONALLINFOS:
			String paperViewID3 = type.getParams().get(
					"paperViewID");
			String basicInfo77p = UserSession.getUid() + paperViewID3 
					+ platformSource + appVersion
					+ time + sessionKey + salt;
			pkey = HashUtil.hash(basicInfo77p);
			break;
		case SYNPAPERSCOREBATCH:
			String basicInfowp = UserSession.getUid()
					+ platformSource + appVersion
					+ time + sessionKey + salt;
			pkey = HashUtil.hash(basicInfowp);
			break;
		case GET_QUESTION_BY_POINTTESTID:// 题目-知识点
			// 第一步:对传入的参数进行拼接
			String testId = type.getParams().get("testID");

			String pointOpenType = type.getParams().get(
					"pointOpenType");

			// Test id comes first, then pointOpenType, with no user id in the signed string.
			String basicInfo123 = testId + pointOpenType + platformSource
					+ appVersion + time + sessionKey + salt;

			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo123);
			break;
		case PAPER_SUBMIT:// 获取试卷已做次数
			// 第一步:对传入的参数进行拼接
			String viewID = type.getParams().get("paperViewID");

			String basicInfo1234 = UserSession.getUid() + viewID+ platformSource
					+ appVersion + time + sessionKey + salt;

			// 第二步：生成安全签名
			pkey = HashUtil.hash(basicInfo1234);
			break;
		default:
			break;
		}

		// A guest CENTER request gets no userID here and keeps the empty value set in its guest
		// branch. Every other type, and a logged-in CENTER request, gets the session user id.
		if (type != ExamApiType.CENTER) {
			type.putParam("userID", UserSession.getUid());
		} else {
			if (UserSession.isLogin()) {
				type.putParam("userID", UserSession.getUid());
			}
		}
		type.putParam("pkey", pkey);
		type.putParam("time", time);
		type.putParam("ltime", ltime);
		type.putParam("version", appVersion);
		type.putParam("platformSource", platformSource);
		return type.getParams();
	}

	/**
	 * A null path or null map returns the path unchanged. Uri.Builder encodes each key and value
	 * and keeps any query already in the path. The map's iteration order sets the parameter order,
	 * and for the ConcurrentHashMap from putParam that order is unspecified.
	 */
	public String appendQueryParams(String apiPath, Map<String, String> params) {
		if (apiPath != null && params != null) {
			Uri aUri = Uri.parse(apiPath);
			Uri.Builder builder = aUri.buildUpon();
			Iterator iterator = params.entrySet().iterator();

			while (iterator.hasNext()) {
				Entry entry = (Entry) iterator.next();
				builder.appendQueryParameter((String) entry.getKey(),
						(String) entry.getValue());
			}

			return builder.toString();
		} else {
			return apiPath;
		}
	}
}
