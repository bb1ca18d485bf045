/*
 * A Toast built from the toast layout, with image and message fields injected by BaseView. After
 * the base class inflates and injects, it sets the icon if one was given. It shows the text
 * resource when one is set, otherwise the plain text.
 */
package com.obdera.chinaacc.pad.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.dialog.ViewId;

/**
 * 带有小图标的Toast
 */
@ViewLayout(layout = R.layout.toast)
public class IconToast extends ToastBuilder {

	public IconToast(Context context) {
		super(context);
	}

	@ViewId(viewId = R.id.image)
	ImageView iconView;

	@ViewId(viewId = R.id.message)
	TextView messageView;

	@Override
	public View createView(Context context) {
		// 将View组装完成后根据需求绑定参数
		View view = super.createView(context);
		// An id of 0 means no icon, and the image view is left as inflated.
		if (iconResId != 0) {
			iconView.setImageResource(iconResId);
		}
		// A text resource id takes precedence over setText. With neither, the message is set to
		// null and shows empty.
		if (textResId != 0) {
			messageView.setText(context.getResources().getString(textResId));
		} else {
			messageView.setText(text);
		}
		return view;
	}

}
