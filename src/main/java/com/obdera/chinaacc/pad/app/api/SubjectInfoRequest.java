/*
 * Fetches subject information over the network for whichever request type it is built with, and
 * parses the reply with ProfileStore; it offers neither a cache nor a database source.
 */
package com.obdera.chinaacc.pad.app.api;

import com.obdera.chinaacc.pad.app.api.parser.ProfileStore;
import com.obdera.chinaacc.pad.app.api.url.ApiUrlProvider;
import com.obdera.chinaacc.pad.app.entity.SubjectInfo;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;

/**
 * 按请求类型获取科目信息的request
 * 
 */
public class SubjectInfoRequest extends DataProvider<SubjectInfo> {

	/**
	 * The request type given here also chooses the URL in createNetRequest.
	 */
	public SubjectInfoRequest(RequestType baseType,
			BuilderInterface<SubjectInfo> builderInterfType) {
		super(baseType, builderInterfType);
	}

	@Override
	public JsonStringRequest createNetRequest() {
		// Unlike the area request, the endpoint is looked up from baseType itself, so the request
		// type decides which URL is called.
		return new JsonGetRequest(ApiUrlProvider.getInstance().getUrl(baseType));
	}

	@Override
	public DbRequest<SubjectInfo> createDbRequest() {
		// Null here and in createCacheRequest leaves the network as the only source.
		return null;
	}

	@Override
	public CacheRequest createCacheRequest() {
		return null;
	}

	@Override
	public BaseParser<SubjectInfo> createParser() {
		// ProfileStore is the BaseParser that builds SubjectInfo from the response.
		return new ProfileStore();
	}

}
