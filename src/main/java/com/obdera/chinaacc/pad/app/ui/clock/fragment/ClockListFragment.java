/*
 * Shows the saved study alarms as a list and lets the user change or delete one. Each onResume
 * calls refresh, which reloads every clock through ClockDao.queryAll, clears the root layout, and
 * then rebuilds either a centered "no alarm" text or a new ListView backed by a fresh
 * ClockAdapter. Tapping a row opens a ClockDialog whose first button starts
 * PersonalClockSettingActivity for that clock and whose second deletes it and refreshes. The row
 * position is resolved against the clocks list from the most recent refresh.
 */
package com.obdera.chinaacc.pad.app.ui.clock.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.ui.clock.PersonalClockSettingActivity;
import com.obdera.chinaacc.pad.app.ui.clock.adapter.ClockAdapter;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockDao;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockItem;
import com.obdera.chinaacc.pad.app.ui.clock.pages.ClockDialog;

import java.util.ArrayList;
import java.util.List;

public class ClockListFragment extends Fragment {

	ClockDao clockManager;

	TextView emptyView;
	private LinearLayout root;

	private List<ClockItem> clocks;

	ClockAdapter adapter;
	private ListView listView;

	/**
	 * The same listener is attached to every ListView that refresh builds; position indexes into
	 * clocks as they were loaded at the last refresh.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			final ClockDialog dialog = new ClockDialog(getActivity());
			dialog.show();
			dialog.setFirstButtonText("修改闹钟");
			OnClickListener clickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The extra named clockPosition carries the clock's time string, not its list
					// index.
					String clockTime = clocks.get(position).getTime();
					Intent intent = new Intent(getActivity(),
							PersonalClockSettingActivity.class);
					intent.putExtra("clockPosition", clockTime);
					startActivity(intent);
					dialog.dismiss();
				}
			};
			dialog.getFirstButton().setOnClickListener(clickListener);
			dialog.setSecondButtonText("删除闹钟");
			OnClickListener clickListener2 = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed before deleting; refresh then reloads from the
					// database, so the row disappears, and if it was the last one the empty text
					// replaces the list.
					dialog.dismiss();
					ClockDao.deleteByTime(clocks.get(position).getTime());
					refresh();
				}
			};
			dialog.getSecondButton().setOnClickListener(clickListener2);
			// Only two actions are offered, so the third button is hidden.
			dialog.getThirdButton().setVisibility(View.GONE);
			dialog.getMessageView().setTextSize(17);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is built in code; refresh later removes and replaces all of root's children.
		root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(lp);
		root.setBackgroundColor(Color.WHITE);

		// 初始化数据库对象
		clockManager = new ClockDao();

		// This first list has no adapter; it is replaced by onResume's refresh before any rows
		// appear.
		initListView();
		return root;
	}

	/**
	 * Each call creates a new ListView and appends it, so callers must clear root first or lists
	 * would stack; refresh does so.
	 */
	private void initListView() {
		listView = new ListView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(lp);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(Color.WHITE);
		listView.setSelector(new ColorDrawable(Color.WHITE));
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setVerticalScrollBarEnabled(true);
		root.addView(listView);
	}

	private void initEmptyView() {
		emptyView = new TextView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		emptyView.setLayoutParams(lp);
		emptyView.setText("未设置学习闹钟");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(16);
		emptyView.setTextColor(Color.parseColor("#999999"));
		root.addView(emptyView);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * With 0 clocks, root ends up holding only the empty text; with 3 clocks, it holds a new
	 * ListView with a 3-row adapter. The click listener is set again because the ListView is new
	 * each time.
	 */
	public void refresh() {
		loadClocks();
		if (clocks.size() == 0) {
			root.removeAllViews();
			initEmptyView();
		} else {
			root.removeAllViews();
			initListView();
			adapter = new ClockAdapter(getActivity(), clocks);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
		}
	}

	private void loadClocks() {
		clocks = new ArrayList<ClockItem>();
		clocks = ClockDao.queryAll();
	}

}
