/*
 * Hosts a ClockTextView for editing an alarm's label text. The static text must be assigned before
 * the view is created, because onCreateView copies it into the name input; getContent reads the
 * input back trimmed.
 */
package com.obdera.chinaacc.pad.app.ui.clock.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.app.ui.clock.ClockTextView;

public class ClockTextFragment extends Fragment {

	LinearLayout root;
	ClockTextView clockView;
	/**
	 * Static, so the value is shared by every instance and must be set before onCreateView runs.
	 */
	public static String text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initRoot();
		clockView = new ClockTextView(getActivity());
		clockView.getNameInput().setText(text);
		root.addView(clockView.getLayout());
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

	/**
	 * Works only after onCreateView, since clockView is assigned there; surrounding whitespace is
	 * removed, so an input of "  read  " returns "read".
	 */
	public String getContent() {
		return clockView.getNameInput().getText().toString().trim();
	}
}
