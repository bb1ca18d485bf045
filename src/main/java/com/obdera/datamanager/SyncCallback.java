package com.obdera.datamanager;

/**
 * 同步回调：上传成功后把服务器返回的数据交给 onResponse
 */
public abstract class SyncCallback implements IUpload {

	@Override
	public void onUploadSuccess(String body) {
		onResponse(body);
	}

	public abstract void onResponse(String data);
}
