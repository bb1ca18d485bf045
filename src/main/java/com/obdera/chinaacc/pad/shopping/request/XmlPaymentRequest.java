package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.parser.XmlPaymentParser;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.data.provider.cache.CacheSource;
import com.obdera.framework.data.provider.local.LocalSource;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.data.provider.remote.NetRequest;
import com.obdera.framework.data.provider.remote.UrlRequest;
import com.obdera.framework.basetype.RequestType;

/**
 * Generic provider for the XML payment summary; S must be CourseDetail to match the parser's
 * output.
 */
public class XmlPaymentRequest<S> extends DataProvider<S> {


    public XmlPaymentRequest(RequestType requestType, BuilderInterface<S> builderInterface) {
        super(requestType, builderInterface);
    }

    @Override
    public NetRequest createNetRequest() {
        // The URL is built by ShopUrlFactory from requestKey.
        return new UrlRequest(ShopUrlFactory.getInstance().buildUrl(requestKey));
    }

    @Override
    public BaseParser<S> createParser() {
        return new XmlPaymentParser<S>();
    }

    @Override
    public CacheSource<S> createCacheSource() {
        // No cache or local source for payment data.
        return null;
    }

    @Override
    public LocalSource createLocalSource() {
        return null;
    }
}
