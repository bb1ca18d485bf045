package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.model.MajorCategory;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.parser.CourseEduParser;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.data.provider.cache.CacheSource;
import com.obdera.framework.data.provider.local.LocalSource;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.data.provider.remote.NetRequest;
import com.obdera.framework.data.provider.remote.UrlRequest;
import com.obdera.framework.basetype.RequestType;

/**
 * Provider for major categories and their subjects, parsed by CourseEduParser, with no cache or
 * local store.
 */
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
	public NetRequest createNetRequest()
	{
		// The URL is built by ShopUrlFactory from requestKey.
		return new UrlRequest(ShopUrlFactory.getInstance().buildUrl(requestKey));
	}

	@Override
	public CacheSource<MajorCategory> createCacheSource()
	{
		// Null means no cache source, so every load goes to the network.
		return null;
	}

	@Override
	public LocalSource createLocalSource()
	{
		return null;
	}

	@Override
	public BaseParser<MajorCategory> createParser()
	{
		return new CourseEduParser();
	}
}
