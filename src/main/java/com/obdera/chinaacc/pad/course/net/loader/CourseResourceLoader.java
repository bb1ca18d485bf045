/*
 * Loads CourseGroup results over the network with a GET request to the URL mapped from baseType,
 * parsing the reply with CourseListParser.
 */
package com.obdera.chinaacc.pad.course.net.loader;

import com.obdera.chinaacc.pad.app.entity.CourseGroup;
import com.obdera.chinaacc.pad.course.parser.CourseListParser;
import com.obdera.chinaacc.pad.course.url.CourseUrlFactory;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;

/**
 * 课程网络请求loader
 */
public class CourseResourceLoader extends DataProvider<CourseGroup> {
	public CourseResourceLoader(RequestType rt,
			BuilderInterface<CourseGroup> builderInterface) {
		super(rt, builderInterface);
	}

	/**
	 * The URL comes from the CourseUrlFactory singleton keyed by the inherited baseType.
	 */
	@Override
	public JsonStringRequest createNetRequest() {
		return new JsonGetRequest(CourseUrlFactory.getInstance().getUrl(baseType));
	}

	/**
	 * No database or cache source is given; both factories return null, leaving the network
	 * request as the only source defined here.
	 */
	@Override
	public DbRequest<CourseGroup> createDbRequest() {
		return null;
	}

	@Override
	public CacheRequest createCacheRequest() {
		return null;
	}

	@Override
	public BaseParser<CourseGroup> createParser() {
		return new CourseListParser();
	}
}
