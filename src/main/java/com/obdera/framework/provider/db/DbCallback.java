package com.obdera.framework.provider.db;

import java.util.List;

/**
 * 数据库请求回调
 */
public interface DbCallback<S> {

	public void onSuccess(List<S> result);

	public void onFailure(String error);
}
