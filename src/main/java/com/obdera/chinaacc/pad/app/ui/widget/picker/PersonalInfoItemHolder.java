/*
 * Inflates one label and value row and, after its first layout, shifts the value's left margin so
 * the value starts right after the label. InfoEntry carries the key and value text that
 * PersonalInfoHolder.setItems puts into the two views.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

public class PersonalInfoItemHolder extends com.obdera.framework.holder.BaseHolder<Object, Object> {
	public TextView descView;
	public TextView contentView;

	public PersonalInfoItemHolder(Context context) {
		super(View.inflate(context, R.layout.personal_info_item, null));
		descView = (TextView) rootView.findViewById(R.id.tv_desc);
		contentView = (TextView) rootView.findViewById(R.id.tv_content);
		contentView.setTag(Boolean.valueOf(false));
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
				RelativeLayout.LayoutParams reasonParams = (RelativeLayout.LayoutParams) descView.getLayoutParams();
				int reasonLeftMargin = reasonParams.leftMargin;
				// Label margins of 10 and 8 with a width of 60 give a left margin of 78 pixels;
				// the listener then removes itself, so the margin is set only once.
				params.leftMargin = reasonLeftMargin + reasonParams.rightMargin + descView.getMeasuredWidth();
				contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	public static class InfoEntry {
		public String key;
		public String value;

		public InfoEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
