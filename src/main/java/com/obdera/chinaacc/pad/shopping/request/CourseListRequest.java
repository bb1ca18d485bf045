package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.model.CourseItem;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.parser.CourseListParser;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.data.provider.cache.CacheSource;
import com.obdera.framework.data.provider.local.LocalSource;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.data.provider.remote.NetRequest;
import com.obdera.framework.data.provider.remote.UrlRequest;
import com.obdera.framework.basetype.RequestType;

/**
 * Provider for the course list: fetches by URL and parses with CourseListParser, with no cache or
 * local store.
 */
public class CourseListRequest extends DataProvider<CourseItem> {
    public CourseListRequest(RequestType requestType, BuilderInterface<CourseItem> builderInterface) {
        super(requestType, builderInterface);
    }

    @Override
    public NetRequest createNetRequest() {
        // The URL is built by ShopUrlFactory from this provider's requestKey.
        return new UrlRequest(ShopUrlFactory.getInstance().buildUrl(requestKey));
    }

    @Override
    public BaseParser<CourseItem> createParser() {
        return new CourseListParser();
    }

    @Override
    public CacheSource<CourseItem> createCacheSource() {
        // Null here means this request has no cache source.
        return null;
    }

    @Override
    public LocalSource createLocalSource() {
        return null;
    }
}
