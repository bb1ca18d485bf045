/*
 * Configures the provider for question lists. It sends a GET to the URL that FaqUrlBuilder builds
 * from the request type, and the reply is parsed by QuestionListParser, which also stores each
 * answer and question. It adds a FaqListQuery database request built from the same request type,
 * and it has no cache request.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.faqNew.request.db.FaqListQuery;
import com.obdera.chinaacc.pad.faqNew.parser.QuestionListParser;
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
 * 问题列表数据加载<br>
 */
public class QuestionListTask<S> extends DataProvider<S> {

    public QuestionListTask(RequestType baseType, BuilderInterface<S> builder) {
        super(baseType, builder);
    }

    @Override
    public JsonStringRequest createNetRequest() {
        return new JsonGetRequest(new FaqUrlBuilder().buildUrl(baseType));
    }

    @Override
    public DbRequest<S> createDbRequest() {
        // The query receives the same baseType as the URL builder above.
        return new FaqListQuery<S>(baseType);
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }

    @Override
    public BaseParser<S> createParser() {
        // QuestionListParser returns null when queList is missing, unlike the board and chapter
        // parsers, which always return a list.
        return new QuestionListParser<S>();
    }

}
