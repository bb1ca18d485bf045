/*
 * Shows a flat list of CourseResource subjects as rows of five buttons and, on a tap, records the
 * chosen subject in UserSession and opens MainGroupActivity. setSubjects must be called before the
 * list asks for its count, because getCount reads the list directly. getView maps row p to list
 * indices 5p to 5p+4. Each visible button's listener calls openSubject. openSubject first runs
 * findInMajors to look the subject up in MajorLoader's majors, so the session's major and course
 * fields match that catalogue.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.ExamDoneChecker;
import com.obdera.chinaacc.pad.app.db.MajorLoader;
import com.obdera.chinaacc.pad.app.entity.CourseEntry;
import com.obdera.chinaacc.pad.app.entity.EduCourse;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.model.CourseResource;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.framework.view.BaseViewHolder;

import java.util.List;

/**
 * 我的课程适配器
 * 
 */
public class CourseAdapter extends BaseAdapter {

	/**
	 * Subjects in display order; a row holds five consecutive entries, and the last row may be
	 * partial.
	 */
	private List<CourseResource> subjects;

	private Context context;

	/**
	 * The context inflates each row and starts the next screen.
	 */
	public CourseAdapter(Context context) {
		this.context = context;
	}

	public void setSubjects(List<CourseResource> subjects) {
		this.subjects = subjects;
	}

	@Override
	public int getCount() {
		// Rounds the subject count up to whole rows of five: 12 subjects give 12/5 + 1 = 3 rows,
		// while 10 give exactly 2.
		return (subjects.size() % 5 == 0) ? subjects.size() / 5 : subjects
				.size() / 5 + 1;
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder gridViewHolder = null;
		// Reuses the holder stored in a recycled row's tag; otherwise it inflates a new row and
		// tags it, so the next recycle finds the holder.
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof BaseViewHolder) {
			gridViewHolder = (GridViewHolder) convertView.getTag();
		} else {
			gridViewHolder = new GridViewHolder();
			View rowView = gridViewHolder.getRootView();
			rowView.setTag(gridViewHolder);
		}
		// Without data, the row is returned without any binding.
		if (subjects == null) {
			return gridViewHolder.getRootView();
		}
		// Each of the five blocks below binds button k to index 5*position + k, or hides it when
		// the list ends there. With 12 subjects, row 2 shows buttons one and two (indices 10 and
		// 11) and hides the other three. Hiding is also needed because a recycled row may still
		// show buttons from its last position.
		int courseSize = subjects.size();
		if (position * 5 < courseSize) {// 当前行存在数据的时候，处理该行的数据
			final CourseResource course1 = subjects.get(position * 5);
			final Button firstButton = gridViewHolder.firstButton;
			gridViewHolder.showView(firstButton);
			// The button label is the resource's getResourceSize() value, which is the same value
			// openSubject stores as the subject name.
			firstButton.setText(course1.getResourceSize());
			firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSubject(course1);
				}
			});
		} else {// 当前行不存在科目
			// INVISIBLE rather than GONE keeps the empty slot's width, so the buttons stay aligned
			// in columns.
			gridViewHolder.hideView(gridViewHolder.firstButton);
		}
        
        if (position * 5 + 1 < courseSize) {// 当前行存在数据的时候，处理该行的数据
        	final Button secondButton = gridViewHolder.secondButton;
        	gridViewHolder.showView(secondButton);
        	final CourseResource course2 = subjects.get(position * 5 + 1);
        	secondButton.setText(course2.getResourceSize());
        	secondButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			openSubject(course2);
        		}
        	});
        } else {// 当前行不存在科目
        	gridViewHolder.hideView(gridViewHolder.secondButton);
        }
        
        if (position * 5 + 2 < courseSize) {// 当前行存在数据的时候，处理该行的数据
        	final Button thirdButton = gridViewHolder.thirdButton;
        	gridViewHolder.showView(thirdButton);
        	final CourseResource course3 = subjects.get(position * 5 + 2);
        	thirdButton.setText(course3.getResourceSize());
        	thirdButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			openSubject(course3);
        		}
        	});
        } else {// 当前行不存在科目
        	gridViewHolder.hideView(gridViewHolder.thirdButton);
        }
        
        if (position * 5 + 3 < courseSize) {// 当前行存在数据的时候，处理该行的数据
        	final Button fourthButton = gridViewHolder.fourthButton;
        	gridViewHolder.showView(fourthButton);
        	final CourseResource course4 = subjects.get(position * 5 + 3);
        	fourthButton.setText(course4.getResourceSize());
        	fourthButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			openSubject(course4);
        		}
        	});
        } else {// 当前行不存在科目
        	gridViewHolder.hideView(gridViewHolder.fourthButton);
        }
        
        if (position * 5 + 4 < courseSize) {// 当前行存在数据的时候，处理该行的数据
        	final Button fifthButton = gridViewHolder.fifthButton;
        	gridViewHolder.showView(fifthButton);
        	final CourseResource course5 = subjects.get(position * 5 + 4);
        	fifthButton.setText(course5.getResourceSize());
        	fifthButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			openSubject(course5);
        		}
        	});
        } else {// 当前行不存在科目
        	gridViewHolder.hideView(gridViewHolder.fifthButton);
        }
        return gridViewHolder.getRootView();
	}

	private class GridViewHolder extends BaseViewHolder<CourseResource, CourseResource> {
		
		/**
		 * Field initializers run after the super constructor call that receives the inflated
		 * mysubject_item layout, so these lookups search that row.
		 */
		Button firstButton = (Button) rootView.findViewById(R.id.button0);
		Button secondButton = (Button) rootView.findViewById(R.id.button1);
		Button thirdButton = (Button) rootView.findViewById(R.id.button2);
		Button fourthButton = (Button) rootView.findViewById(R.id.button3);
		Button fifthButton = (Button) rootView.findViewById(R.id.button4);
		
		public GridViewHolder() {
			super(View.inflate(context, R.layout.mysubject_item, null));
		}

		public void hideView(View view) {
			view.setVisibility(Button.INVISIBLE);
		}

		public void showView(View view) {
			view.setVisibility(Button.VISIBLE);
		}
	}

	/**
	 * A null course does nothing. Order matters here: findInMajors must run first because it
	 * overwrites the course's title with the major name, and that title is then stored as the
	 * session's major name.
	 */
	private void openSubject(CourseResource course) {
		if (course != null) {
			findInMajors(course);
			UserSession
					.setSubjectSelected(true);
			UserSession.setSubjectId(course
					.getResourceId());
			UserSession.setMajorId(course.getResourceNote());
			UserSession.setMajorName(course.getResourceTitle());
			UserSession.setSubjectName(course.getResourceSize());
			// Purchase state is true only for a logged-in user whom ExamDoneChecker reports as
			// paid for this subject; VideoAdapter reads it to decide which videos are playable.
			UserSession.setBuy(UserSession.isLogin() && ExamDoneChecker.isPaidUser(
					course.getResourceId(), UserSession.getUid()));
			// The cast to Activity for the transition animation requires the adapter to be built
			// with an Activity context.
			context.startActivity(new Intent( context, MainGroupActivity.class));
			((Activity) context).overridePendingTransition(R.anim.activity_up_in, R.anim.major_anim);
		}
	}

	/**
	 * 全部课程（本地的辅导列表）里的同一科目：专业名称、课程ID和名称，与从全部课程打开时相同
	 */
	private void findInMajors(CourseResource course) {
		// Defaults used when no catalogue entry matches: an empty course id, and the subject's own
		// label as the course name.
		UserSession.setCourseId("");
		UserSession.setCourseName(course.getResourceSize());
		List<EduCourse> majors = MajorLoader.getMajors();
		// Scans every entry of every major without stopping, so when several entries share this
		// subject id, the last match decides the stored title, course id and name. A null majors
		// list leaves the defaults in place.
		for (int i = 0; majors != null && i < majors.size(); i++) {
			for (CourseEntry entry : majors.get(i).getEntries()) {
				if (entry.getSubjectId().equals(course.getResourceId())) {
					course.setResourceTitle(majors.get(i).getMajorName());
					UserSession.setCourseId(entry.getCourseId());
					// 与全部课程相同：移动端名称，缺失、为空或为 "null" 时用课程名称
					String name = entry.getMobileTitle();
					UserSession.setCourseName(TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)
							? entry.getCourseName() : name);
				}
			}
		}
	}
}
