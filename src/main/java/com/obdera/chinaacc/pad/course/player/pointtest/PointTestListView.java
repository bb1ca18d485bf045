/*
 * Shows the loader's point tests as a clickable list inside a container supplied by the caller.
 * The constructor copies the loader's tests into name/id maps for a SimpleAdapter. show inflates
 * the layout once and adds it, and hide removes it. Clicking a row while the network is up sends
 * the chosen PointTest, with its courseware and video ids filled in, to the question activity. The
 * close button hides the list and notifies the callback.
 */
package com.obdera.chinaacc.pad.course.player.pointtest;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.CourseCacheDao;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointTestListView implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * show sets this and hide clears it, so callers can tell whether the list is on screen.
	 */
	public boolean showing = false;
	private Context context;
	private PointTestLoader loader;
	private PointTestCallback callback;
	private List<Map<String, Object>> items;
	private ViewGroup container;
	private LinearLayout emptyView;
	private View contentView;

	public PointTestListView(Context context, PointTestLoader loader,
			PointTestCallback callback) {
		this.context = context;
		this.loader = loader;
		this.callback = callback;
		// onItemClick uses the row position as an index into loader.pointTests, so rows match the
		// loader's list only while that list is the one copied here.
		buildItems(this.loader.pointTests);
	}

	private void buildItems(ArrayList<PointTest> pointTests) {
		this.items = new ArrayList<Map<String, Object>>();
		// A null list leaves items empty, which makes createView show the empty layout.
		if (pointTests != null) {
			Map<String, Object> map;
			for (PointTest pointTest : pointTests) {
				map = new HashMap<String, Object>();
				map.put("name", pointTest.getPointName());
				map.put("id", pointTest.getTestId());
				items.add(map);
			}
		}
	}

	private View createView() {
		// Inflation, the adapter and the listeners are set up only on the first call; later calls
		// reuse the same view.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.player_pointtest_list_layout, null);
			ListView listView = (ListView) contentView
					.findViewById(R.id.question_opions_list);
			emptyView = (LinearLayout) contentView
					.findViewById(R.id.question_option_no_point);
			SimpleAdapter adapter = new SimpleAdapter(context, items,
					R.layout.player_point_list_item, new String[] { "name",
							"id" }, new int[] { R.id.player_point_list_item_name,
							R.id.player_point_list_item_id });
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			TextView rightButton = (TextView) contentView
					.findViewById(R.id.rightButton);
			rightButton.setOnClickListener(this);
			// Makes the close button's touch area larger than its drawn bounds, passing 100 for
			// each of the four sides.
			DensityUtil.expandTouchArea(rightButton,
					100, 100, 100, 100);

			LinearLayout transLayout = (LinearLayout) contentView
					.findViewById(R.id.test_layout);
			// This click reaches onClick, whose switch handles only rightButton, so the tap is
			// taken and does nothing else.
			transLayout.setOnClickListener(this);

		}
		// The empty view is only ever made visible here and is never hidden again.
		if (items == null || (items != null && items.size() == 0)) {
			// 没有考点测试时显示空布局
			emptyView.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	public void show(ViewGroup container) {
		this.container = container;
		// The empty listener makes the container clickable, so it takes taps instead of passing
		// them to views behind it.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		// contentView is reused, so hide() must run before show is called again. Otherwise
		// addView is given a view that already has a parent.
		container.addView(createView());
		showing = true;
	}

	public void hide() {
		try {
			if (contentView != null) {
				// Any exception is printed and skipped, and showing then keeps its previous value.
				container.removeView(contentView);
			}
			showing = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Makes this view's callback the loader's listener, so the loader's next onTimesLoaded
			// goes to it.
			loader.setListener(callback);

			Intent intent = new Intent(context,
					DoQuestionNewActivity.class);
			PointTest pointTest = loader.pointTests.get(position);
			// The courseware id is looked up by the loader's video id and written into the
			// loader's own PointTest object, which the activity then receives.
			pointTest.setCwareId(CourseCacheDao.getBoardId(loader.getVideoId()));
			pointTest.setVideoId(loader.getVideoId());
			
			intent.putExtra("pointTest", pointTest);
			// The activity receives the parcelled test together with cmd 9.
			intent.putExtra("cmd", 9);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "请连接网络", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton: // 关闭整个课程评测界面
			hide();
			callback.onClose();
			break;
		}
	}

}
