/*
 * Loads major categories through a ProductLoaderFactory built on ShopApiType.Major and shows them
 * in an expandable list. Tapping a child opens FaqCategoryActivity with a Course built from that
 * child. initLayout also sets the title and registers the receiver that closes this page on the
 * submit broadcast. majorList is set only in onResult, so child clicks rely on a load that has
 * completed.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.adapter.FaqMajorAdapter;
import com.obdera.chinaacc.pad.faqNew.model.Course;
import com.obdera.chinaacc.pad.faqNew.service.FaqAskCloseReciver;
import com.obdera.chinaacc.pad.shopping.factory.ProductLoaderFactory;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.model.MajorCategory;
import com.obdera.chinaacc.pad.shopping.model.Teacher;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.NetworkUtil;

import java.util.List;

/**
 * 科目分类
 */
public class FaqMajorActivity extends BaseFaqActivity implements
		BuilderCallback<MajorCategory> {
	private ExpandableListView majorListView;
	private RequestType majorRequestParams;
	private ProductLoaderFactory majorLoader; // 科目
	private List<MajorCategory> majorList;
	private FaqMajorAdapter majorAdapter;
	private FaqAskCloseReciver closeReceiver;

	@Override
	protected void initLayout() {
		setContentLayout(R.layout.faq_major_activity);
		setTitleText("提问");
		getRightView().setVisibility(View.GONE);
		closeReceiver = new FaqAskCloseReciver(this);
		registerReceiver(closeReceiver, new IntentFilter(
				"com.obdera.faq.submit"));
	}

	@Override
	protected void initData() {
		majorRequestParams = ShopApiType.Major;
		majorLoader = new ProductLoaderFactory(
				majorRequestParams, this);
	}

	@Override
	protected void initListener() {

		majorListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			// 点击科目下的子项时 打开分类页面
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child is taken from the group's course groups and cast to Teacher.
				Teacher teacher = (Teacher) majorList.get(groupPosition).getCourseGroups()
						.get(childPosition);
				// After the reassignments below, course.boardId holds the teacher's name,
				// course.name holds the teacher's description, and the description field is left
				// unchanged.
				Course course = new Course();
				course.setDescription(teacher.getDescription());
				course.setName(teacher.getName());
				// 选课中心的解析器：科目名在description，版块ID在name
				course.setBoardId(course.getName());
				course.setName(course.getDescription());
				Intent intent = new Intent(context, FaqCategoryActivity.class);
				intent.putExtra("board", course);
				startActivity(intent);
				// Returns false, reporting the click to the ExpandableListView as not handled.
				return false;
			}

		});
	}

	@Override
	protected void initView() {
		majorListView = (ExpandableListView) findViewById(R.id.faq_all_major);

	}

	@Override
	protected void loadData() {
		// Offline, no request is made and only the error message is shown.
		if (NetworkUtil.isNetworkAvailable(this)) {
			showLoading();
			majorLoader.start();
		} else {
			showErrorMessage("获取数据失败，请检查网络");
		}
	}

	@Override
	public void reload() {
		loadData();
	}

	@Override
	public void closePage() {
		finish();
	}

	@Override
	public void onResult(BuilderStep<MajorCategory> step) {
		// Loading is hidden whatever the result; on a null or empty list the previous adapter
		// stays in place and an error is shown.
		hideLoading();
		majorList = step.getData();
		if (majorList != null && majorList.size() > 0) {
			majorAdapter = new FaqMajorAdapter(FaqMajorActivity.this, majorList);
			majorListView.setAdapter(majorAdapter);
		} else {
			showErrorMessage("获取数据失败，请检查网络");
		}
	}
}
