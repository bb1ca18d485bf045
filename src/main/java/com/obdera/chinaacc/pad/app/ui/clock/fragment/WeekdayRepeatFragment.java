/*
 * Lets the user pick the weekdays on which an alarm repeats. On view creation, the static
 * repeatText is scanned into seven "0"/"1" flags indexed Sunday=0 through Saturday=6, and each
 * flag becomes a checked or unchecked WeekItem row. Tapping a row toggles its checked state and
 * pushes the list back to the WeekAdapter. getSelectedItems returns the checked rows in
 * Sunday-to-Saturday order.
 */
package com.obdera.chinaacc.pad.app.ui.clock.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdera.chinaacc.pad.app.ui.clock.adapter.WeekAdapter;
import com.obdera.chinaacc.pad.app.ui.clock.pages.WeekItem;

import java.util.ArrayList;
import java.util.List;

public class WeekdayRepeatFragment extends Fragment {

	LinearLayout root;
	private ListView listView;
	private List<WeekItem> items;
	WeekAdapter adapter;
	/**
	 * Indexes match weekdayNames, so index 0 is Sunday and index 6 is Saturday.
	 */
	String[] selectedFlags = { "0", "0", "0", "0", "0", "0", "0" };
	String[] weekdayNames = { "每周日", "每周一", "每周二", "每周三", "每周四", "每周五", "每周六" };

	/**
	 * Must be non-null before onCreateView, because loadItems calls contains on it.
	 */
	public static String repeatText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initRoot();
		initListView();
		return root;
	}

	private void initRoot() {
		root = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(lp);
		root.setBackgroundColor(Color.GRAY);
		root.setOrientation(LinearLayout.VERTICAL);
	}

	private void initListView() {
		listView = new ListView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(lp);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(Color.WHITE);
		listView.setSelector(new ColorDrawable(Color.WHITE));
		listView.setDivider(new ColorDrawable(Color.GRAY));
		root.addView(listView);
		// Items are loaded and bound to the adapter before the click listener is attached.
		setupListeners();
	}

	private void setupListeners() {
		loadItems();
		refreshAdapter();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an unchecked row, e.g. position 2, checks it and sets its name to 每周二;
				// tapping a checked row unchecks it.
				if (items != null) {
					WeekItem item = items.get(position);
					WeekItem item2 = items.get(position);
					if (item.isChecked()) {
						if (item2 != null) {
							item.setChecked(false);
							item2.setChecked(false);
						}
					} else {
						item.setChecked(true);
						item2.setChecked(true);
						item2.setName(weekdayNames[position]);
					}
				}
				refreshAdapter();
			}
		});
	}

	private void refreshAdapter() {
		// The existing adapter is reused while it is still attached to this ListView; on the first
		// call adapter is null, so a new one is created and set.
		if (adapter != null && listView.getAdapter() == adapter) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new WeekAdapter(getActivity(), items);
			listView.setAdapter(adapter);
		}
	}

	private void loadItems() {
		items = new ArrayList<WeekItem>();
		// Matching is by substring, so "每周一 每周三" sets flags 1 and 3; flags are only ever set to
		// "1" here, never back to "0".
		if (repeatText.contains("周一")) {
			selectedFlags[1] = "1";
		}
		if (repeatText.contains("周二")) {
			selectedFlags[2] = "1";
		}
		if (repeatText.contains("周三")) {
			selectedFlags[3] = "1";
		}
		if (repeatText.contains("周四")) {
			selectedFlags[4] = "1";
		}
		if (repeatText.contains("周五")) {
			selectedFlags[5] = "1";
		}
		if (repeatText.contains("周六")) {
			selectedFlags[6] = "1";
		}
		if (repeatText.contains("周日")) {
			selectedFlags[0] = "1";
		}
		// "每天" marks all seven days, overriding the individual matches.
		if (repeatText.contains("每天")) {
			for (int i = 0; i < selectedFlags.length; i++) {
				selectedFlags[i] = "1";
			}
		}
		// Always produces exactly seven items, one per weekday, in Sunday-first order.
		for (int i = 0; i < weekdayNames.length; i++) {
			WeekItem item = new WeekItem();
			if (selectedFlags[i].equals("1")) {
				item.setChecked(true);
			} else {
				item.setChecked(false);
			}
			item.setName(weekdayNames[i]);
			items.add(item);
		}
	}

	/**
	 * Keeps only checked entries in list order; for example, Monday and Wednesday checked gives
	 * two items, and none checked gives an empty list.
	 */
	private List<WeekItem> filterSelected(List<WeekItem> list) {
		List<WeekItem> temp = new ArrayList<WeekItem>();
		for (int i = 0; i < list.size(); i++) {
			WeekItem weekItem = list.get(i);
			if (weekItem.isChecked()) {
				WeekItem item = new WeekItem();
				item.setName(weekItem.getName());
				item.setChecked(true);
				temp.add(weekItem);
			}
		}
		return temp;
	}

	/**
	 * Requires items to be loaded, which happens in onCreateView.
	 */
	public List<WeekItem> getSelectedItems() {
		return filterSelected(items);
	}
}
