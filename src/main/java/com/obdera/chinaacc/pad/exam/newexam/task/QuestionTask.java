package com.obdera.chinaacc.pad.exam.newexam.task;

import com.obdera.chinaacc.pad.exam.newexam.api.ExamUrlBuilder;
import com.obdera.chinaacc.pad.exam.newexam.fetch.QuestionDataLoader;
import com.obdera.chinaacc.pad.exam.newexam.net.exam.ExamQuestionRequest;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.BuilderInterface;
import com.obdera.framework.provider.DataProvider;
import com.obdera.framework.data.provider.handler.ResultHandler;
import com.obdera.framework.data.provider.loader.DataLoader;
import com.obdera.framework.data.provider.request.ParamRequest;
import com.obdera.framework.data.provider.request.Parser;
import com.obdera.framework.data.provider.request.Request;
import com.obdera.framework.data.provider.request.UrlRequest;

import java.util.Map;

/**
 * 试题数据
 */
public class QuestionTask<S> extends DataProvider<S> {
	/**
	 * Selects how the request is built: 0 sends a full URL from buildUrl, any other value posts
	 * parameters to the api path.
	 */
	private int mode;

	public QuestionTask(RequestType type, BuilderInterface<S> builder, int mode) {
		super(type, builder);
		this.mode = mode;
	}

	@Override
	public Request createRequest() {
		Request request = null;
		final int url = 0;
		if (mode == url) {
			request = new UrlRequest(
					ExamUrlBuilder.getInstance().buildUrl(requestType));
		} else {
			// Params are built when getParams is called, not here, so they reflect the request
			// type's state at send time.
			request = new ParamRequest(ExamUrlBuilder.getInstance()
					.getApiPath(requestType)) {
				@Override
				public Map<String, String> getParams() {
					return ExamUrlBuilder.getInstance().buildParams(QuestionTask.this.requestType);
				}
			};
		}
		return request;

	}

	@Override
	public DataLoader<S> createLoader() {
		return new QuestionDataLoader(requestType);
	}

	@Override
	public ResultHandler createResultHandler() {
		// No result handler is supplied; results go through the loader and parser only.
		return null;
	}

	@Override
	public Parser<S> createParser() {
		return new ExamQuestionRequest<S>();
	}

}
