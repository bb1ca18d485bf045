/*
 * Reads the cached response body for the request's URL through FileCache and reports it
 * synchronously to a ResponseListener. It calls onSuccess with the text, or onFailure when the URL
 * or the cached text is empty.
 */
package com.obdera.framework.provider.cache;

import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.filecache.FileCache;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.provider.volley.ResponseListener;

/**
 * 读取缓存数据
 */
public class CacheRequest {

	protected RequestType baseType;

	/**
	 * The listener is static, so setCallback on any instance replaces it for all instances;
	 * execute reports to whichever listener was set last.
	 */
	protected static ResponseListener callback;

	public CacheRequest(RequestType baseType) {
		this.baseType = baseType;
	}

	public void setCallback(ResponseListener cb) {
		callback = cb;
	}

	public void execute() {
		try {
			// A null RequestType or listener throws here; the exception is only logged, so no
			// callback fires.
			if (StringUtil.isNotEmpty(baseType.getUrl())) {
				String result = FileCache.readCache(baseType.getUrl());
				if (StringUtil.isNotEmpty(result)) {
					callback.onSuccess(result);
				} else {
					callback.onFailure("暂无数据");
				}
			} else {
				callback.onFailure("请求地址为空");
			}
		} catch (Exception e) {
			Logger.error("BaseCacheRequest", e.toString());
		}
	}

}
