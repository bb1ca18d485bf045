/*
 * Title bar inflated from navigation_bar. Its back, action and title views are set from
 * UserSession and from whether ExamDoneChecker reports the current major's exam as done for the
 * user. That flag is read once while the bar is built and captured by the click listeners, so it
 * stays fixed for the life of the bar. The back button returns to MajorActivity and finishes the
 * current activity; the action button leads to login or to ChooseTutoringActivty.
 */
package com.obdera.chinaacc.pad.app.view.component;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.db.ExamDoneChecker;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.LoginNavigator;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.framework.view.BaseViewHolder;

/**
 * 导航条VIEW(包括布局和点击事件的触发等)
 * 
 */
public class NavigationBar extends BaseViewHolder<Object, Object> {
	TextView backButton;
	TextView actionButton;
	TextView titleText;

	public NavigationBar(final Activity activity) {
		super(View.inflate(activity, R.layout.navigation_bar, null));
		setupBar(activity);

	}

	protected void setupBar(final Activity activity) {
		// Checked once with the session's major id and uid; the labels and the action listener
		// below all use this one value.
		final boolean examDone = ExamDoneChecker.check(UserSession.getMajorId(),
				UserSession.getUid());
		backButton = (TextView) rootView.findViewById(R.id.titleBarBack);
		actionButton = (TextView) rootView.findViewById(R.id.titlebarAction);
		titleText = (TextView) rootView.findViewById(R.id.titlebarText);
		if (UserSession.isLogin()) {
			if (examDone) {
				actionButton.setText("");
			} else {
				actionButton.setText("");
			}
		} else {
			actionButton.setText("");
		}
		if (examDone) {
			backButton.setText("");
		} else {
			backButton.setText("");
		}
		String course = UserSession.getMajorName();
		// A missing major name, or the literal string "null" in any case, becomes an empty prefix.
		if (course == null || course.equalsIgnoreCase("null")) {
			course = "";
		}
		// The title is the major name followed by the title_course string resource.
		titleText.setText(course + activity.getString(R.string.title_course));
		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Logged out always leads to login. Logged in with the exam not done opens
				// ChooseTutoringActivty. Logged in with the exam done does nothing.
				if (!UserSession.isLogin()) {
					new LoginNavigator(activity);
				} else if (!examDone) {
					activity.startActivity(new Intent(activity,
							ChooseTutoringActivty.class));
					// The transition is set on the parent activity, so this path requires the
					// activity to be hosted inside another one; getParent must not return null.
					activity.getParent()
							.overridePendingTransition(R.anim.activity_left_in,
									R.anim.major_anim);

				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				activity.startActivity(new Intent(activity, MajorActivity.class));
				// The current screen finishes right after MajorActivity starts, so it does not
				// stay on the back stack.
				activity.finish();

			}
		});
	}
}
