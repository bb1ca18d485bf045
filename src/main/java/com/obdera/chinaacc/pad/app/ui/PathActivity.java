/*
 * Lets the user browse storage folders, starting from a list of storage roots and moving into
 * subfolders one level per tap, then records a chosen path through confirmPath. Three fields carry
 * the state between calls: currentPath, depth and the shared folderNames list. At depth 0 the list
 * holds full root paths; deeper it holds bare folder names that are joined onto currentPath. The
 * back key walks up one level, returns to the root list at depth 1, and closes the screen at depth
 * 0. confirmPath joins its argument onto currentPath, saves the result as the import path in
 * AppConfig2, and finishes.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.adapter.PathListAdapter;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StorageVolumeUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择目录的path代码
 */
public class PathActivity extends BaseActivity {

	/**
	 * Empty while the root list is shown; set only after a successful tap into a folder.
	 */
	private String currentPath = "";// 当前操作路径
	private int viewWidth;
	/**
	 * The same list object is handed to every PathListAdapter built here, and it is cleared and
	 * refilled in place by loadStorageRoots and listSubFolders.
	 */
	private List<String> folderNames;// 目录
	private TextView pathText;// 显示当前路径
	private ListView folderListView;
	/**
	 * 0 means the root list is showing; each successful tap adds 1 and each back press takes 1
	 * away.
	 */
	private int depth = 0;
	private LinearLayout rightLayout;
	private View leftLayout;
	/**
	 * Cached after the first lookup, so going back to the root list reuses the same roots.
	 */
	private String[] storageRoots;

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
		setContentView(R.layout.path);
	}

	@Override
	protected void init() {
		this.folderNames = new ArrayList<String>();
	}

	@Override
	protected void findViews() {
		// When the caller sends no "viewWidth", two thirds of the screen width is used, e.g. a
		// 1200px screen gives 800.
		viewWidth = getIntent().getIntExtra("viewWidth",
				DensityUtil.screenWidth * 2 / 3);
		this.pathText = (TextView) this.findViewById(R.id.pathTextView);
		this.folderListView = (ListView) this.findViewById(R.id.folderListView);
		rightLayout = (LinearLayout) this.findViewById(R.id.pathrightlayout);
		setRightLayoutWidth(viewWidth + DensityUtil.dpToPx(3));
		leftLayout = this.findViewById(R.id.pathleftlayout);
		this.pathText.setText("/");
		// Called here so the list already shows the roots before setListeners attaches the tap
		// handler.
		loadStorageRoots();
	}

	@Override
	protected void setListeners() {
		this.folderListView.setOnItemClickListener(itemClickListener);
		leftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping outside the list closes the screen without saving a path.
				finish();
			}
		});
	}

	@Override
	protected void handleMessage() {

	}

	@Override
	protected void release() {

	}

	/**
	 * 加载根路径
	 */
	private void loadStorageRoots() {
		// StorageVolumeUtil is tried first; StorageUtil is used when it returns null or an empty
		// array.
		if (storageRoots == null) {
			StorageVolumeUtil instance = StorageVolumeUtil.getInstance(mContext);
			storageRoots = instance.getVolumePaths();
		}
		if (storageRoots == null || storageRoots.length < 1) {
			storageRoots = StorageUtil.getStoragePaths();
		}

		// The back key calls this method again, so old entries are cleared before the roots are
		// re-added.
		if (this.folderNames != null) {
			this.folderNames.clear();
		}
		for (String storageRoot : storageRoots) {
			String path = storageRoot;
			// Empty root strings are skipped and never appear in the list.
			if (StringUtil.isNotEmpty(storageRoot)) {
				// 根路径不可写时改用应用私有目录
				if (VersionUtil.isKitKatOrLater()
						&& !StorageVolumeUtil.canWrite(storageRoot + "/test")) {
					// 这里增加路径
					String ext = "/Android/data/" + mContext.getPackageName()
							+ "/files/zip";
					// For example, root "/mnt/sdcard" gives
					// "/mnt/sdcard/Android/data/<package>/files/zip". That path replaces the root
					// only if the directory exists after makeDirs; otherwise the unwritable root
					// itself is listed.
					String value = storageRoot + ext;
					FileUtil.makeDirs(value);
					File file = new File(value);
					if (file.exists()) {
						path = value;
					}
				}
				this.folderNames.add(path);
			}
		}
		if (this.folderNames != null) {
			this.folderListView.setAdapter(new PathListAdapter(this,
					this.folderNames)); // 为listview适配器
		}
	}

	/**
	 * 更新目录View显示
	 */
	private void refreshFolderView() {
		this.pathText.setText(this.currentPath);//刷新页面时设置路径文本
		// 刷新目录列表
		folderListView.setAdapter(new PathListAdapter(this, listSubFolders()));
	}

	/**
	 * 列出所有子文件夹
	 * 
	 * @return 子文件夹列表
	 */
	private List<String> listSubFolders() {
		// Empties the shared list in place, so anything still holding folderNames sees the new
		// contents.
		if (!this.folderNames.isEmpty()) {//先清空原来的列表在重新添加
			this.folderNames.clear();
		}
		File f = new File(currentPath);
		File[] files = f.listFiles();
		// listFiles returns null when the path is not a readable directory; the list is then left
		// empty.
		if (files == null) {
			return this.folderNames;
		}
		for (File file : files) {
			// Names containing a dot are skipped, e.g. ".thumbnails" or "a.b". A folder is kept
			// only if it is both readable and writable.
			if (file.isDirectory() && !file.getName().contains(".")) {//找到文件夹	
				if(file.canRead()&&file.canWrite()){
					this.folderNames.add(file.getName());
				}
			}
		}
		return this.folderNames;
	}

	/**
	 * 点击folder后刷新目录列表显示
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapter, View view, int index,
				long arg3) {
			String tempPath = "";
			// At depth 0 the entries are already absolute roots. Deeper, currentPath "/mnt/sdcard"
			// with entry "Movies" gives "/mnt/sdcard/Movies".
			if (depth == 0) {
				tempPath = folderNames.get(index);
			} else {
				tempPath = currentPath + "/" + folderNames.get(index);//更改操作路径
			}
			try {
				File file = new File(tempPath);
				if (file.exists() && file.isDirectory()) {
					File[] files = file.listFiles();
					if (files != null) {
						// The tap moves only if the target has at least one subfolder without a
						// dot in its name; otherwise path and depth stay as they are. This test
						// does not check read or write access, so the next list can still come out
						// empty.
						boolean isDir = false;
						for (File f : files) {
							if (f.isDirectory() && !f.getName().contains(".")) {//找到文件夹
								isDir = true;
								break;
							}
						}
						if (isDir) {
							currentPath = tempPath;//刷新文件夹
							depth++;//层级加1
							refreshFolderView();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * currentPath "/mnt/sdcard/Movies" with data "x" or "/x" both give "/mnt/sdcard/Movies/x".
	 * Empty or null data takes the else branch and ends in "/". The screen finishes even if saving
	 * the path throws.
	 */
	public void confirmPath(String data) {
		String filePath = "";
		try {
			if (StringUtil.isNotEmpty(data) && data.charAt(0) == '/') {
				filePath = this.currentPath + data;
			} else {
				filePath = this.currentPath + "/" + data;
			}
			AppConfig2.getInstance().setImportPath(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	protected void setRightLayoutWidth(int width) {
		// The cast requires rightLayout's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		params.width = width;
		rightLayout.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At the root list, back closes the screen.
			if (this.depth <= 0) {
				finish();
			} else if (this.depth == 1) {
				this.depth--;
				this.currentPath = "";//清空操作路径
				this.pathText.setText("/");//更改显示信息
				loadStorageRoots();//加载根路径
				this.folderListView.setAdapter(new PathListAdapter(this,
						this.folderNames)); // 为listview适配器
			} else {
				// Drops the last segment, e.g. "/mnt/sdcard/Movies/a" becomes "/mnt/sdcard/Movies"
				// and depth goes from 2 to 1. If the slash is at index 0 or the path is 8
				// characters or shorter, nothing changes, but the key is still consumed.
				if (currentPath.contains("/")) {
					int index = currentPath.lastIndexOf("/");//找到当前路径中的‘/’的最后位置
					if (index > 0) {
						try {
							if (currentPath.length() > 8) {
								this.depth--;
								currentPath = currentPath.substring(0, index);//截取路径
								refreshFolderView();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The back key is always reported as handled here, even when nothing changed.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
