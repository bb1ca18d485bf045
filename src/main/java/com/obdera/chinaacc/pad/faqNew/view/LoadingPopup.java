/*
 * Full-screen, focusable popup that shows the loading layout over a half-transparent background
 * and covers the window beneath it while shown.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.chinaacc.pad.R;

public class LoadingPopup extends PopupWindow {
	private View loadingView;
	private Context context;
	
	private PopupWindow self;
	
	public LoadingPopup(Context context, String title) {
		this.context = context;
		self = this;
		loadingView = View.inflate(context, R.layout.loading, null);
		setContentView(loadingView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.AnimBottom);
		// The colour comes from the trans_half resource and fills the whole screen, since width
		// and height both match the parent.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_half)));
		setTouchable(true);
		setFocusable(true);
	}
	
}
