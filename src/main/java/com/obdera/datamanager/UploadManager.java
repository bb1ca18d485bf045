package com.obdera.datamanager;

import java.util.HashMap;
import java.util.Map;

/**
 * 按数据类型登记上传成功后的处理
 */
public class UploadManager {
	private static UploadManager instance;
	private Map<String, IUpload> uploads = new HashMap<String, IUpload>();

	public static synchronized UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	public void register(String type, IUpload upload) {
		uploads.put(type, upload);
	}

	public IUpload getUpload(String type) {
		return uploads.get(type);
	}
}
