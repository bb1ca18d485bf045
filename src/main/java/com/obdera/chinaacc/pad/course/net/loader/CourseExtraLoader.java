/*
 * Fetches data over the network with a GET request and parses the reply with SubjectListParser
 * into EduCourse results for DataProvider.
 */
package com.obdera.chinaacc.pad.course.net.loader;

import com.obdera.chinaacc.pad.app.entity.EduCourse;
import com.obdera.chinaacc.pad.course.parser.SubjectListParser;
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
 * @ClassName: CourseExtraLoader
 */
public class CourseExtraLoader extends DataProvider<EduCourse> {
	public CourseExtraLoader(RequestType rt,
			BuilderInterface<EduCourse> builderInterface) {
		super(rt, builderInterface);
	}

	/**
	 * The endpoint is whatever CourseUrlFactory maps the inherited baseType to.
	 */
	@Override
	public JsonStringRequest createNetRequest() {
		return new JsonGetRequest(CourseUrlFactory.getInstance().getUrl(baseType));
	}

	/**
	 * No database or cache request is defined; both factories return null, leaving the network
	 * request as the only source given here.
	 */
	@Override
	public DbRequest<EduCourse> createDbRequest() {
		return null;
	}

	@Override
	public CacheRequest createCacheRequest() {
		return null;
	}

	@Override
	public BaseParser<EduCourse> createParser() {
		return new SubjectListParser();
	}
}
