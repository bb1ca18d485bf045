/*
 * Data provider for the question list. It supplies the parts its DataProvider base works with: a
 * GET request to the URL that FaqUrlBuilder builds from the request type, no cache request,
 * FaqCountQuery as the database request, and MyQuestionListParser for responses. The network
 * request and the database request both read the same baseType, so the request type given to the
 * constructor drives the URL and the paging parameters.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.faqNew.request.FaqUrlBuilder;
import com.obdera.chinaacc.pad.faqNew.request.db.FaqCountQuery;
import com.obdera.chinaacc.pad.faqNew.parser.MyQuestionListParser;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;

public class FaqRequest<S> extends DataProvider<S> {

	public FaqRequest(RequestType requestType, BuilderInterface<S> builderInterface) {
		super(requestType, builderInterface);
	}

	@Override
	public JsonStringRequest createNetRequest() {

		return new JsonGetRequest(new FaqUrlBuilder().buildUrl(baseType));
	}

	@Override
	public CacheRequest createCacheRequest() {
		return null;
	}

	@Override
	public DbRequest<S> createDbRequest() {
		return new FaqCountQuery<S>(baseType);
	}

	@Override
	public BaseParser<S> createParser() {
		return new MyQuestionListParser<S>();
	}

}
