/*
 * Gives DataProvider what it needs to load the selected courses: a GET request built from the
 * inherited baseType, and a SelectCourseParser. Parsing also updates the static
 * duplicate-selection fields on HasSelectedActivity.
 */
package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.parser.SelectCourseParser;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;
import com.obdera.framework.basetype.RequestType;

public class SelectCourseRequest extends DataProvider<CourseItem> {

    public SelectCourseRequest(RequestType requestType, BuilderInterface<CourseItem> builderInterface) {
        super(requestType, builderInterface);
    }

    @Override
    public JsonStringRequest createNetRequest() {
        // The URL comes from ShopUrlFactory using baseType.
        return new JsonGetRequest(ShopUrlFactory.getInstance().buildUrl(baseType));
    }

    @Override
    public BaseParser<CourseItem> createParser() {
        // Each response handled by this parser resets HasSelectedActivity.mode and message before
        // setting them again.
        return new SelectCourseParser();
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
