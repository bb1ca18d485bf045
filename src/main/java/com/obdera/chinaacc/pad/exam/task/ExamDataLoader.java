/*
 * Fetches exam centers, paper lists, paper parts and question sets over HTTP and replaces the
 * matching rows in the local database. Each endpoint URL is the "examapi" property joined to an
 * interface property from ConfigManager. Most fetches go through httpGetStream, which buffers the
 * whole response in memory and returns null on failure; callers try up to three times. Paper, part
 * and question requests are signed with a "pkey" hash built from ids, platform "7", app version,
 * today's date, a configured key and a salt. loadPaperList calls the network only when
 * RequestTimeRecorder says a request is due or no open papers are cached, and after a fetch it
 * refreshes the paper parts.
 */
package com.obdera.chinaacc.pad.exam.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.util.ExamHttpClient;
import com.obdera.chinaacc.pad.exam.db.CenterPaperStore;
import com.obdera.chinaacc.pad.exam.db.ExamQueryDao;
import com.obdera.chinaacc.pad.exam.db.QuestionStore;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.util.ApiUtil;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamUrls;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.RequestTimeRecorder;
import com.obdera.framework.util.VersionUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 题库数据加载器
 * 
 */
public class ExamDataLoader {
	/**
	 * Used for the app version, network checks and the parsers.
	 */
	private Context context;
	/**
	 * Read only in loadPaperList, to decide whether cached papers can be returned without a
	 * request.
	 */
	private ExamQueryDao paperCache;
	/**
	 * Read only in loadPaperQuestions; an empty id list forces a fetch.
	 */
	private QuestionStore questionCache;
	private ApiUtil paramBuilder;

	/**
	 * 数据加载器初始化
	 * 
	 * @param cx
	 */
	public ExamDataLoader(Context cx) {
		context = cx;
		paperCache = new ExamQueryDao(cx);
		questionCache = new QuestionStore(cx);
		paramBuilder = new ApiUtil(cx);
	}

	/**
	 * 获得试卷中心
	 */
	@SuppressLint("SimpleDateFormat")
	public ArrayList<ExamCenter> loadCenterList(String siteCourseId) {
		// Stays null when all attempts fail, so callers get null rather than an empty list.
		ArrayList<ExamCenter> centers = null;
		// Always empty here, so the common parameters are built without a plan course.
		String planCourseId = "";
		
		// 获取试题接口可变参数
		Map<String, String> centerParams = paramBuilder.buildCommonParams(
				UserSession.getSubjectId(), planCourseId);
		
		// 调用试题接口的http get方法
		InputStream stream = httpGetStream(
				ConfigManager.getInstance().getProperties()
						.getProperty("examapi")
						+ ConfigManager.getInstance().getProperties()
								.getProperty("EXAM_QZ_CENTER_INTERFACE"),
				centerParams);
		// The first attempt has already been made, and the loop runs with i = 1 and 2, so there
		// are at most three requests in total.
		int i = 1;
		while (stream == null && i < 3) {
			// 调用试题接口的http get方法
			stream = httpGetStream(
					ConfigManager.getInstance().getProperties()
							.getProperty("examapi")
							+ ConfigManager.getInstance().getProperties()
									.getProperty("EXAM_QZ_CENTER_INTERFACE"),
					centerParams);
			i++;
		}
		// Old centers are deleted only when the new list is non-empty, so a failed or empty
		// response keeps the cached centers.
		if (stream != null) {
			// 调用试题接口封装的Json转换方法，解析数据
			centers = CenterLoader.parseCenterJson(context, stream);
			// 解析出试卷中心后，删除旧的试卷中心并保存新的
			if (centers != null && !centers.isEmpty()) {
				// The delete and all saves share one transaction so the old centers are replaced
				// as a unit; the delete uses the userID entry that buildCommonParams put in the
				// request parameters.
				DatabaseUtil helper = DatabaseUtil.getInstance();
				helper.beginTransaction();
				// 删除当前课程和用户的试卷中心
				CenterPaperStore.deleteCenter(siteCourseId,
						centerParams.get("userID"));
				for (ExamCenter center : centers) {
					CenterPaperStore.saveCenter(center);
				}
				helper.setTransactionSuccessful();
				helper.endTransaction();
			}
		}
		return centers;
	}

	/**
	 * 加载所有试卷列表
	 */
	@SuppressLint("SimpleDateFormat")
	public ArrayList<ExamPaper> loadPaperList(String centerId) {
		// Null when the network path is taken and every attempt fails.
		ArrayList<ExamPaper> papers = null;

		// 首先判断指定中心的试卷是否需要读取新数据，如果不需要，直接返回缓存，否则再获取新的试卷信息
		if (!RequestTimeRecorder.shouldRequest(1, ConfigManager.getInstance()
				.getProperties().getProperty("EXAM_QZ_PAPER_INTERFACE")
				+ centerId)
				&& paperCache.hasOpenPapers(centerId, UserSession.getUid())) {
			papers = paperCache.loadPapers(centerId, UserSession.getUid());
		} else {
			Map<String, String> paperParams = new HashMap<String, String>();

			// 获取动态变化的时间
			String dateTime = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			// 获取上次的时间
			String lasttime = AppConfig2.getInstance().getLtime();
			// 获取pkeySalt
			String pkeySalt = AppConfig2.getInstance().getSalt();
			// The hash input is centerId + "7" + versionName + date + PERSONAL_KEY3 + salt in that
			// order; the same "7" and date are also sent as platformSource and time.
			paperParams
					.put("pkey", HashUtil.encode(centerId + "7"
							+ VersionUtil.getPackageInfo(context).versionName
							+ dateTime
							+ ConfigManager.getInstance().getProperties()
									.getProperty("PERSONAL_KEY3") + pkeySalt));
			paperParams.put("time", dateTime);
			paperParams.put("ltime", lasttime);
			paperParams.put("version", VersionUtil.getPackageInfo(context).versionName);
			paperParams.put("centerID", centerId);
			paperParams.put("platformSource", "7");
			// A new random long makes each request URL different.
			paperParams.put("random", String.valueOf((new Random()).nextLong()));

			InputStream stream = httpGetStream(ConfigManager.getInstance()
					.getProperties().getProperty("examapi")
					+ ConfigManager.getInstance().getProperties()
							.getProperty("EXAM_QZ_PAPER_INTERFACE"),
					paperParams);
			int i = 1;
			while (stream == null && i < 3) {
				stream = httpGetStream(
						ConfigManager.getInstance().getProperties()
								.getProperty("examapi")
								+ ConfigManager.getInstance()
										.getProperties()
										.getProperty("EXAM_QZ_PAPER_INTERFACE"),
						paperParams);
				i++;
			}
			if (stream != null) {
				// 获取字符串表示返回的数据
				String paperXml = readStreamAsString(stream);
				// 调用试题接口中封装的Json转换方法，解析数据
				papers = PaperListLoader
						.parsePaperList(paperXml, context, centerId);

				// 删除该中心旧的试卷并保存新的
				if (papers != null && !papers.isEmpty()) {
					DatabaseUtil helper = DatabaseUtil.getInstance();
					helper.beginTransaction();
					CenterPaperStore.deletePapers(helper, centerId);
					for (ExamPaper paper : papers) {
						CenterPaperStore.savePaper(helper, paper, centerId);
					}
					helper.setTransactionSuccessful();
					helper.endTransaction();
				}
				
				//获取试卷大题信息
				refreshPaperParts(centerId);
				RequestTimeRecorder.saveRequestTime(ConfigManager.getInstance()
						.getProperties()
						.getProperty("EXAM_QZ_PAPER_INTERFACE") + centerId);
			}
		}
		return papers;
	}

	/**
	 * 获取指定中心的全部试卷大题信息
	 * 
	 * @param centerId
	 */
	private void refreshPaperParts(String centerId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("centerID", centerId);
		params.put("updateTime", "");
		params.put("platformSource", "7");
		// Parts are requested with an empty updateTime.
		loadPaperParts(params.get("centerID"), "");
	}
	
	/**
	 * 获取试卷大题信息并存储
	 * 
	 * @param centerID
	 * @param createTime
	 */
	@SuppressLint("SimpleDateFormat")
	public void loadPaperParts(String centerID, String createTime) {
		// Signed like the paper list, but it sends updateTime instead of centerID-only fields and
		// adds no random value.
		Map<String, String> paperParams = new HashMap<String, String>();

		paperParams.put("centerID", centerID);
		paperParams.put("updateTime", createTime);
		// 获取动态变化的时间
		String dateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// 获取上次的时间
		String lasttime = AppConfig2.getInstance().getLtime();
		// 获取pkeySalt
		String pkeySalt = AppConfig2.getInstance().getSalt();

		paperParams
				.put("pkey", HashUtil.encode(centerID + "7"
						+ VersionUtil.getPackageInfo(context).versionName + dateTime
						+ ConfigManager.getInstance().getProperties()
								.getProperty("PERSONAL_KEY3") + pkeySalt));
		paperParams.put("time", dateTime);
		paperParams.put("ltime", lasttime);
		paperParams.put("version", VersionUtil.getPackageInfo(context).versionName);
		paperParams.put("platformSource", "7");

		// The cast holds because httpGetStream returns either a ByteArrayInputStream or null.
		ByteArrayInputStream stream = (ByteArrayInputStream) httpGetStream(ConfigManager.getInstance()
				.getProperties().getProperty("examapi")
				+ ConfigManager.getInstance().getProperties()
						.getProperty("EXAM_QZ_PAPERPART_INTERFACE"), paperParams);
		int i = 1;
		while (stream == null && i < 3) {
			stream = (ByteArrayInputStream) httpGetStream(ConfigManager.getInstance().getProperties()
					.getProperty("examapi")
					+ ConfigManager.getInstance().getProperties()
							.getProperty("EXAM_QZ_PAPERPART_INTERFACE"),paperParams);
			i++;
		}
		if (stream != null) {
			// importPaperParts opens and ends its own transaction.
			ExamJsonImporter.importPaperParts(stream);
		}
	}

	/**
	 * 加载所有试题
	 * 
	 * @param paperId
	 * @param planCourseId
	 */
	@SuppressLint("SimpleDateFormat")
	public void loadPaperQuestions(String paperId, int planCourseId) {
		// Cached question ids for the plan course; only whether the list is empty matters here.
		ArrayList serialIds = questionCache
				.loadQuestionIds(planCourseId);
		boolean netAvilable = NetworkUtil.isNetworkAvailable(context);
		// Nothing happens offline. Online, it fetches when the recorded time for paper interface +
		// paperId is due, or when no question ids are cached.
		if (netAvilable
				&& (RequestTimeRecorder.shouldRequest(1, ConfigManager
						.getInstance()
						.getProperties()
						.getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
						+ paperId) || serialIds.isEmpty())) {

			Map<String, String> questionsParams = new HashMap<String, String>();

			// 获取动态变化的时间
			String dateTime = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			// 获取上次的时间
			String lasttime = AppConfig2.getInstance().getLtime();
			// 获取pkeySalt
			String pkeySalt = AppConfig2.getInstance().getSalt();

			// Unlike the paper signatures, this hash begins with the user id, followed by paperId,
			// "7", version, date, PERSONAL_KEY3 and salt.
			questionsParams.put(
					"pkey",
					HashUtil.encode(UserSession.getUid()
							+ paperId+"7"
							+ VersionUtil.getPackageInfo(context).versionName + dateTime
							+ ConfigManager.getInstance().getProperties()
									.getProperty("PERSONAL_KEY3") + pkeySalt));
			questionsParams.put("version", VersionUtil.getPackageInfo(context).versionName);
			questionsParams.put("time", dateTime);
			questionsParams.put("ltime", lasttime);
			questionsParams.put("paperViewID", paperId);
			questionsParams.put("userID", UserSession.getUid());
			questionsParams.put("platformSource", "7");
			questionsParams.put("random",
					String.valueOf((new Random()).nextLong()));

			// This uses ExamHttpClient instead of httpGetStream, so there is a single attempt and
			// no retry loop.
			String json = new ExamHttpClient().fetchWithParams(
					ExamUrls.buildUrl("examapi",
							"EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE"),
					questionsParams);

			// A null or empty body skips the import, and the request time is not saved, so the
			// next call fetches again.
			if (!TextUtils.isEmpty(json)) {
				DatabaseUtil helper = DatabaseUtil.getInstance();
				// importQuestionJson begins and ends its own transaction on the same DatabaseUtil
				// instance inside this one.
				helper.beginTransaction();
				try {
					// The request time is saved only when the import reports success, so a failed
					// import is retried on the next call.
					if (ExamJsonImporter.importQuestionJson(json)) {
						RequestTimeRecorder
								.saveRequestTime(ConfigManager
										.getInstance()
										.getProperties()
										.getProperty(
												"EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
										+ paperId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				helper.setTransactionSuccessful();
				helper.endTransaction();
			}
		}
	}

	/**
	 * 根据输入的url、参数来发起http get请求，返回内容按utf-8编码
	 * 
	 * @param url
	 * @param params
	 * @return InputStream
	 */
	public static InputStream httpGetStream(String url,
			Map<String, String> params) {
		// Each entry appends "&key=value", and values are not encoded except for spaces. For
		// example {a=1, b=2} gives "&a=1&b=2", and replaceFirst turns it into "?a=1&b=2". HashMap
		// gives no fixed order. With an empty map the URL is unchanged.
		String queryString = "";
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			queryString += "&" + param.getKey() + "=" + param.getValue();
		}
		url += queryString.replaceFirst("&", "?");
		// 将空格编码为%20
		url = url.replaceAll(" ", "%20");
		DefaultHttpClient client = null;
		ByteArrayInputStream bais = null;
		try {
			// 接口超时处理
			HttpParams httpParameters = new BasicHttpParams();
			// The connection timeout and the socket read timeout are both 10 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
			client = new DefaultHttpClient(httpParameters);
			HttpGet get = new HttpGet(url);
			get.setHeader("authorization", VersionUtil.getAuthorization());
			HttpResponse response = client.execute(get);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				// The body is fully read and re-encoded as UTF-8 bytes, so callers can read the
				// returned stream after the connection manager shuts down.
				String res = EntityUtils.toString(response.getEntity(), "UTF-8");
				bais = new ByteArrayInputStream(res.getBytes("UTF-8"));
			} else {
				// Any non-200 status aborts the request and leaves bais null, which callers treat
				// as a failed attempt.
				get.abort();
			}
		} catch (Exception e) {
			// Exceptions are swallowed, so network and parse errors also surface only as a null
			// return.
			e.printStackTrace();
		} finally {
			// 处理连接对象关闭
			client.getConnectionManager().shutdown();
		}
		return bais;
	}
	
	/** 
	 * 将输入流stream转换成字符串
	 * @param stream
	 * @return String
	 */
	public static String readStreamAsString(InputStream stream) {
		// InputStreamReader uses the platform default charset, which on Android is UTF-8 and so
		// matches the bytes httpGetStream produces.
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			// readLine drops line terminators, so multi-line content is concatenated directly.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read error yields null, not a partial string.
			return null;
		}
		return sb.toString();
	}
}
