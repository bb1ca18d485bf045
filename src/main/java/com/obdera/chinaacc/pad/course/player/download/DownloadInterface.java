/*
 * Receives download callbacks, records each file's total size, progress and completion in the
 * download table, and post-processes each finished file. Rows are matched on both the courseware
 * id and the row id taken from the DownloadKey. A finished zip is passed to ActivationChecker
 * together with the course's cw id and the device id. Any other file creates a PaperDownloader for
 * the course URL and is then encoded or encrypted with the device id before being renamed.
 */
package com.obdera.chinaacc.pad.course.player.download;

import android.content.Context;

import com.obdera.download.model.DownloadKey;
import com.obdera.download.model.DownloadListener;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.chinaacc.pad.course.download.PaperDownloader;
import com.obdera.classroom.cwarepackage.CwareSettings;
import com.obdera.classroom.cwarepackage.activate.ActivationChecker;
import com.obdera.encode.Encode;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.database.DatabaseManager;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * @Description: 客户端进行下载的业务逻辑接口实现类
 */
public class DownloadInterface implements DownloadListener {

	/**
	 * Every device id, network and activation call goes through this context's application
	 * context.
	 */
	private Context context;

	public DownloadInterface(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void updateProgress(DownloadKey key, int filesize) {
		/* 修改数据库中的已下载大小 */
		String updateCwareDownloadSQL = "update download set downloadsize = ? where cwareID = ? and _id = ?";
		// The bind values follow the placeholder order: downloadsize, then cwareID, then _id.
		Object[] bindArgs = new Object[] { filesize, key.getCwareId(), key.getId() };
		DatabaseManager.getInstance().getDatabase().execSQL(
				updateCwareDownloadSQL, bindArgs);
	}

	@Override
	public void onStart(DownloadKey key, int filesize) {
		/* 修改数据库的大小数据 */
		String updateCwareDownloadSQL = "update download set size = ? where cwareID = ? and _id = ?";
		// onStart stores the expected total in size, and onComplete later copies that value into
		// downloadsize.
		Object[] bindArgs = new Object[] { filesize, key.getCwareId(), key.getId() };
		DatabaseManager.getInstance().getDatabase().execSQL(
				updateCwareDownloadSQL, bindArgs);
	}

	@Override
	public void onComplete(DownloadKey key) {
		/* 修改数据库 表示该文件下载完成 */
		String updataCwareDownloadSQL = "update download set downloadsize = size,isdownload = 1 where cwareID = ? and _id = ?";
		// Copying size into downloadsize makes a finished row report full progress even if the
		// last updateProgress call reported less.
		Object[] bindArgs = new Object[] { key.getCwareId(), key.getId() };
		DatabaseManager.getInstance().getDatabase().execSQL(
				updataCwareDownloadSQL, bindArgs);
	}

	/**
	 * Returns true when activation or encryption fails and false otherwise. success is never set
	 * to true, so a zip whose activation returns 1 also yields false.
	 */
	@Override
	public boolean onDownloadFinished(File file, DownloadKey key) {
		boolean success = false;

		// This is a substring test, so any file name containing ".zip" anywhere takes the zip
		// path.
		if (file.getName().contains(".zip")) {
			Logger.info("MyDownloadInterface",
					"下载完成，下载的是zip需要解压");
			String destPath = file.getAbsolutePath();
			String cwId = CourseStatusManager.getCwIdByCwareId(key
					.getCwareId());
			// 解压zip包并进行秘钥验证 若验证成功 返回值为 1
			if (1 != ActivationChecker.activate(
					context.getApplicationContext(), destPath, cwId,
					DeviceUtil.getDeviceId(context.getApplicationContext()))) {
				return true;
			}
		} else {
			Logger.info("MyDownloadInterface",
					"下载完成，下载的不是zip需要处理");
			String pathUrl = CourseStatusManager.getCwareUrl(key.getCwareId());
			new PaperDownloader(context.getApplicationContext(), pathUrl, key,
					file.getParentFile().getPath());
			// The setting chooses between encoding the file in place and writing an encrypted copy
			// named videofile.dat; both are keyed on the device id.
			if (CwareSettings.getInstance().isDownloadIsNew())
			{
				try {
					Encode.Encodefile4self(file.getPath(), DeviceUtil.getDeviceId(context
							.getApplicationContext()));
					File rencodeFile = new File(file.getParent(),
							file.getName());
					// After in-place encoding the file keeps its original name, so it is renamed
					// to videofile.mp4 here.
					rencodeFile.renameTo(new File(file.getParent(),
							"videofile.mp4"));
				} catch (Exception e) {
					Logger.info("MyDownloadInterface", "加密解密失败");
					e.printStackTrace();
					return true;
				}
			} else {
				try {
					File aimfile = new File(file.getParent(), "videofile.dat");
					InputStream in = new FileInputStream(file);
					CryptUtil.cryptToFile(in, aimfile, DeviceUtil.getDeviceId(context
							.getApplicationContext())); // 把源文件加密放到目标文件中去
					// The stream is closed before the source file it reads from is deleted.
					in.close();
					FileUtil.deleteFile(file.getAbsolutePath()); // 删除加密前的源文件
					File rencodeFile = new File(file.getParent(),
							file.getName());
					rencodeFile.renameTo(new File(file.getParent(),
							"videofile.mp4"));
				} catch (Exception e) {
					Logger.info("MyDownloadInterface", "加密解密失败");
					e.printStackTrace();
					return true;
				}
			}

		}
		return success;

	}

	/**
	 * 此方法调用的是NetworkUtil中的方法和CwareSettings的isDownloadCheck()的结果进行判断返回值
	 */
	@Override
	public boolean shouldStop() {
		// True only when the device is not on Wi-Fi and CwareSettings' download check is on.
		return !(NetworkUtil.isWifiConnected(context.getApplicationContext())) && CwareSettings.getInstance().isDownloadCheck();
	}

}
