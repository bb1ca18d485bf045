/*
 * Lists majors with their courses in an expandable list. It fills the list first from
 * MajorLoader's local data, then from a MajorRequest whose result returns to onResult. Tapping a
 * major expands it and collapses the one chosen before. Tapping a course writes its ids, names,
 * exam state and purchase state into UserSession, including the isBuy flag that CwareFragment
 * reads, and opens MainGroupActivity. An EventBus event tagged update_course and the base class
 * refresh hook both reload the list.
 */
package com.obdera.chinaacc.pad.course.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.ExamDoneChecker;
import com.obdera.chinaacc.pad.app.db.MajorLoader;
import com.obdera.chinaacc.pad.app.entity.CourseEntry;
import com.obdera.chinaacc.pad.app.entity.EduCourse;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.fragment.BaseRefreshFragment;
import com.obdera.chinaacc.pad.app.view.LoadErrLayout;
import com.obdera.chinaacc.pad.course.adapter.MajorAdapter;
import com.obdera.chinaacc.pad.course.loader.MajorRequest;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 展现专业及课程列表
 * 
 */
public class MajorListFragment extends BaseRefreshFragment implements
		BuilderCallback<EduCourse> {

	/**
	 * Holds the last list shown or loaded. onResult uses it to decide whether a failed or empty
	 * load shows the error layout.
	 */
	List<EduCourse> majors = new ArrayList<EduCourse>();
	ExpandableListView expandableList;
	MajorAdapter majorAdapter;
	LoadErrLayout errorLayout;

	private RequestType requestType;
	private MajorRequest request;
	// 默认选择第一个
	private int selectedGroupIndex = 0;
	/**
	 * Name and id of the expanded major. Both start empty and are copied into UserSession when a
	 * course is tapped.
	 */
	private String selectedMajorName = "";
	private String selectedMajorId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy. This registration is what lets update receive
		// update_course events.
		EventBus.getDefault().register(this);
		// The cast requires the base class view to be a LinearLayout; the expandable list is
		// appended to it.
		LinearLayout rootView = (LinearLayout) super.onCreateView(inflater,
				container, savedInstanceState);

		errorLayout = getErrLayout();

		expandableList = new ExpandableListView(getActivity());
		rootView.addView(expandableList);
		expandableList.setGroupIndicator(null);
		expandableList.setDivider(null);
		expandableList.setCacheColorHint(Color.parseColor("#00000000"));
		expandableList.setFadingEdgeLength(0);

		loadMajors();

		errorLayout.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry does nothing while offline, and the error layout stays visible.
				if (NetworkUtil.isConnected(getActivity())) {
					errorLayout.setLayoutVisible(false);
					loadMajorsRemote();
				}
			}
		});
		return rootView;
	}

	@Subscriber(tag = "update_course")
	public void update(Bundle data) {
		loadMajors();
	}

	/**
	 * Cached majors are shown immediately, and the remote request refreshes them when online.
	 * Offline with no cache, loading ends and the error layout appears.
	 */
	private void loadMajors() {
		onLoading();
		majors = MajorLoader.getMajors();
		if (majors != null && !majors.isEmpty()) {
			showMajors(majors);
			if (NetworkUtil.isConnected(getActivity())) {
				loadMajorsRemote();
			} else {
				onFinish();
			}
		} else {
			if (NetworkUtil.isConnected(getActivity())) {
				loadMajorsRemote();
			} else {
				onFinish();
				showError(true, "网络断开,请连接后重试");
			}
		}
	}

	private void loadMajorsRemote() {
		onLoading();
		requestType = CourseRequestType.MAJOR_LIST;
		request = new MajorRequest(requestType, this);
		request.start();

	}

	private void showError(boolean show, String errMsg) {
		errorLayout.setLayoutVisible(show);
		errorLayout.setErrText(errMsg);
	}

	/**
	 * 显示课程列表
	 */
	private void showMajors(List<EduCourse> majors) {
		this.majors = majors;
		// A null or empty list returns early and leaves any list already on screen, although the
		// majors field is still replaced.
		if (majors == null || majors.size() == 0) {
			return;
		}
		// A new adapter is built when none exists or the list has none, and only then is the group
		// listener bound. Otherwise the existing adapter is refilled.
		if (majorAdapter == null || expandableList.getExpandableListAdapter() == null) {
			majorAdapter = new MajorAdapter(getActivity());
			majorAdapter.setCourses(majors);
			expandableList.setAdapter(majorAdapter);
			bindGroupListener();
		} else {
			majorAdapter.setCourses(majors);
			majorAdapter.notifyDataSetChanged();
		}
	}

	private void bindGroupListener() {
		majorAdapter.setListener(new MajorAdapter.OnMajorSelectListener() {

			@Override
			public void onChapterSelected(int index, EduCourse major) {
				// A second tap on the same expanded major collapses it. A tap on another major
				// collapses the old group, records the new one, expands it with animation and
				// scrolls it into view.
				if (selectedGroupIndex == index
						&& selectedMajorName.equals(major.getMajorName())
						&& expandableList.isGroupExpanded(index)) {
					expandableList.collapseGroup(index);
				} else {
					expandableList.collapseGroup(selectedGroupIndex);
					selectedGroupIndex = index;
					selectedMajorName = major.getMajorName();
					selectedMajorId = major.getMajorId();
					expandableList.expandGroup(index, true);
					expandableList.setSelectedGroup(index);
				}
			}

			@Override
			public void onLessonSelected(CourseEntry courseName) {
				// The major name is stored even when courseName is null; in that case nothing else
				// happens.
				UserSession.setMajorName(selectedMajorName);
				// 修改课程ID
				if (courseName != null) {
					String app_course_name = courseName.getMobileTitle();
					// The mobile title falls back to the course name when it is null, the text
					// "null" in any case, or empty.
					if ((app_course_name == null || "null"
							.equalsIgnoreCase(app_course_name))
							|| TextUtils.isEmpty(app_course_name)) {
						app_course_name = courseName.getCourseName();
					}

					UserSession.setSubjectId(courseName.getSubjectId());
					String cwareId = courseName.getCourseId();

					// 记录当前课程的基本信息
					UserSession.setCourseId(courseName.getCourseId());
					UserSession.setSubjectId(courseName.getSubjectId());
					UserSession.setCourseName(app_course_name);
					UserSession.setSubjectName(courseName.getSubjectName());
					UserSession.setMajorId(selectedMajorId);

					// Exam and purchase flags come from ExamDoneChecker only for a logged-in user,
					// using course id and subject id with the user id. Otherwise both are reset to
					// false, so an earlier state does not carry over.
					if (UserSession.isLogin()) {
						UserSession.setExamDone(ExamDoneChecker.isExamDone(
								courseName.getCourseId(),
								UserSession.getUid()));
						UserSession.setBuy(ExamDoneChecker.isPaidUser(
								courseName.getSubjectId(), UserSession.getUid()));
					} else {
						UserSession.setExamDone(false);
						UserSession.setBuy(false);
					}

					// 跳转到课程主界面
					Intent intent = new Intent(getActivity(),
							MainGroupActivity.class);
					getActivity().startActivity(intent);

					getActivity().overridePendingTransition(
							R.anim.activity_up_in, R.anim.major_anim);
				}

			}
		});
	}

	@Override
	public void onResult(BuilderStep<EduCourse> builderStep) {
		// Loading ends first in every case. Existing majors are kept on failure or null data. A
		// successful empty list shows the no-data error while the old list stays in the adapter.
		onFinish();
		if (builderStep != null && builderStep.getFlag()) {
			if (builderStep.getData() == null) {
				if (majors != null && !majors.isEmpty()) {
					showError(false, "");
				} else {
					showError(true, "数据加载失败,请稍后重试");
				}
			} else if (!builderStep.getData().isEmpty()) {
				showError(false, "");
				majors = builderStep.getData();
				showMajors(majors);
			} else {
				showError(true, "没有课程数据");
			}
		} else {
			if (majors != null && !majors.isEmpty()) {
				showError(false, "");
			} else {
				showError(true, "数据加载失败,请稍后重试");
			}
		}
	}

	@Override
	protected void refesh() {
		loadMajors();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
