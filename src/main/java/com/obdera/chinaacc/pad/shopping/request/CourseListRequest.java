/*
 * Gives DataProvider what it needs to load CourseItem lists: a GET request whose URL
 * ShopUrlFactory builds from the inherited baseType, and a CourseListParser for the response. No
 * database or cache request is defined.
 */
package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.parser.CourseListParser;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;
import com.obdera.framework.basetype.RequestType;

public class CourseListRequest extends DataProvider<CourseItem> {
    public CourseListRequest(RequestType requestType, BuilderInterface<CourseItem> builderInterface) {
        super(requestType, builderInterface);
    }

    @Override
    public JsonStringRequest createNetRequest() {
        // The URL depends only on baseType, so what is fetched is decided by the request type
        // passed to the constructor.
        return new JsonGetRequest(ShopUrlFactory.getInstance().buildUrl(baseType));
    }

    @Override
    public BaseParser<CourseItem> createParser() {
        return new CourseListParser();
    }

    @Override
    public DbRequest<CourseItem> createDbRequest() {
        // Returning null here and from createCacheRequest leaves the network request as the only
        // defined source.
        return null;
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }
}
