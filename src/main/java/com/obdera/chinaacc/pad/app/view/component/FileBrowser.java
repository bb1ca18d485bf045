/*
 * Lists a folder under external storage in a ListView and lets the user step into subfolders and
 * back out. load prepares the preferences, reads the root folder and attaches the adapter and
 * listeners. Each later navigation rebuilds the shared items list through loadDirectory and hands
 * it to the same adapter. A history list and a level counter record the folders entered, so going
 * back pops the latest one and reloads its parent. The stored list-type preference is passed to
 * FileUtil.listFiles on every load.
 */
package com.obdera.chinaacc.pad.app.view.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdera.chinaacc.pad.app.adapter.FileListAdapter;
import com.obdera.chinaacc.pad.app.model.FileItem;
import com.obdera.chinaacc.pad.app.util.FileUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件/文件夹浏览组件
 */
public class FileBrowser {
	private ListView listView;
	private Context context;
	private List<FileItem> items;
	private String currentPath;
	/**
	 * The folder most recently entered; goBack reloads this folder's parent path.
	 */
	private FileItem currentItem;
	private FileListAdapter adapter;
	private String rootPath;
	private final String listTypeKey = "LIST_TYPE";
	private SharedPreferences prefs = null;
	/**
	 * history and level grow together on each folder entry and shrink together in goBack, so
	 * history.remove(level - 1) always takes the newest entry.
	 */
	private List<FileItem> history;
	private int level = 0;

	public FileBrowser(Context context, ListView listView) {
		this.listView = listView;
		this.context = context;
		currentItem = new FileItem();
		history = new ArrayList<FileItem>();
		// Fixed root, the cdel folder on external storage. loadDirectory compares paths against
		// this exact string to decide whether to build the top-level back entry.
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/cdel";
	}

	public void load() {
		// Must precede loadDirectory, which reads prefs and would fail while prefs is still null.
		initPrefs();
		loadDirectory(rootPath);
		adapter = new FileListAdapter(context);
		// The raw cast holds because loadDirectory always creates items as an ArrayList.
		adapter.setList((ArrayList) items);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FileItem item = items.get(position);
			if (item.getName().contains("")) {
				goBack(item);
			} else if (item.isDirectory()) {
				currentItem = item;
				// The folder is recorded in history and level is bumped before reloading, so
				// goBack can later restore it.
				level++;
				history.add(item);
				currentPath = item.getPath();
				loadDirectory(currentPath);
				adapter.setList((ArrayList) items);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(context, "没有更多文件了！");
			}

		}
	};
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			FileItem item = items.get(position);
			// Stores the item's parent as the current path before passing the item's path on.
			// Returning true consumes the long click, so no ordinary click follows it.
			currentPath = item.getParentPath();
			onLongPressItem(item.getPath());
			return true;
		}
	};

	private void onLongPressItem(String path) {
	}

	/**
	 * 返回到上一层
	 */
	private void goBack(FileItem item) {
		// Only the back entry built for rootPath carries the parent path "0", so this branch stops
		// navigation at the root.
		if (item.getParentPath().equals("0")) {// 最顶层
			ToastUtil.showToast(context, "已经是第一级列表了");
		} else {
			// Guards the remove index. At level 0, currentItem stays as it is and its parent
			// folder is reloaded.
			if (level > 0) {
				// Example: after entering A and then B, level is 2 and history is [A, B]. Going
				// back removes B, sets currentItem to B and reloads B's parent, which is A; level
				// becomes 1 and history [A].
				currentItem = history.remove(level - 1);
				level--;
			}
			try {
				currentPath = currentItem.getParentPath();
				loadDirectory(currentPath);
				adapter.setList((ArrayList) items);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				
			}
		}
	}

	private void initPrefs() {
		// The preferences object is created lazily, once, and reused on later calls.
		if (null == prefs) {
			prefs = context.getSharedPreferences("GUGLE_FILE",
					Context.MODE_PRIVATE);
		}
		int type = prefs.getInt(listTypeKey, -1);
		// On the first run, 1 is stored as the list type, so later reads find a saved value.
		if (-1 == type) {// 未设置过，则默认显示列表
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(listTypeKey, 1);
			editor.commit();
		}
	}

	private void loadDirectory(String path) {
		// Rebuilds items from scratch. Index 0 is always a synthetic back entry and each file
		// follows at i - 1, so items holds files.size() + 1 entries, even for an empty folder.
		items = new ArrayList<FileItem>();
		List<File> files = FileUtil.listFiles(new File(path),
				prefs.getInt(listTypeKey, 1),
				false);
		for (int i = 0; i < files.size() + 1; i++) {
			FileItem item = new FileItem();
			if (i == 0) {
				// 设置返回上级目录
				if (path.equals(rootPath)) {
					item.setName("");
					item.setPath("0");
					item.setParentPath("0");
					item.setDirectory(true);
				} else {
					item.setName("");
					item.setPath("0");
					item.setDirectory(true);
					// Below the root, the back entry's parent path comes from the first listed
					// file's parent, or from path itself when the folder is empty.
					if (files.size() != 0) {
						item.setParentPath(files.get(i).getParent());
					} else {
						item.setParentPath(path);
					}
				}
			} else {
				File file = files.get(i - 1);
				String fileName = file.getName();
				int type = FileUtil.getFileType(fileName);
				item.setName(fileName);
				item.setPath(file.getAbsolutePath());
				item.setParentPath(file.getParent());
				item.setDirectory(file.isDirectory());
				// Only files get a type from FileUtil.getFileType; folders keep FileItem's default
				// type.
				if (!file.isDirectory()) {
					item.setType(type);
				}
			}
			items.add(item);
		}
	}
}
