/*
 * A Toast with the login_toast layout and two injected text lines. When only textResId is set, the
 * first line is filled and the second view is hidden. When secondTextResId is also set, both lines
 * are filled.
 */
package com.obdera.chinaacc.pad.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.dialog.ViewId;

@ViewLayout(layout = R.layout.login_toast)
public class LoginToast extends ToastBuilder {

	public LoginToast(Context context) {
		super(context);
	}

	@ViewId(viewId = R.id.login_toast_txt)
	TextView textView;

	@ViewId(viewId = R.id.login_toast_txt2)
	TextView secondTextView;

	@Override
	public View createView(Context context) {
		// 将View组装完成后根据需求绑定参数
		View view = super.createView(context);
		// Without a text resource id, both lines keep their inflated content. Plain text from
		// setText is never used here.
		if (textResId != 0) {
			if (secondTextResId == 0) {
				// 只设置了一行文字
				textView.setText(context.getResources().getString(textResId));
				secondTextView.setVisibility(View.GONE);
			} else {
				textView.setText(context.getResources().getString(textResId));
				secondTextView.setText(context.getResources().getString(
						secondTextResId));
			}
		}
		return view;
	}

}
