/*
 * Turns a raw server response into a result for one of two login actions. For USER_LOGIN it reads
 * a JSON body into a LoginInfo; for USERNAME_CHECK it reads an XML body and returns only the text
 * of its code tag. Any other action, and any malformed JSON, gives null, so callers must cast the
 * result according to the action they sent. On login code "0" it also writes the sid to
 * AppPreferences and records the user through PritarenAgent, AppPrefs and LoginRecord.
 */
package com.obdera.chinaacc.pad.login.parser;

import android.content.ContentValues;
import android.util.Xml;

import com.obdera.agent.PritarenAgent;
import com.obdera.basemodule.login.LoginInfo;
import com.obdera.basemodule.login.action.LoginAction;
import com.obdera.basemodule.login.parser.BaseResponseParser;
import com.obdera.framework.http.action.WebAction;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.prefs.AppPrefs;
import com.obdera.startup.watchdog.record.LoginRecord;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 登录数据解析
 */
public class LoginResponseParser extends BaseResponseParser {
	@Override
	public Object parseResponse(WebAction webAction, String response) {
		LoginAction action = (LoginAction) webAction;
		Object result = null;
		// Only these two actions are handled; any other action falls through and returns the
		// initial null.
		if (action == LoginAction.USER_LOGIN) {
			result = new LoginInfo();
			try {
				JSONObject obj = new JSONObject(response);
				String code = obj.optString("code");
				// Fields are filled only on "0". Every other code yields a LoginInfo that carries
				// just the code, so the caller has to branch on getCode().
				if ("0".equals(code)) {
					String ssouid = obj.optString("ssouid");
					((LoginInfo) result).setCode(code);
					((LoginInfo) result).setUid(ssouid);
					((LoginInfo) result).setUserName(obj
							.optString("username"));
					String sid = obj.optString("sid");
					((LoginInfo) result).setSid(sid);
					// The sid is also persisted under the key "sid", so it outlives this LoginInfo
					// object.
					AppPreferences.getInstance().putString("sid", sid);
					((LoginInfo) result).setFullName(obj
							.optString("fullname"));
					((LoginInfo) result).setSchoolId(obj
							.optString("schoolID"));
                    ((LoginInfo) result).setIconUrl(obj
                                    .optString("iconUrl"));
					// Failures in these recording calls are swallowed so they cannot discard the
					// LoginInfo already built.
					try {
						PritarenAgent.loginUser(ssouid,
								obj.optString("username"));
						AppPrefs.getInstance().setUid(ssouid);
                        new LoginRecord(ssouid, "7");
					} catch (Exception e) {
					}
				} else {
					// For "-12" the user is still reported to PritarenAgent from the body's ssouid
					// and username, but the result keeps only the code.
					if ("-12".equals(code)) {
						try {
							PritarenAgent
									.loginUser(obj.optString("ssouid"),obj.optString("username"));
						} catch (Exception e) {
						}

					}
					((LoginInfo) result).setCode(code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON gives null rather than a partly filled LoginInfo; for example, an
				// empty response throws JSONException here.
				result = null;
			}
		} else if (action == LoginAction.USERNAME_CHECK) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(
						response.getBytes("UTF-8"));
				XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
				ContentValues contentValues = null;
				try {
					parser.setInput(bais, "UTF-8");
					// 设置输入流 并指明编码方式

					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {

						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							// The first event after setInput is START_DOCUMENT, so the
							// ContentValues exists before any tag is read.
							contentValues = new ContentValues();
							break;

						case XmlPullParser.START_TAG:
							if (parser.getName().equalsIgnoreCase("code")) {
								// nextText() reads the element's text. If a tag repeats, put()
								// overwrites the earlier value, so the last one wins.
								contentValues.put("code", parser.nextText());
							} else if (parser.getName()
									.equalsIgnoreCase("msg")) {
								contentValues.put("msg", parser.nextText());
							} else if (parser.getName().equalsIgnoreCase(
									"count")) {
								contentValues.put("count", parser.nextText());
							} else if (parser.getName().equalsIgnoreCase(
									"domainlist")) {
								contentValues.put("domainlist",
										parser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = parser.next();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (contentValues != null) {
					// Only the code text is returned. For example, <code>1</code> gives "1", and a
					// document with no code tag gives null.
					result = contentValues.getAsString("code");
				} else {
					result = null;
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = null;
			}

		}
		return result;
	}


}
