/*
 * Reads the area-info JSON from the local JsonCache and reports it through the CacheRequest
 * callback. A non-empty string goes to onSuccess; anything else goes to onFailure with an empty
 * message.
 */
package com.obdera.chinaacc.pad.app.api.config;

import com.obdera.chinaacc.pad.app.api.parser.AreaInfoParser;
import com.obdera.chinaacc.pad.app.util.JsonCache;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.util.StringUtil;

/**
 * 从本地缓存读取地区信息
 * 
 * 
 */
public class ConfigFetchTask extends CacheRequest {
	public ConfigFetchTask(RequestType baseType) {
		super(baseType);
	}

	@Override
	public void execute() {
		// 读取缓存的json
		String secretKey = AreaInfoParser.SECRET_KEY;
		// The entry key is the cache prefix plus a hash of the parser's salt constant, so whatever
		// writes this entry must build the key the same way.
		String cacheKey = JsonCache.getKeyPrefix()
				+ JsonCache.getHashedKey(AreaInfoParser.CACHE_SALT);
		String json = "";
		try {
			json = JsonCache.decrypt(secretKey, cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A decrypt exception leaves json as the empty string, so both errors and cache misses end
		// in onFailure.
		if (!StringUtil.isEmpty(json)) {
			callback.onSuccess(json);
		} else {
			callback.onFailure("");
		}
	}

}
