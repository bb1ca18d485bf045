package com.obdera.datamanager;

/**
 * 某一类型数据上传成功后的处理
 */
public interface IUpload {

	void onUploadSuccess(String body);
}
