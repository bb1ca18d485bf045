/*
 * Fills a ListView with device details from DeviceInfoUtil, one ListItem per value, shown through
 * ListAdapter2. Items accumulate in an instance list, so calling loadList twice on the same loader
 * shows each entry twice.
 */
package com.obdera.chinaacc.pad.app.view.component;

import android.content.Context;
import android.widget.ListView;

import com.obdera.chinaacc.pad.app.adapter.ListAdapter2;
import com.obdera.classroom.cwarepackage.util.CwarePathUtil;
import com.obdera.framework.utils.DeviceInfoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListLoader {
	private List<ListItem> items = new ArrayList<ListItem>();
	private ListAdapter2 adapter;

	public void loadList(Context context, ListView listView) {
		adapter = new ListAdapter2(context);
		addItem("", DeviceInfoUtil.getModel());
		addItem("", DeviceInfoUtil.getSystemVersion());
		addItem("", DeviceInfoUtil.getSdkVersion());
		addItem("", DeviceInfoUtil.getManufacturer());

		addItem("", DeviceInfoUtil.getTotalMemory());
		addItem("", DeviceInfoUtil.getCpuInfo());
		addItem("", DeviceInfoUtil.getScreenSize(context));
		addItem("", DeviceInfoUtil.getNetworkType(context));
		String path = CwarePathUtil.getCwarePath();
		// Storage figures for the courseware path are added last. If the total-space call throws,
		// the available-space entry is skipped too, and the list shows only what was added before.
		try {
			addItem("", DeviceInfoUtil.getTotalSpace(path));
			addItem("", DeviceInfoUtil.getAvailableSpace(path));
		} catch (Exception e) {

		}

		adapter.setList((ArrayList) items);
		listView.setAdapter(adapter);
	}

	public void addItem(String name, String path) {
		ListItem item = new ListItem();
		item.setName(name);
		item.setPath(path);
		items.add(item);
	}

	/**
	 * addItem stores each device value in the path field and its label in name. As an inner class,
	 * every ListItem holds a reference to its ListLoader.
	 */
	public class ListItem implements Serializable {
		private String name;
		private String path;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

	}
}
