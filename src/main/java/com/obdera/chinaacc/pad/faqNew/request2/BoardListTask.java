/*
 * Configures the data provider for the board list. It fetches by GET from the URL that
 * FaqUrlBuilder derives from the request type, and it parses the reply with FaqBoardListParser. It
 * supplies no database or cache request, returning null for both.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.faqNew.parser.FaqBoardListParser;
import com.obdera.chinaacc.pad.faqNew.request.FaqUrlBuilder;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;

/**
 * 版块列表数据加载<br>
 */
public class BoardListTask<S> extends DataProvider<S> {

    public BoardListTask(RequestType baseType, BuilderInterface<S> builder) {
        super(baseType, builder);
    }

    @Override
    public JsonStringRequest createNetRequest() {
        // A new builder is created on each call, so the URL reflects baseType as it is when the
        // request is created.
        return new JsonGetRequest(new FaqUrlBuilder().buildUrl(baseType));
    }

    @Override
    public DbRequest<S> createDbRequest() {
        return null;
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }

    @Override
    public BaseParser<S> createParser() {
        return new FaqBoardListParser<S>();
    }

}
