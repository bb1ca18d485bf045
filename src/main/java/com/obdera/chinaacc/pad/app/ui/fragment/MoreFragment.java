package com.obdera.chinaacc.pad.app.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.ui.AboutActivity;
import com.obdera.chinaacc.pad.app.ui.ClientImportActivity;
import com.obdera.chinaacc.pad.app.ui.clock.PersonalClockSettingActivity;
import com.obdera.chinaacc.pad.app.ui.clock.fragment.ClockListFragment;
import com.obdera.framework.util.DensityUtil;
import com.obdera.startup.upgrade.UpgradeChecker;

/**
 * 设置中的“更多”：学习闹钟（列表、添加）、课件导入、常见问题、用户协议、意见反馈、检查更新、关于我们
 */
public class MoreFragment extends Fragment {

	private LinearLayout root;
	private int containerId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		containerId = container.getId();
		root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		addItem("学习闹钟", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 闹钟列表显示在“更多”所在的位置
				getFragmentManager().beginTransaction().replace(containerId,
						new ClockListFragment()).addToBackStack(null).commit();
			}
		});
		addItem("添加学习闹钟", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PersonalClockSettingActivity.class);
				intent.putExtra("clockPosition", "");
				startActivity(intent);
			}
		});
		addItem("课件导入", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ClientImportActivity.class));
			}
		});
		addAbout("常见问题", "question");
		addAbout("用户协议", "register");
		addAbout("意见反馈", "feedback");
		addItem("检查更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UpgradeChecker(getActivity(), new Handler(Looper.getMainLooper()), "SETTING").checkUpgrade();
			}
		});
		addAbout("关于我们", "about");
		return root;
	}

	private void addAbout(String text, final String setting) {
		addItem(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AboutActivity.class);
				intent.putExtra("setting", setting);
				intent.putExtra("viewWidth", root.getWidth());
				startActivity(intent);
			}
		});
	}

	private void addItem(String text, View.OnClickListener listener) {
		TextView item = new TextView(getActivity());
		item.setText(text);
		item.setTextColor(Color.parseColor("#222222"));
		item.setTextSize(16);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(DensityUtil.dpToPx(16), 0, DensityUtil.dpToPx(16), 0);
		item.setOnClickListener(listener);
		root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(56)));
	}
}
