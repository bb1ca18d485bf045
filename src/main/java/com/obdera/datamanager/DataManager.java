package com.obdera.datamanager;

import android.os.Handler;

import com.obdera.datamanager.database.DataManagerDao;
import com.obdera.datamanager.model.UploadRecord;
import com.obdera.datamanager.upload.BatchUploadTask;
import com.obdera.datamanager.upload.SingleUploadTask;
import com.obdera.framework.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计：先保存到数据库再上传，上传成功后由上传任务删除
 */
public class DataManager {
	private static final String BATCH_SIZE = "10";
	private static DataManager instance;
	private Handler handler;

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	/**
	 * 上传状态：1001 上传成功，1003 网络错误（记录留在数据库中）
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 保存一条记录并立即上传
	 */
	public void saveRecord(UploadRecord record) {
		DataManagerDao.saveRecord(record);
		new SingleUploadTask(record, handler).upload();
	}

	/**
	 * 批量上传当前用户某一类型未上传成功的记录，每批最多10条
	 */
	public void uploadRecords(String type) {
		List<UploadRecord> records = DataManagerDao.loadRecordsByTypePage(type, "0", BATCH_SIZE);
		if (records.isEmpty()) {
			Logger.info("DataManager", "没有待上传的数据: %s", type);
			return;
		}
		JSONArray list = new JSONArray();
		String[] guids = new String[records.size()];
		try {
			for (int i = 0; i < records.size(); i++) {
				guids[i] = records.get(i).getGuid();
				list.put(new JSONObject().put("guid", guids[i]).put("data", records.get(i).getData()));
			}
		} catch (JSONException e) {
			Logger.error("DataManager", e.toString());
			return;
		}
		UploadRecord batch = new UploadRecord();
		batch.setType(type);
		batch.setUserId(records.get(0).getUserId());
		batch.setOnline("");
		batch.setData(list.toString());
		new BatchUploadTask(handler, guids, batch).upload();
	}
}
