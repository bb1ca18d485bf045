/*
 * Provides a GET request and a StudyStatsParser to DataProvider. The raw DataProvider and
 * BuilderInterface types mean the parsed result type is not checked at compile time.
 */
package com.obdera.chinaacc.pad.course.net.loader;

import com.obdera.chinaacc.pad.course.parser.StudyStatsParser;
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
 * @ClassName: CoursePageLoader
 */
public class CoursePageLoader extends DataProvider {
	public CoursePageLoader(RequestType rt,
			BuilderInterface builderInterface) {
		super(rt, builderInterface);
	}

	/**
	 * The URL is looked up from the inherited baseType through CourseUrlFactory.
	 */
	@Override
	public JsonStringRequest createNetRequest() {
		return new JsonGetRequest(CourseUrlFactory.getInstance().getUrl(baseType));
	}

	/**
	 * Database and cache requests are both null, so only the network request is defined by this
	 * subclass.
	 */
	@Override
	public DbRequest createDbRequest() {
		return null;
	}

	@Override
	public CacheRequest createCacheRequest() {
		return null;
	}

	@Override
	public BaseParser createParser() {
		return new StudyStatsParser();
	}

}
