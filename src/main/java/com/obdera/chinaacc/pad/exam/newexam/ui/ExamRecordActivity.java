/*
 * Shows the user's exam records as two swipeable tabs, "已完成" and "未完成", each backed by a
 * PaperScoreListFragment. The activity sets its own title text and hides the back and action views
 * instead of using a base title bar. The first tab runs with cache mode on and the second with it
 * off. When the second tab finds no local records, its RefreshCallback asks the first tab to
 * refresh. Tapping the empty view closes the screen.
 */
package com.obdera.chinaacc.pad.exam.newexam.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.BaseModelFragmentActivity;
import com.obdera.chinaacc.pad.exam.newexam.adapter.ExamPagerAdapter;
import com.obdera.chinaacc.pad.exam.newexam.ui.fragment.PaperScoreListFragment;
import com.obdera.chinaacc.pad.exam.newexam.widget.IndicatorLinearLayout;

import java.io.Serializable;

public class ExamRecordActivity extends BaseModelFragmentActivity implements View.OnClickListener{
	
	private TextView backView;
	private TextView titleView;
	private TextView actionView;
	private ViewPager viewPager;
	private View emptyView;

	private PaperScoreListFragment<Serializable> doneFragment;
	private PaperScoreListFragment<Serializable> undoneFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
 
	@Override
	protected TitleBar createTitleBar() {
		// Returns null because the layout set in initOthers carries its own title row, which
		// initViews fills in.
		return null;
	}

	protected void onModelRefresh() {
	}

	@Override
	protected void initOthers() {
		// initViews looks up views from this layout, so initOthers must run before initViews.
		setContentView(R.layout.exam_record_activity);
	}

	@Override
	protected void initHandler() {
	}

	@Override
	protected void initViews() {
		emptyView    = findViewById(R.id.faq_empty_view);
		backView     = (TextView) findViewById(R.id.titleBarBack);
		backView.setVisibility(View.GONE);
		titleView    = (TextView) findViewById(R.id.titlebarText);
		actionView   = (TextView) findViewById(R.id.titlebarAction);
		actionView.setVisibility(View.GONE);
		viewPager    = (ViewPager) findViewById(R.id.faqPager);
		titleView.setText("做题记录");
		ExamPagerAdapter adapter = new ExamPagerAdapter(this,getSupportFragmentManager());
		doneFragment = new PaperScoreListFragment<Serializable>();
		// With cache mode on, the fragment requests its first page when created and merges cached
		// scores on each resume. With it off, the fragment reads local records on resume and pull
		// gestures are disabled.
		doneFragment.setCacheMode(true);
		undoneFragment = new PaperScoreListFragment<Serializable>();
		undoneFragment.setCacheMode(false);
		// Links the two tabs: an empty "未完成" list triggers a refresh of the "已完成" list.
		undoneFragment.setListener(new PaperScoreListFragment.RefreshCallback() {
			@Override
			public void onRequested() {
				doneFragment.refresh();
			}
		});
		// Pages appear in the order they are added; Bundle.EMPTY means neither tab receives
		// arguments.
		adapter.addPage(new ExamPagerAdapter.PagerItem("已完成", doneFragment, Bundle.EMPTY));
		adapter.addPage(new ExamPagerAdapter.PagerItem("未完成", undoneFragment, Bundle.EMPTY));
		viewPager.setAdapter(adapter);
		IndicatorLinearLayout indicatorLayout = (IndicatorLinearLayout) findViewById(R.id.indicator);
		indicatorLayout.setViewPager(viewPager);
		
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		emptyView.setOnClickListener(this);
	}

	@Override
	protected void initFragments() {
		
	}

	@Override
	protected void releaseResources() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bar_left:
			finish();
			break;
		// Both handled ids close the activity.
		case R.id.faq_empty_view:
			finish();
			break;
		}
	}
	
	

}
