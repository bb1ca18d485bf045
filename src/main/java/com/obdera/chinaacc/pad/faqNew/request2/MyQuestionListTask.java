/*
 * Configures the provider for the user's question list. It sends a GET to the URL that
 * FaqUrlBuilder builds from the request type, and MyQuestionItemParser parses the reply into
 * Category entries from myQueList. It supplies no database or cache request.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.faqNew.parser.MyQuestionItemParser;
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
 * 我的提问列表数据加载<br>
 */
public class MyQuestionListTask<S> extends DataProvider<S> {
	
	public MyQuestionListTask(RequestType baseType,BuilderInterface<S> builder) {
		super(baseType, builder);
	}
	
	@Override
	public JsonStringRequest createNetRequest() {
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
		// This is the Category item parser, not MyQuestionListParser. Results are board and
		// category entries rather than Faq questions, and nothing is saved locally.
		return new MyQuestionItemParser<S>();
	}
}
