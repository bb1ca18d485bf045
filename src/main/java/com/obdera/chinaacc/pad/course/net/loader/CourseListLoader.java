/*
 * Pairs a GET request with MyCourseParser so DataProvider can load CourseResource results from the
 * network.
 */
package com.obdera.chinaacc.pad.course.net.loader;

import com.obdera.chinaacc.pad.course.model.CourseResource;
import com.obdera.chinaacc.pad.course.parser.MyCourseParser;
import com.obdera.chinaacc.pad.course.url.CourseUrlFactory;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;

public class CourseListLoader extends DataProvider<CourseResource> {
	public CourseListLoader(RequestType rt,
			BuilderInterface<CourseResource> builderInterface) {
		super(rt, builderInterface);
	}

	/**
	 * Builds the URL from the inherited baseType through the CourseUrlFactory singleton.
	 */
	@Override
	public JsonStringRequest createNetRequest() {
		return new JsonGetRequest(CourseUrlFactory.getInstance().getUrl(baseType));
	}

	/**
	 * Returning null here and for the cache request means this subclass defines only a network
	 * source for its data.
	 */
	@Override
	public DbRequest<CourseResource> createDbRequest() {
		return null;
	}

	@Override
	public CacheRequest createCacheRequest() {
		return null;
	}

	@Override
	public BaseParser<CourseResource> createParser() {
		return new MyCourseParser();
	}
}
