package com.obdera.chinaacc.pad.app.api.parser;

import com.obdera.chinaacc.pad.app.entity.SubjectInfo;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.prefs.BasePreferences;
import com.obdera.framework.provider.volley.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 解析用户资料 {"code":"1","userInfo":{name,nickName,mobile,email,sign}}，并按用户保存在本地；
 * update 在修改成功后改写其中一项
 */
public class ProfileStore extends BaseParser<SubjectInfo> {

	@Override
	public List<SubjectInfo> parse(BuilderStep<SubjectInfo> step, String result) {
		List<SubjectInfo> list = new ArrayList<SubjectInfo>();
		try {
			JSONObject json = new JSONObject(result);
			if ("1".equals(json.optString("code"))) {
				JSONObject info = json.getJSONObject("userInfo");
				SubjectInfo subjectInfo = new SubjectInfo();
				subjectInfo.setName(info.optString("name"));
				subjectInfo.setNickName(info.optString("nickName"));
				subjectInfo.setMobile(info.optString("mobile"));
				subjectInfo.setEmail(info.optString("email"));
				subjectInfo.setSign(info.optString("sign"));
				for (String key : new String[] { "name", "nickName", "mobile", "email", "sign" }) {
					update(key, info.optString(key));
				}
				list.add(subjectInfo);
				step.setFlag(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 本地资料中的一项
	 */
	public static String get(String key) {
		return BasePreferences.getInstance().getString("profile_" + UserSession.getUid() + "_" + key, "");
	}

	public static void update(String key, String value) {
		BasePreferences.getInstance().putString("profile_" + UserSession.getUid() + "_" + key, value);
	}
}
