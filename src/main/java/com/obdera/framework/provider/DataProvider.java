/*
 * Fetches typed data for one RequestType from the network, the database or the file cache. Each
 * source is built by a subclass factory method, and each outcome reaches the single
 * BuilderInterface callback as a BuilderStep. Each source creates its BuilderStep with its own
 * number: 0 for network, 1 for database and 2 for cache. Network text is parsed in a
 * BackgroundTask and delivered from a UiTask, while cache text is parsed and delivered on the
 * calling thread. The parser is made once in the constructor and shared by both text paths.
 */
package com.obdera.framework.provider;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;
import com.obdera.framework.task.BackgroundTask;
import com.obdera.framework.task.UiTask;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbCallback;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonStringRequest;
import com.obdera.framework.provider.volley.ResponseListener;

import java.util.List;

public abstract class DataProvider<S> {

	protected String tag = getClass().getSimpleName();

	protected Context context;

	protected BuilderInterface<S> resultCallback;

	protected BaseParser<S> parser;

	protected DbRequest<S> dbRequest;

	protected CacheRequest cacheRequest;

	protected JsonStringRequest request;

	protected RequestType baseType;

	public DataProvider(RequestType baseType, BuilderInterface<S> resultCallback) {
		this.baseType = baseType;
		this.resultCallback = resultCallback;
		this.context = BaseVolleyApplication.applicationContext;
		// createParser runs inside this constructor, before subclass field initializers run, so an
		// override must not rely on the subclass's own instance fields.
		this.parser = createParser();
		if (parser != null) {
			parser.setBaseType(baseType);
		}
	}

	/**
	 * 从网络请求数据
	 */
	public void requestFromNet() {
		try {
			Logger.info(tag,"requestDataFromNet:" + (baseType == null ? "mBaseType is null" : baseType.getKey()));
			// With no network the failure path runs at once, so the caller still gets a result
			// with flag false and the message.
			if (NetworkUtil.isNetworkAvailable(context)) {
				request = createNetRequest();
				// A null request from the subclass means nothing is sent and no callback ever
				// fires.
				if (request != null) {
					request.setListener(netCallback);
					BaseVolleyApplication.getInstance().addToRequestQueue(request);
				}
			} else {
				netCallback.onFailure("请连接网络");
			}
		} catch (Exception e) {
			// Exceptions are only printed, so in that case the result callback is not called.
			e.printStackTrace();
		}
	}

	/**
	 * 取消还未送达的网络请求，它的结果不再解析、不再回调
	 */
	public void cancel() {
		// Only the request from the latest requestFromNet call is held, so an earlier request can
		// no longer be cancelled here.
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * 从数据库请求数据
	 */
	public void requestFromDatabase(BuilderStep<S> dateBundle) {
		try {
			Logger.info(tag,"requestDataFromDataBase:" + (baseType == null ? "mBaseType is null" : baseType.getKey()));
			// A new DbRequest is made on each call, and the caller's bundle is passed through to
			// it unchanged.
			dbRequest = createDbRequest();
			if (dbRequest != null) {
				dbRequest.setListener(dbCallback);
				dbRequest.execute(dateBundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从缓存拿数据
	 */
	public void requestFromCache() {
		try {
			Logger.info(tag, "requestDataFromCache:" + (baseType == null ? "mBaseType is null" : baseType.getKey()));
			cacheRequest = createCacheRequest();
			// The callback must be set before execute, because CacheRequest reports synchronously
			// inside execute.
			if (this.cacheRequest != null) {
				this.cacheRequest.setCallback(cacheCallback);
				this.cacheRequest.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络请求回调
	 */
	private ResponseListener netCallback = new ResponseListener() {

		@Override
		public void onSuccess(String result) {
			try {
				Logger.info(tag,"netSuccessCallBack:" + (baseType == null ? "mBaseType is null" : baseType.getKey()));

				// One bundle per response, tagged with the request type so the receiver can tell
				// which request it answers.
				final BuilderStep<S> dataBundle = new BuilderStep<S>(0);
				dataBundle.setConfig(baseType);

				// 后台解析完成后回调结果
				UiTask task = new UiTask(1) {

					@Override
					public void onComplete() {
						resultCallback.onResult(dataBundle);
					}
				};
				// dataBundle is shared by the background job that fills it and by onComplete that
				// delivers it.
				task.execute(new BackgroundTask() {
					@Override
					public void doInBackground() {
						// An empty response gives flag false with no message, unlike the failure
						// path, which sets one.
						if (StringUtil.isNotEmpty(result)) {
							if (parser != null) {
								dataBundle.setData(parser.parse(dataBundle, result));
								dataBundle.setFlag(true);
							} else {
								// Without a parser neither data nor flag is set, yet the bundle is
								// still delivered.
								ToastUtil.show(context, "未设置mBaseParser");
							}
						} else {
							dataBundle.setFlag(false);
						}
					}
				});
			} catch (Exception e) {
				// Exceptions here are logged and swallowed, so the caller receives no result for
				// this response.
				e.printStackTrace();
				Logger.error("BaseProvider", e.toString());
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			// Builds the failure bundle synchronously on whichever thread reported the error.
			BuilderStep<S> dataBundle = new BuilderStep<S>(0);
			dataBundle.setConfig(baseType);
			dataBundle.setFlag(false);
			dataBundle.setMessage(errorMsg);
			resultCallback.onResult(dataBundle);
		}
	};

	/**
	 * 数据库请求回调
	 */
	private DbCallback<S> dbCallback = new DbCallback<S>() {
		public void onFailure(String error) {
			BuilderStep<S> dataBundle = new BuilderStep<S>(1);
			dataBundle.setConfig(baseType);
			dataBundle.setFlag(false);
			dataBundle.setMessage(error);
			resultCallback.onResult(dataBundle);
		};

		public void onSuccess(List<S> result) {
			BuilderStep<S> dataBundle = new BuilderStep<S>(1);
			dataBundle.setConfig(baseType);
			// A null or empty list leaves data and flag unset, yet the bundle is still delivered.
			if (result != null && result.size() > 0) {
				dataBundle.setData(result);
				dataBundle.setFlag(true);
			}
			resultCallback.onResult(dataBundle);
		};
	};

	/**
	 * 缓存请求回调
	 */
	private ResponseListener cacheCallback = new ResponseListener() {
		@Override
		public void onSuccess(String result) {
			try {
				BuilderStep<S> dataBundle = new BuilderStep<S>(2);
				dataBundle.setConfig(baseType);
				// This mirrors the network path, but parsing and delivery happen on the calling
				// thread.
				if (StringUtil.isNotEmpty(result)) {
					if (parser != null) {
						dataBundle.setData(parser.parse(dataBundle, result));
						dataBundle.setFlag(true);
					} else {
						ToastUtil.show(context, "未设置mBaseParser");
					}
				} else {
					dataBundle.setFlag(false);
				}
				resultCallback.onResult(dataBundle);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("BaseProvider", e.toString());
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			BuilderStep<S> dataBundle = new BuilderStep<S>(2);
			dataBundle.setConfig(baseType);
			dataBundle.setFlag(false);
			dataBundle.setMessage(errorMsg);
			resultCallback.onResult(dataBundle);
		}
	};

	/**
	 * Each factory may return null; the matching request method then does nothing, and a null
	 * parser shows a toast when text arrives.
	 */
	public abstract JsonStringRequest createNetRequest();

	public abstract DbRequest<S> createDbRequest();

	public abstract CacheRequest createCacheRequest();

	public abstract BaseParser<S> createParser();

}
