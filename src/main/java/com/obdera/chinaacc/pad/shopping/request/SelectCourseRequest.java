package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.parser.SelectCourseParser;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.data.provider.cache.CacheSource;
import com.obdera.framework.data.provider.local.LocalSource;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.data.provider.remote.NetRequest;
import com.obdera.framework.data.provider.remote.UrlRequest;
import com.obdera.framework.basetype.RequestType;

/**
 * Provider for the selected-course list, parsed by SelectCourseParser, which also updates
 * HasSelectedActivity's static state.
 */
public class SelectCourseRequest extends DataProvider<CourseItem> {

    public SelectCourseRequest(RequestType requestType, BuilderInterface<CourseItem> builderInterface) {
        super(requestType, builderInterface);
    }

    @Override
    public NetRequest createNetRequest() {
        // The URL comes from ShopUrlFactory using requestKey.
        return new UrlRequest(ShopUrlFactory.getInstance().buildUrl(requestKey));
    }

    @Override
    public BaseParser<CourseItem> createParser() {
        return new SelectCourseParser();
    }

    @Override
    public CacheSource<CourseItem> createCacheSource() {
        // No cache or local source; data is always read from the network.
        return null;
    }

    @Override
    public LocalSource createLocalSource() {
        return null;
    }
}
