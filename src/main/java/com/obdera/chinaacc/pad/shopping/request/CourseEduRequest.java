/*
 * Gives the framework's DataProvider what it needs to load MajorCategory data. It builds a GET
 * request whose URL ShopUrlFactory derives from the inherited baseType, and a CourseEduParser that
 * turns the response into objects. Both the database and cache hooks return null, so only a
 * network source is defined here.
 */
package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.model.MajorCategory;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.parser.CourseEduParser;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;
import com.obdera.framework.basetype.RequestType;

public class CourseEduRequest extends DataProvider<MajorCategory>
{
	/**
	 * Default constructor
	 *
	 * @param requestType           the request's type
	 * @param builderInterface the assigned builder
	 */
	public CourseEduRequest(RequestType requestType, BuilderInterface<MajorCategory> builderInterface)
	{
		super(requestType, builderInterface);
	}

	@Override
	public JsonStringRequest createNetRequest()
	{
		// The URL is built by ShopUrlFactory from baseType.
		return new JsonGetRequest(ShopUrlFactory.getInstance().buildUrl(baseType));
	}

	@Override
	public DbRequest<MajorCategory> createDbRequest()
	{
		// Null here and in createCacheRequest means no local store is defined for this data.
		return null;
	}

	@Override
	public CacheRequest createCacheRequest()
	{
		return null;
	}

	@Override
	public BaseParser<MajorCategory> createParser()
	{
		// A new parser is built on each call, and CourseEduParser holds no fields, so no parse
		// state carries between requests.
		return new CourseEduParser();
	}
}
