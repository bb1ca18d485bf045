/*
 * Lays out EduCourse majors as an expandable list. Each group row holds five major buttons, and
 * each child row holds, five at a time, the CourseEntry lessons of the one major picked in that
 * group. The static selectedColumn links the two levels: a group button's click stores its column
 * and then calls the listener's onChapterSelected. getChildrenCount and getChildView later read
 * that column to find the major at groupPosition*5 + selectedColumn, and lesson buttons report
 * their entry through onLessonSelected. setCourses and setListener must both be called before the
 * list is shown or clicked, since getGroupCount and the click handlers use those fields without
 * checks.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.entity.CourseEntry;
import com.obdera.chinaacc.pad.app.entity.EduCourse;
import com.obdera.framework.view.BaseViewHolder;

import java.util.List;

/**
 * 专业课程适配器
 *
 */
public class MajorAdapter extends BaseExpandableListAdapter {

	/**
	 * Majors in display order; group row g shows indices 5g to 5g+4.
	 */
	private List<EduCourse> courses;
	/**
	 * Static, so it is shared by every MajorAdapter instance and survives the creation of a new
	 * adapter. It holds a column from 0 to 4, as set by the group button clicks.
	 */
	public static int selectedColumn = 0;// 选中第几列, 主要用于孩子节点显示

	private int startIndex = 0;
	private String filterText = "";
	
	private OnMajorSelectListener listener;

	private Context context;

	public MajorAdapter(Context context) {
		this.context = context;
	}

	public void setCourses(List<EduCourse> courses) {
		this.courses = courses;
	}

	@Override
	public int getGroupCount() {
		// Whole rows of five, rounded up: 7 majors give 7/5 + 1 = 2 group rows.
		int groupCount = courses.size() % 5 == 0 ? courses.size() / 5 : courses
				.size() / 5 + 1;
		return groupCount;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childrenCount = 0;
		// The children belong only to the selected major of this row. For group 1 with column 2,
		// that is major 7, and 12 lessons there give 12/5 + 1 = 3 child rows. A column past the
		// end of the list, or a major without entries, yields no children.
		if (courses != null && groupPosition*5 + selectedColumn < courses.size()) {
			List<CourseEntry> entries = courses.get(groupPosition*5 + selectedColumn).getEntries();
			if (entries != null) {
				int nums = entries.size();
				childrenCount = nums % 5 == 0 ? nums / 5 :  nums / 5 + 1;
			}
		}
		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (null == courses) ? null : courses.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (null == courses) ? null : courses.get(groupPosition).getEntries()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		// Reuses the holder from a recycled row's tag; otherwise it inflates major_group_item and
		// tags the new row.
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof BaseViewHolder) {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		} else {
			groupViewHolder = new GroupViewHolder();
			View groupView = groupViewHolder.getRootView();
			groupView.setTag(groupViewHolder);
		}
		if (courses == null) {
			return groupViewHolder.getRootView();
		}
		int courseSize = courses.size();
		// 只有当该行有第一个按钮时才做处理
		if (groupPosition*5 < courseSize) {
			final Button firstButton = groupViewHolder.firstButton;
			groupViewHolder.showView(firstButton);
			// Each block binds column k to major 5*groupPosition + k. Missing columns are made
			// INVISIBLE, so the remaining buttons keep their column positions and recycled buttons
			// are cleared.
			final EduCourse course = courses.get(groupPosition*5);
			firstButton.setText(course.getMajorName());
			// 必须为final变量
			firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The column is stored before the listener is told, so child rows built after
					// the callback read this button's column.
					selectedColumn = 0;
					listener.onChapterSelected(groupPosition, course);
				}
			});
		} else {
			groupViewHolder.hideView(groupViewHolder.firstButton);
		}

		if (groupPosition*5 + 1 < courseSize) {
			final Button secondButton = groupViewHolder.secondButton;
			groupViewHolder.showView(secondButton);
			final EduCourse course = courses.get(groupPosition*5 + 1);
			secondButton.setText(course.getMajorName());
			// 必须为final变量
			secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedColumn = 1;
					listener.onChapterSelected(groupPosition, course);
				}
			});
		} else {
			groupViewHolder.hideView(groupViewHolder.secondButton);
		}

		if (groupPosition*5 + 2 < courseSize) {
			final Button thirdButton = groupViewHolder.thirdButton;
			groupViewHolder.showView(thirdButton);
			final EduCourse course = courses.get(groupPosition*5 + 2);
			thirdButton.setText(course.getMajorName());
			// 必须为final变量
			thirdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedColumn = 2;
					listener.onChapterSelected(groupPosition, course);
				}
			});
		} else {
			groupViewHolder.hideView(groupViewHolder.thirdButton);
		}

		if (groupPosition*5 + 3 < courseSize) {
			final Button fourthButton = groupViewHolder.fourthButton;
			groupViewHolder.showView(fourthButton);
			final EduCourse course = courses.get(groupPosition*5 + 3);
			fourthButton.setText(course.getMajorName());
			// 必须为final变量
			fourthButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedColumn = 3;
					listener.onChapterSelected(groupPosition, course);
				}
			});
		} else {
			groupViewHolder.hideView(groupViewHolder.fourthButton);
		}
		if (groupPosition*5 + 4 < courseSize) {
			final Button fifthButton = groupViewHolder.fifthButton;
			groupViewHolder.showView(fifthButton);
			final EduCourse course = courses.get(groupPosition*5 + 4);
			fifthButton.setText(course.getMajorName());
			// 必须为final变量
			fifthButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedColumn = 4;
					listener.onChapterSelected(groupPosition, course);
				}
			});
		} else {
			groupViewHolder.hideView(groupViewHolder.fifthButton);
		}
		return groupViewHolder.getRootView();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		// Same holder reuse as the group rows, with major_child_item as the layout.
		if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BaseViewHolder ) {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		} else {
			childViewHolder = new ChildViewHolder();
			View childView = childViewHolder.getRootView();
			childView.setTag(childViewHolder);
		}

		if (courses == null) {
			return childViewHolder.getRootView();
		}

		// Only the first child row carries the pointer. All five arrows are made INVISIBLE,
		// keeping their width, and then the one under the selected column is shown. Later child
		// rows set the arrows GONE so they take no height.
		if (childPosition == 0) {
			childViewHolder.hideViews(childViewHolder.firstArrow,childViewHolder.secondArrow,childViewHolder.thirdArrow,
					childViewHolder.fourthArrow,childViewHolder.fifthArrow);
			if (selectedColumn == 0) {
				childViewHolder.showView(childViewHolder.firstArrow);
			} else if (selectedColumn == 1) {
				childViewHolder.showView(childViewHolder.secondArrow);
			} else if (selectedColumn == 2) {
				childViewHolder.showView(childViewHolder.thirdArrow);
			} else if (selectedColumn == 3) {
				childViewHolder.showView(childViewHolder.fourthArrow);
			} else if (selectedColumn == 4) {
				childViewHolder.showView(childViewHolder.fifthArrow);
			}
		} else {
			childViewHolder.goneViews(childViewHolder.firstArrow,childViewHolder.secondArrow,
					childViewHolder.thirdArrow,childViewHolder.fourthArrow,childViewHolder.fifthArrow);
		}
		// When the selected column has no major in this row, all lesson buttons are removed with
		// GONE and the row is returned empty.
		if (groupPosition*5+selectedColumn >= courses.size()) {
			childViewHolder.goneViews(childViewHolder.firstButton,childViewHolder.secondButton,
					childViewHolder.thirdButton,childViewHolder.fourthButton,childViewHolder.fifthButton);
			return childViewHolder.getRootView();
		}
		final List<CourseEntry> lessons = courses.get(groupPosition*5+selectedColumn).getEntries();
		// An empty or missing lesson list leaves the buttons as the holder last had them.
		if (lessons == null || lessons.isEmpty())
			return childViewHolder.getRootView();
		// Child row c shows lessons 5c to 5c+4 of the selected major. With 7 lessons, row 1 shows
		// lessons 5 and 6 and hides the last three buttons as INVISIBLE.
		if (childPosition*5 < lessons.size()) {
			childViewHolder.showView(childViewHolder.firstButton);
			childViewHolder.firstButton.setText(lessons.get(childPosition*5).getSubjectName());
			childViewHolder.firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The lesson is looked up again at click time from the captured list and
					// index.
					listener.onLessonSelected(lessons.get(childPosition*5));

				}

			});
		} else {
			childViewHolder.hideViews(childViewHolder.firstButton);
		}

		if (childPosition*5 + 1 < lessons.size()) {
			childViewHolder.showView(childViewHolder.secondButton);
			childViewHolder.secondButton.setText(lessons.get(childPosition*5 + 1).getSubjectName());
			childViewHolder.secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onLessonSelected(lessons.get(childPosition*5 + 1));
				}
			});
		} else {
			childViewHolder.hideViews(childViewHolder.secondButton);
		}

		if (childPosition*5 + 2 < lessons.size()) {
			childViewHolder.showView(childViewHolder.thirdButton);
			childViewHolder.thirdButton.setText(lessons.get(childPosition*5 + 2).getSubjectName());
			childViewHolder.thirdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onLessonSelected(lessons.get(childPosition*5 + 2));
				}
			});
		} else {
			childViewHolder.hideViews(childViewHolder.thirdButton);
		}

		if (childPosition*5 + 3 < lessons.size()) {
			childViewHolder.showView(childViewHolder.fourthButton);
			childViewHolder.fourthButton.setText(lessons.get(childPosition*5 + 3).getSubjectName());
			childViewHolder.fourthButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onLessonSelected(lessons.get(childPosition*5 + 3));
				}
			});
		} else {
			childViewHolder.hideViews(childViewHolder.fourthButton);
		}

		if (childPosition*5 + 4 < lessons.size()) {
			childViewHolder.showView(childViewHolder.fifthButton);
			childViewHolder.fifthButton.setText(lessons.get(childPosition*5 + 4).getSubjectName());
			childViewHolder.fifthButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onLessonSelected(lessons.get(childPosition*5 + 4));
				}
			});
		} else {
			childViewHolder.hideViews(childViewHolder.fifthButton);
		}
		return childViewHolder.getRootView();
	}

	private class GroupViewHolder extends BaseViewHolder<Object, Object> {

		/**
		 * Looked up after the super constructor call has received the inflated layout, so these
		 * are the group row's five buttons.
		 */
		Button firstButton = (Button) rootView.findViewById(R.id.button0);
		Button secondButton = (Button) rootView.findViewById(R.id.button1);
		Button thirdButton = (Button) rootView.findViewById(R.id.button2);
		Button fourthButton = (Button) rootView.findViewById(R.id.button3);
		Button fifthButton = (Button) rootView.findViewById(R.id.button4);

		public GroupViewHolder() {
			super(View.inflate(context, R.layout.major_group_item, null));
		}

		public void hideView(View view) {
			view.setVisibility(Button.INVISIBLE);
		}

		public void showView(View view) {
			view.setVisibility(Button.VISIBLE);
		}
	}

	private class ChildViewHolder extends BaseViewHolder<Object, Object> {

		Button firstButton = (Button) rootView.findViewById(R.id.button0);
		Button secondButton = (Button) rootView.findViewById(R.id.button1);
		Button thirdButton = (Button) rootView.findViewById(R.id.button2);
		Button fourthButton = (Button) rootView.findViewById(R.id.button3);
		Button fifthButton = (Button) rootView.findViewById(R.id.button4);

		/**
		 * Arrow containers, one per column, used only by the first child row to point at the
		 * selected major.
		 */
		LinearLayout firstArrow = (LinearLayout) rootView.findViewById(R.id.arrow00);
		LinearLayout secondArrow = (LinearLayout) rootView.findViewById(R.id.arrow01);
		LinearLayout thirdArrow = (LinearLayout) rootView.findViewById(R.id.arrow02);
		LinearLayout fourthArrow = (LinearLayout) rootView.findViewById(R.id.arrow03);
		LinearLayout fifthArrow = (LinearLayout) rootView.findViewById(R.id.arrow04);

		public ChildViewHolder() {
			super(View.inflate(context, R.layout.major_child_item, null));
		}

		/**
		 * INVISIBLE keeps the layout space, so the columns stay aligned.
		 */
		public void hideViews(View... views) {
			if(views != null && views.length > 0) {
				for (View view : views) {
					view.setVisibility(Button.INVISIBLE);
				}
			}
		}

		/**
		 * GONE removes the views from the layout, so they take no space.
		 */
		public void goneViews(View... views) {
			if(views != null && views.length > 0) {
				for (View view : views) {
					view.setVisibility(Button.GONE);
				}
			}
		}

		public void showView(View view) {
			view.setVisibility(Button.VISIBLE);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Receives clicks from both levels: a major in a group row, passed with its row index, and a
	 * lesson in a child row.
	 */
	public interface OnMajorSelectListener {
		public void onChapterSelected(int groupPosition, EduCourse course);

		/**
		 * 选定课程
		 * 
		 * @param lesson
		 */
		public void onLessonSelected(CourseEntry lesson);

	}

	/**
	 * Must be called before any button is clicked, because the click handlers call the listener
	 * without a null check.
	 */
	public void setListener(OnMajorSelectListener listener) {
		this.listener = listener;
	}

}
