/*
 * Supplies DataProvider with a GET request and a ChapterListParser, so a course's chapter list is
 * fetched over the network and parsed into CourseCatalog objects.
 */
package com.obdera.chinaacc.pad.course.net.loader;

import com.obdera.chinaacc.pad.course.model.CourseCatalog;
import com.obdera.chinaacc.pad.course.parser.ChapterListParser;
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
 * 章节列表请求数据Loader
 */
public class ChapterListLoader extends DataProvider<CourseCatalog> {
    public ChapterListLoader(RequestType rt, BuilderInterface<CourseCatalog> builderInterface) {
        super(rt, builderInterface);
    }

    /**
     * The URL depends only on the inherited baseType, looked up through the CourseUrlFactory
     * singleton.
     */
    @Override
    public JsonStringRequest createNetRequest() {
        return new JsonGetRequest(CourseUrlFactory.getInstance().getUrl(baseType));
    }

    /**
     * Both the database and the cache factory return null, so the network request is the only
     * source this subclass defines.
     */
    @Override
    public DbRequest<CourseCatalog> createDbRequest() {
        return null;
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }

    @Override
    public BaseParser<CourseCatalog> createParser() {
        return new ChapterListParser();
    }
}
