package com.obdera.chinaacc.pad.app.api.parser;

import com.obdera.chinaacc.pad.app.entity.City;
import com.obdera.chinaacc.pad.app.entity.Province;
import com.obdera.chinaacc.pad.app.util.JsonCache;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.provider.volley.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析地区信息 {"code":"1","areaList":[{provinceID,provinceName,cityList:[{cityID,cityName}]}]}；
 * 从网络取到的 json 加密后存入缓存，ConfigFetchTask 用同一个键读回
 */
public class AreaInfoParser extends BaseParser<Province> {

	/** 缓存加密的密钥 */
	public static final String SECRET_KEY = "area_info_key";
	/** 缓存键的盐 */
	public static final String CACHE_SALT = "area_info";

	@Override
	public List<Province> parse(BuilderStep<Province> step, String result) {
		List<Province> list = new ArrayList<Province>();
		try {
			JSONObject json = new JSONObject(result);
			if (!"1".equals(json.optString("code"))) {
				return list;
			}
			JSONArray areas = json.getJSONArray("areaList");
			for (int i = 0; i < areas.length(); i++) {
				JSONObject area = areas.getJSONObject(i);
				Province province = new Province();
				province.setId(area.optInt("provinceID"));
				province.setName(area.optString("provinceName"));
				JSONArray cities = area.optJSONArray("cityList");
				for (int j = 0; cities != null && j < cities.length(); j++) {
					City city = new City();
					city.setId(cities.getJSONObject(j).optInt("cityID"));
					city.setName(cities.getJSONObject(j).optString("cityName"));
					province.getCities().add(city);
				}
				list.add(province);
			}
			step.setFlag(true);
			// 网络结果写入缓存
			if (step.getType() == 0) {
				JsonCache.put(JsonCache.getKeyPrefix() + JsonCache.getHashedKey(CACHE_SALT),
						CryptUtil.encrypt(SECRET_KEY, result));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
