/*
 * Supplies exam question data from network or database for a request type: the mode picks a GET
 * request with a fully built URL or a POST with separate parameters. Database reads go through
 * QuestionDataLoader, responses through ExamQuestionRequest, and no cache request is created.
 */
package com.obdera.chinaacc.pad.exam.newexam.task;

import com.obdera.chinaacc.pad.exam.newexam.api.ExamUrlBuilder;
import com.obdera.chinaacc.pad.exam.newexam.fetch.QuestionDataLoader;
import com.obdera.chinaacc.pad.exam.newexam.net.exam.ExamQuestionRequest;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonPostRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;

import java.util.Map;

/**
 * 试题数据
 */
public class QuestionTask<S> extends DataProvider<S> {
	private int mode;

	public QuestionTask(RequestType type, BuilderInterface<S> builder, int mode) {
		super(type, builder);
		this.mode = mode;
	}

	@Override
	public JsonStringRequest createNetRequest() {
		JsonStringRequest request = null;
		final int url = 0;
		// Mode 0 sends a GET whose URL already carries the parameters. Any other mode sends a POST
		// to the API path; its parameters are built from baseType when the request asks for them,
		// not when it is created.
		if (mode == url) {
			request = new JsonGetRequest(
					ExamUrlBuilder.getInstance().buildUrl(baseType));
		} else {
			request = new JsonPostRequest(ExamUrlBuilder.getInstance()
					.getApiPath(baseType)) {
				@Override
				public Map<String, String> buildParams() {
					return ExamUrlBuilder.getInstance().buildParams(QuestionTask.this.baseType);
				}
			};
		}
		return request;

	}

	@Override
	public DbRequest<S> createDbRequest() {
		return new QuestionDataLoader<S>(baseType);
	}

	/**
	 * Returning null means no cache request exists for this task, so data comes only from the
	 * network or the database.
	 */
	@Override
	public CacheRequest createCacheRequest() {
		// No file cache; results go through the database loader and the parser only.
		return null;
	}

	@Override
	public BaseParser<S> createParser() {
		return new ExamQuestionRequest<S>();
	}

}
