/*
 * Turns a ShopApiType into a full request URL. buildUrl appends the endpoint path from the
 * configuration properties to the courseapi base, then appends the query from buildParams.
 * buildParams reads the values callers put on the constant, adds user, session, time, version and
 * token data, and signs a per-type concatenation of them into pkey. The properties are loaded only
 * by getInstance, on the call that creates the shared instance.
 */
package com.obdera.chinaacc.pad.shopping.api;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.basetype.BaseSettings;
import com.obdera.framework.basetype.RequestType;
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

/** 选课购物相关请求URL及参数的拼接 */
public class ShopUrlFactory extends BaseSettings {
	private static ShopUrlFactory instance;
	private static Properties properties;

	public ShopUrlFactory() {
		// Records this object as the shared instance but loads no properties; getInstance loads
		// them only when it creates the instance itself.
		instance = this;
	}

	/**
	 * Synchronized so that concurrent first calls create one instance and load the properties
	 * once.
	 */
	public synchronized static ShopUrlFactory getInstance() {
		if (instance == null) {
			instance = new ShopUrlFactory();
			properties = ConfigManager.getInstance().getProperties();
		}
		return instance;
	}

	public String buildUrl(RequestType config) {
		// The cast throws ClassCastException for any RequestType that is not a ShopApiType;
		// buildParams casts the same way.
		ShopApiType apiLabel = (ShopApiType) config;
		String url = "";
		String baseUrl = properties.getProperty("courseapi");
		// All twelve constants have a case of the same shape: base URL plus that endpoint's
		// property, then the query from buildParams. Only the property key differs, and a missing
		// property is concatenated as the text null.
		switch (apiLabel) {
		case Major:
			url = baseUrl + properties.getProperty("COURSE_MAJOR_INTERFACE");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case ChooseClassCenter:
			url = baseUrl + properties.getProperty("COURSE_GET_COURSE_LIST_INTERFACE");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case HasSelected:
			url = baseUrl + properties.getProperty("COURSE_SYNC_SELECT_COURSE_INTERFACE");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case OrderInfo:
			url = baseUrl + properties.getProperty("COURSE_ORDER_INTERFACE");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case DeleteCourse:
			url = baseUrl + properties.getProperty("COURSE_DELETE_SELECT_COURSE_INTERFACE");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case AilPay:
			url = baseUrl + properties.getProperty("COURSE_SINGN_INTERFACE");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case UnionPay:
			url = baseUrl + properties.getProperty("UNION_PAY");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case UnionNotify:
			url = baseUrl + properties.getProperty("UNION_NOTIFY");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case AccountPay:
			url = baseUrl + properties.getProperty("COURSE_OPEN_COURSE_INTERFACE");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case CoursePromot:
			url = baseUrl + properties.getProperty("COURSE_GET_COURSE_PROMOT_INTERFACE");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case Introduce:
			url = baseUrl + properties.getProperty("COURSE_GET_RECRUIT_PLAN_INTERFACE");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		case FQpay:
			url = baseUrl + properties.getProperty("ORDER_FQ_URL");
			url = StringUtil.appendParams(url, buildParams(config));
			break;
		default:
			break;
		}
		Logger.log("ShopUrlFactory", config.name() + " url = " + url);
		return url;
	}

	/**
	 * Builds the query map for one request. Caller values come from the constant's map, so they
	 * must be put before this call. A missing one is null, is stored as null in the map, and
	 * enters the hash as the text null.
	 */
	public Map<String, String> buildParams(RequestType config) {
		ShopApiType apiLabel = (ShopApiType) config;
		Map<String, String> params = new HashMap<String, String>();
		String userID = UserSession.getUid();
		// One timestamp is both sent and hashed, so the two always agree within a request.
		String time = DateUtil.formatDate(new Date());
		String pkey = "";
		// 平台来源固定为7
		String platformtype = "7";

		VersionUtil.getPlatformType(BaseApplication.appContext);
		String version = VersionUtil.getVersionName(BaseApplication.appContext);

		String ltime = AppConfig2.getInstance().getLtime();

		String key = AppConfig2.getInstance().getTokenKey();
		// key comes from AppConfig2 and vkey from the properties. vkey is mixed into every pkey
		// and key into most, but neither is put into the query.
		String vkey = properties.getProperty("PERSONAL_KEY3");

		String sid = UserSession.getSid();
		Random r = new Random();
		// Added to every request outside any hash, so generated URLs vary between calls.
		params.put("random", String.valueOf(r.nextLong()));
		
		// pkey hashes a fixed per-type order of fields, so swapping two terms or changing one
		// value gives a different pkey. For example, Major hashes "0" followed by time, key and
		// vkey.
		switch (apiLabel) {
		case OrderInfo:// 订单信息
			String courseIds = apiLabel.getParams().get("courseids");
			// OrderInfo and UnionNotify sign with hashAlternate, and every other type signs with
			// hash. Here vkey comes before key, the reverse of ChooseClassCenter.
			pkey = HashUtil.hashAlternate(courseIds + userID + platformtype + version + time
							 + vkey + key);
			params.put("courseids", courseIds);
			params.put("ltime", ltime);
			params.put("newVersion", "1");
			params.put("version", version);
			params.put("pkey", pkey);
			params.put("uid", userID);
			params.put("time", time);
			params.put("platformSource", platformtype);
			// Always sent, always empty.
			params.put("voucherList", "");
			break;

		case ChooseClassCenter:// 选课中心
			final String courseEduID = apiLabel.getParams().get("courseEduID");
			pkey = HashUtil.hash(courseEduID + userID + platformtype + version
					+ time + key + vkey);
			params.put("courseEduID", courseEduID);
			params.put("ltime", ltime);
			params.put("time", time);
			params.put("uid", userID);
			params.put("platformSource", platformtype);
			params.put("version", version);
			params.put("pkey", pkey);
			break;

		case Major:// 专业
			// Signs a literal 0 where other types use ids, sends uid and seltype empty, and sends
			// deviceID as 0.
			pkey = HashUtil.hash("0" + time + key + vkey);
			params.put("ltime", AppConfig2.getInstance().getLtime());
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("uid", "");
			params.put("seltype", "");
			params.put("deviceID", "0");
			break;
		case HasSelected:// 已选课程
			String selectCourse = apiLabel.getParams().get("selectCourse");
			pkey = HashUtil
					.hash(userID + selectCourse + platformtype + version + vkey + key + time);
			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("platformSource", platformtype);
			params.put("time", time);
			params.put("uid", userID);
			params.put("selectCourse", selectCourse);
			params.put("version", version);
			// Taken from the last major id saved in AppConfig2, not from a caller value.
			params.put("courseEduID", AppConfig2.getInstance().getLastMajorId());
			break;
		case DeleteCourse:// 删除已选课程
			String deleteCourseids = apiLabel.getParams().get("deleteCourseids");
			pkey = HashUtil.hash(userID + deleteCourseids + time + vkey + key);
			params.put("time", time);
			params.put("ltime", ltime);
			params.put("platformSource", platformtype);
			params.put("pkey", pkey);
			// This type sends the user id under userID and the ids under courseids.
			params.put("userID", userID);
			params.put("courseids", deleteCourseids);
			params.put("version", version);
			break;
		case AilPay:// 支付宝支付
			String totalFee = apiLabel.getParams().get("totalFee");
			// The same literal is hashed twice, once for body and once for subject, followed by
			// sid and the fee. The user id is not part of this signature.
			pkey = HashUtil.hash("CDEL_PRODUCT" + "CDEL_PRODUCT" + sid + totalFee
					+ time + key + version + platformtype + vkey);

			params.put("body", "CDEL_PRODUCT");
			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("sid", sid);
			params.put("subject", "CDEL_PRODUCT");
			params.put("totalFee", totalFee);
			params.put("version", version);
			params.put("versionsdk", "2.0");
			params.put("platformSource", platformtype);
			params.put("time", time);
			// These fixed fields are sent but not hashed.
			params.put("service", "mobile.securitypay.pay");
			params.put("payment_type", "1");
			params.put("_input_charset", "utf-8");
			break;
		case UnionPay:// 银联支付接口
			String orderID = apiLabel.getParams().get("orderID");
			String payMoney = apiLabel.getParams().get("payMoney");
			// The caller's payMoney goes out as totalMoney. userName from the session is sent but
			// not hashed.
			pkey = HashUtil.hash(orderID + sid + payMoney + time + key + version
					+ platformtype + vkey);

			params.put("flag", "1");
			params.put("ltime", ltime);
			params.put("orderID", orderID);
			params.put("pkey", pkey);
			params.put("platformSource", platformtype);
			params.put("sid", sid);
			params.put("time", time);
			params.put("totalMoney", payMoney);
			params.put("userName", UserSession.getUserName());
			params.put("version", version);
			break;

		case UnionNotify:// 银联校验
			String exterNalId = apiLabel.getParams().get("exterNalId");
			pkey = HashUtil.hashAlternate(sid + exterNalId + time + key + version
					+ platformtype + vkey);

			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("sid", sid);
			params.put("platformSource", platformtype);
			params.put("version", version);
			// The caller's exterNalId goes out under out_trade_no.
			params.put("out_trade_no", exterNalId);
			break;
		case AccountPay:// 开课
			// Takes no caller values; the signature covers only the user id, platform, version,
			// time and the two keys.
			pkey = HashUtil
					.hash(userID + platformtype + version + time + vkey + key);
			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("platformSource", platformtype);
			params.put("time", time);
			params.put("uid", userID);
			params.put("version", version);
			break;
		case CoursePromot:// 温馨提示
			// Reads the selectCourse key, the same one HasSelected uses, and sends it as
			// courseIDs.
			String courseIds_Promot = apiLabel.getParams().get("selectCourse");
			pkey = HashUtil.hash(courseIds_Promot + platformtype + version + time
					+ vkey + key);
			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("platformSource", platformtype);
			params.put("courseIDs", courseIds_Promot);
			params.put("time", time);
			params.put("version", version);
			break;
		case Introduce:// 招生计划
			String eduId = apiLabel.getParams().get("courseEduID");
			pkey = HashUtil
					.hash(eduId + platformtype + version + time + vkey + key);
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("courseEduID", eduId);
			params.put("ltime", ltime);
			params.put("platformSource", platformtype);
			params.put("version", version);
			break;
		case FQpay:
			String orderMoneyStr = apiLabel.getParams().get("orderMoneyStr");
			String courseIDStr = apiLabel.getParams().get("courseIDStr");
			// orderMoneyStr goes out as totalMoney. This is the only type whose query has no
			// ltime.
			pkey = HashUtil.hash(userID + orderMoneyStr + courseIDStr + platformtype + version + time + vkey);
			params.put("pkey", pkey);
			params.put("uid", userID);
			params.put("platformSource", platformtype);
			params.put("version", version);
			params.put("totalMoney", orderMoneyStr);
			params.put("courseIDStr", courseIDStr);
			params.put("time", time);
			break;
		default:
			break;
		}

		return params;
	}

}
