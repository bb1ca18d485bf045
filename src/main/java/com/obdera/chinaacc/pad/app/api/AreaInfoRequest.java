/*
 * Supplies the province list to the DataProvider framework. It uses a GET request to the area-info
 * endpoint, a cache read through ConfigFetchTask, and AreaInfoParser to turn the JSON into
 * Province objects. It offers no database source.
 */
package com.obdera.chinaacc.pad.app.api;

import com.obdera.chinaacc.pad.app.api.parser.AreaInfoParser;
import com.obdera.chinaacc.pad.app.api.config.ConfigFetchTask;
import com.obdera.chinaacc.pad.app.api.url.ApiEndpoint;
import com.obdera.chinaacc.pad.app.api.url.ApiUrlProvider;
import com.obdera.chinaacc.pad.app.entity.Province;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;

/**
 * 获取地区信息的request，带本地缓存
 * 
 */
public class AreaInfoRequest extends DataProvider<Province> {

	/**
	 * Both arguments go straight to DataProvider; the request type is kept as baseType and later
	 * handed to the cache task.
	 */
	public AreaInfoRequest(RequestType baseType,
			BuilderInterface<Province> builderInterfType) {
		super(baseType, builderInterfType);
	}

	@Override
	public JsonStringRequest createNetRequest() {
		// The URL is fixed to the Get_AreaInfo endpoint, whatever request type was passed in.
		return new JsonGetRequest(ApiUrlProvider.getInstance().getUrl(
				ApiEndpoint.Get_AreaInfo));
	}

	@Override
	public DbRequest<Province> createDbRequest() {
		// Returning null means there is no database step for area data.
		return null;
	}

	@Override
	public CacheRequest createCacheRequest() {
		// The cache task looks up JSON under keys built from AreaInfoParser's constants and
		// reports the result through the framework callback.
		return new ConfigFetchTask(baseType);
	}

	@Override
	public BaseParser<Province> createParser() {
		return new AreaInfoParser();
	}

}
