/*
 * Builds the app's title bar by inflating the titlebar layout, storing its back button, title text
 * and action button in the fields inherited from TitleBar, and returning the root view.
 */
package com.obdera.chinaacc.pad.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;

public class TitleBarView extends TitleBar {

	public TitleBarView(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		// 从Xml布局中获得
		View layoutView = View.inflate(context, R.layout.titlebar, null);
		backButton = (Button) layoutView.findViewById(R.id.titleBarBack);
		titleText = (TextView) layoutView.findViewById(R.id.titlebarText);
		actionButton = (Button) layoutView.findViewById(R.id.titlebarAction);
		// Widens the back button's touch area by 100 on every side, so taps near the small button
		// still count.
		DensityUtil.expandTouchArea(backButton, 100, 100, 100, 100);
		return layoutView;
	}
}
