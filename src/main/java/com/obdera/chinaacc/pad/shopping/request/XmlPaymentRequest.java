/*
 * Gives DataProvider what it needs to fetch payment details. The request is the same GET type as
 * in the other providers, but the response string goes to XmlPaymentParser, which reads it as XML
 * into one CourseDetail.
 */
package com.obdera.chinaacc.pad.shopping.request;

import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.parser.XmlPaymentParser;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;
import com.obdera.framework.basetype.RequestType;

public class XmlPaymentRequest<S> extends DataProvider<S> {


    public XmlPaymentRequest(RequestType requestType, BuilderInterface<S> builderInterface) {
        super(requestType, builderInterface);
    }

    @Override
    public JsonStringRequest createNetRequest() {
        // The URL is built by ShopUrlFactory from baseType.
        return new JsonGetRequest(ShopUrlFactory.getInstance().buildUrl(baseType));
    }

    @Override
    public BaseParser<S> createParser() {
        // The parser takes the same type parameter S, and its single CourseDetail result is cast
        // to S.
        return new XmlPaymentParser<S>();
    }

    @Override
    public DbRequest<S> createDbRequest() {
        // Returning null here and from createCacheRequest leaves the network request as the only
        // defined source.
        return null;
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }
}
