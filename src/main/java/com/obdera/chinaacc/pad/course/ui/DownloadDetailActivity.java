/*
 * Shows how much of the storage under the courseware root path is used, and lists the current
 * user's downloaded courseware in a grid. Every onResume recomputes the sizes, reloads the list
 * from CourseStatusManager and then rebuilds the grid adapter, so coming back from another screen
 * shows current data. The import button opens ActivationActivity only when ActivationChecker
 * reports packages waiting. openDownloadList opens DownLoadListActivity for one courseware entry.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.chinaacc.pad.course.adapter.DownloadDetailAdapter;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.chinaacc.pad.course.model.CwareDetailExt;
import com.obdera.classroom.cwarepackage.activate.ActivationChecker;
import com.obdera.classroom.cwarepackage.util.CwarePathUtil;

import java.util.ArrayList;

public class DownloadDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView backText, titleText, totalSizeText, usedSizeText,
			leftSizeText, emptyText;
	private TextView actionText;
	private SeekBar storageBar;
	private GridView downloadGrid;
	private DownloadDetailAdapter adapter;
	/**
	 * Sizes are in gigabytes (units of 1024^3 bytes) rounded to two decimals. All are 0 when
	 * storage is not mounted or StatFs fails.
	 */
	private double totalSize, usedSize, freeSize;
	private ArrayList<CwareDetailExt> cwareList;
	private Button importButton;

	@Override
	public ErrorView createErrorView() {
		return null;
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public LoadingView createLoadingView() {
		return null;

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.download_detail_layout);

	}

	@Override
	protected void init() {

	}

	@Override
	protected void findViews() {
		backText = (TextView) findViewById(R.id.titleBarBack);
		titleText = (TextView) findViewById(R.id.titlebarText);
		actionText = (TextView) findViewById(R.id.titlebarAction);
		totalSizeText = (TextView) findViewById(R.id.sdcard_total_zise);
		usedSizeText = (TextView) findViewById(R.id.sdcard_used_zise);
		leftSizeText = (TextView) findViewById(R.id.sdcard_leave_zise);
		storageBar = (SeekBar) findViewById(R.id.sdcard_size_bar);
		downloadGrid = (GridView) findViewById(R.id.download_detail_gridview);
		emptyText = (TextView) findViewById(R.id.download_detail_text);
		importButton = (Button) findViewById(R.id.import_class_ware_button);

		backText.setVisibility(View.GONE);
		actionText.setVisibility(View.GONE);

	}

	@Override
	protected void setListeners() {
		importButton.setOnClickListener(this);
	}

	@Override
	protected void handleMessage() {

	}

	/**
	 * The list must be loaded before updateGridView, which reads cwareList.
	 */
	@Override
	protected void onResume() {
		// 更新内存使用情况
		refreshStorageInfo();
		// 加载下载列表
		loadDownloadList();
		// 更新视图
		updateGridView();
		super.onResume();
	}

	/**
	 * 更新内存大小
	 */
	private void refreshStorageInfo() {
		// 计算内存使用情况
		totalSize = getTotalSize();
		freeSize = getFreeSize();
		usedSize = totalSize - freeSize;
		// The difference of two rounded doubles may not land exactly on two decimals. Scaling by
		// 100, rounding and dividing restores two places, e.g. 19.0699999 becomes 19.07.
		usedSize = Math.round(usedSize * 100) / 100d;
		// 更新数据
		titleText.setText("下载");

		totalSizeText.setText(totalSize + "");
		usedSizeText.setText(usedSize + "");
		leftSizeText.setText(freeSize + "");
		storageBar.setMax(100);
		// Progress is the used share in percent, e.g. 19.07 of 29.12 gives 65. With no mounted
		// storage both sizes are 0, 0 / 0.0 is NaN, and the int cast turns it into 0, so the bar
		// stays empty.
		storageBar.setProgress((int) (usedSize * 100 / totalSize));
		// Disabled so the user cannot drag a bar that only displays a value.
		storageBar.setEnabled(false);
	}

	/**
	 * 剩余空间
	 * 
	 * @return 剩余空间大小，单位G
	 */
	private double getFreeSize() {
		double freeSize = 0;
		// Any exception, such as one from StatFs on a missing path, is swallowed and leaves the
		// result at 0.
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = CwarePathUtil.getRootPath();
				StatFs stat = new StatFs(path);
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Bytes are multiplied by 100 before the long division by 1024^3, which keeps two
				// decimals as whole hundredths. For example, 10,737,418,240 bytes becomes 1000,
				// then 10.0 below. Digits past the second decimal are truncated, not rounded.
				freeSize = (availableBlocks * blockSize) * 100 / (1024 * 1024)
						/ (1024);
				// The value is already a whole number of hundredths here, so dividing by 100.0
				// just moves the decimal point.
				freeSize = Math.round(freeSize) / 100.0;
			}
		} catch (Exception e) {
		}
		return freeSize;
	}

	/**
	 * 内存总大小
	 * 
	 * @return 总大小，单位G
	 */
	private double getTotalSize() {
		double totalSize = 0;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = CwarePathUtil.getRootPath();
				StatFs stat = new StatFs(path);
				long blockSize = stat.getBlockSize();
				long blockCount = stat.getBlockCount();
				// Same arithmetic as getFreeSize, but over every block, free or not.
				totalSize = (blockCount * blockSize) * 100 / (1024 * 1024)
						/ (1024);
				totalSize = Math.round(totalSize) / 100.0;
			}
		} catch (Exception e) {
		}
		return totalSize;
	}

	/**
	 * 加载下载列表
	 */
	private void loadDownloadList() {
		// The result may be null or empty; updateGridView handles both.
		cwareList = CourseStatusManager.getDownloadedCwares(UserSession.getUid());
	}

	/**
	 * 打开下载列表
	 */
	public void openDownloadList(CwareDetailExt cwareDetail) {
		// The extras come from the fields that CourseStatusManager.getDownloadedCwares fills.
		Intent intent = new Intent(mContext, DownLoadListActivity.class);

		intent.putExtra("classNum", cwareDetail.getRank());
		intent.putExtra("classTitle", cwareDetail.getCwareTitle());
		intent.putExtra("cwareID", cwareDetail.getCwareId());
		intent.putExtra("cwareurl", cwareDetail.getCwareUrl());
		intent.putExtra("cwid", cwareDetail.getCwId());
		mContext.startActivity(intent);
		// The transition is set on mContext's parent activity, which getParent returns only when
		// this activity is embedded inside another one.
		mContext.getParent().overridePendingTransition(R.anim.activity_left_in,
				R.anim.major_anim);

	}

	/**
	 * 刷新视图
	 */
	private void updateGridView() {
		// Even with nothing to show, an adapter over an empty list replaces the old one, so the
		// hidden grid does not keep stale entries.
		if (cwareList == null || cwareList.size() <= 0) {
			downloadGrid.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			adapter = new DownloadDetailAdapter(new ArrayList<CwareDetailExt>(),
					this);
			downloadGrid.setAdapter(adapter);
		} else {
			downloadGrid.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			adapter = new DownloadDetailAdapter(cwareList, this);
			downloadGrid.setAdapter(adapter);
		}
	}

	@Override
	protected void release() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.import_class_ware_button:
			// Nothing starts when there is no package to import.
			if (ActivationChecker.hasPackagesToImport(mContext, true)) {
				Intent intent = new Intent(mContext, ActivationActivity.class);
				startActivity(intent);
			}
			break;
		}

	}

}
