/*
 * Configures the data provider for chapter lists. It sends a GET to the URL that FaqUrlBuilder
 * builds from the request type, and FaqChapterParser parses the reply into a single
 * FaqChapterInfo. It supplies neither a database nor a cache request.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.faqNew.parser.FaqChapterParser;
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
 * 章节列表数据加载<br>
 */
public class ChapterListTask<S> extends DataProvider<S> {
	
	public ChapterListTask(RequestType baseType, BuilderInterface<S> builder) {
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
		// This parser returns a one-element list even when parsing fails, so consumers receive a
		// FaqChapterInfo rather than an empty list.
		return new FaqChapterParser<S>();
	}
	
}
