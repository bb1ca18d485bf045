/*
 * Configures the provider for a question's detail. It sends a GET to the URL that FaqUrlBuilder
 * builds from the request type, and the reply is parsed by QuestionDetailParser, which also stores
 * the question and its options. Alongside the network request it offers a QuestionQuery database
 * request, and it has no cache request.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.faqNew.request.db.QuestionQuery;
import com.obdera.chinaacc.pad.faqNew.parser.QuestionDetailParser;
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
 * 问题详情数据加载<br>
 */
public class QuestionDetailTask<S> extends DataProvider<S> {

    public QuestionDetailTask(RequestType baseType, BuilderInterface<S> builder) {
        super(baseType, builder);
    }
    @Override
    public JsonStringRequest createNetRequest() {
        return new JsonGetRequest(new FaqUrlBuilder().buildUrl(baseType));
    }

    @Override
    public DbRequest<S> createDbRequest() {
        // The query is built from the same baseType that produces the network URL.
        return new QuestionQuery<S>(baseType);
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }

    @Override
    public BaseParser<S> createParser() {
        return new QuestionDetailParser<S>();
    }

}
