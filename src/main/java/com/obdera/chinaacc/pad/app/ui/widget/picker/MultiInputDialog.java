/*
 * Builds a white vertical form with two password rows and a save button; nothing is inflated for
 * the root, and getRootView returns the container built in code. Each row is an InputItem holder
 * inflated from a layout and stored as its view's tag, so getItem can recover it by child index.
 * InputItem's setter methods attach behaviour to the row's delete icon, eye icon, text field and
 * focus, and each reports events to a ViewCallback by calling setData(null). Callers fetch the
 * rows and the save button and wire their own handling.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.view.ViewCallback;
import com.obdera.framework.util.DensityUtil;

public class MultiInputDialog extends com.obdera.framework.holder.BaseHolder<Object, Object> {
	LinearLayout container;
	TextView saveButton;

	public MultiInputDialog(Context context) {
		// Passes null as root because getRootView is overridden to return container; context is
		// stored before buildItems because InputItem focus handling reads it.
		super(null);
		container = PersonalInfoHolder.createContainer(context);
		container.setBackgroundColor(0xFFFFFFFF);
		this.context = context;
		buildItems(context);
	}

	public View getSaveButton() {
		return saveButton;
	}

	/**
	 * Indexes 0 and 1 are the rows; index 2 is the save button, which gets no tag here. An index
	 * past the last child makes getChildAt return null and throws NullPointerException.
	 */
	public InputItem getItem(int index) {
		return (InputItem) container.getChildAt(index).getTag();
	}

	private Context context;

	/**
	 * Labels and hints are parallel arrays, so a new row needs an entry at the same position in
	 * both.
	 */
	private void buildItems(Context context) {
		String[] contents = new String[] { "原  密  码", "新  密  码"};
		String[] hints = new String[] { "请输入您的原密码", "请输入您的新密码"};
		for (int i = 0; i < contents.length; i++) {
			InputItem item = new InputItem(context);
			View itemView = item.getRootView();
			// Only the first row gets a 30dp top margin, which spaces the form from the top.
			if (i == 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.ll).getLayoutParams();
				layoutParams.topMargin = DensityUtil.dpToPx(30);
			}
			item.descView.setText(contents[i]);
			item.editText.setHint(hints[i]);
			itemView.setTag(item);
			container.addView(itemView);
		}
		saveButton = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = DensityUtil.dpToPx(40);
		layoutParams.setMargins(margin, DensityUtil.dpToPx(15), margin, 0);
		saveButton.setText("保存");
		saveButton.setPadding(DensityUtil.dpToPx(10), DensityUtil.dpToPx(10), DensityUtil.dpToPx(10), DensityUtil.dpToPx(10));
		saveButton.setClickable(true);
		saveButton.setGravity(Gravity.CENTER);
		saveButton.setTextColor(Color.WHITE);
		saveButton.setLayoutParams(layoutParams);
		saveButton.setBackgroundResource(R.drawable.buy_topic_item);
		container.addView(saveButton);
	}

	@Override
	public View getRootView() {
		return container;
	}

	/**
	 * One label, password field, clear icon and visibility toggle; the icons do nothing until the
	 * matching set…Listener method is called.
	 */
	public class InputItem extends com.obdera.framework.holder.BaseHolder<Object, Object> {
		public TextView descView;
		public EditText editText;
		private final int grayColor = Color.parseColor("#cccccc");
		public ImageView deleteIcon;
		public ImageView eyeIcon;

		public InputItem(Context context) {
			super(View.inflate(context, R.layout.modify_password_item, null));
			deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete);
			deleteIcon.setVisibility(View.INVISIBLE);
			eyeIcon = (ImageView) rootView.findViewById(R.id.iv_eye);
			// Tag true means the text is currently masked; the eye click handler flips it.
			eyeIcon.setTag(Boolean.valueOf(true));
			editText = (EditText) rootView.findViewById(R.id.et_pw);
			descView = (TextView) rootView.findViewById(R.id.tv_desc);
		}

		public void setDeleteClickListener(final ViewCallback<Void> callback) {
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.setText("");
					if (callback != null) {
						callback.setData(null);
					}

				}
			});
		}

		public void setTextWatcher(final ViewCallback<Void> callback) {
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The clear icon is visible only while the field holds text.
					if (s.length() == 0) {
						deleteIcon.setVisibility(View.INVISIBLE);
					} else {
						deleteIcon.setVisibility(View.VISIBLE);
					}
					if (callback != null) {
						callback.setData(null);
					}
				}
			});
		}

		public void setFocusListener(final ViewCallback<Void> callback) {
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int color;
					if (hasFocus) {
						color = MultiInputDialog.this.context.getResources().getColor(R.color.main_color);
					} else {
						color = grayColor;
					}
					if (callback != null) {
						callback.setData(null);
					}

				}
			});
		}

		public void setEyeClickListener(final ViewCallback<Void> callback) {
			eyeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Masked text switches to plain text with the visible icon, and plain text
					// switches back. Afterwards the cursor is moved past the last character so
					// typing continues at the end.
					if ((Boolean) v.getTag()) {
						v.setTag(Boolean.valueOf(false));
						editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						eyeIcon.setImageResource(R.drawable.password_visible_selector);
					} else {
						v.setTag(Boolean.valueOf(true));
						editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
						eyeIcon.setImageResource(R.drawable.password_invisble_selector);
					}
					editText.postInvalidate();
					CharSequence text = editText.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
					if (callback != null) {
						callback.setData(null);
					}

				}
			});
		}

		public void setLabel(CharSequence label) {
			descView.setText(label);
		}

		public void setHint(CharSequence hint) {
			editText.setHint(hint);
		}

		public void setText(CharSequence text) {
			editText.setText(text);
		}

		public void setIcon(android.graphics.drawable.Drawable icon) {
			descView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
	}

}
