/*
 * Offers a centred three-row dialog to take a photo, pick one from the gallery, or cancel.
 * onCreate builds the rows through buildMenu and createItemView and sizes the window to a quarter
 * of the screen width. Every row dismisses the dialog first. The take row then calls takePhoto
 * only when the host is a SettingMainActivity. The pick row launches the system image picker with
 * request code 28, so the host's onActivityResult receives the chosen image. bindItems can relabel
 * the first two rows once the layout exists.
 */
package com.obdera.chinaacc.pad.app.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.startup.ui.BaseDialog;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.framework.util.DensityUtil;

import java.util.List;

public class PhotoPickDialog extends BaseDialog {

	Activity activity;

	public static final int PRIMARY_COLOR = Color.parseColor("#1f92ff");

	public PhotoPickDialog(Context context) {
		super(context);
		// The cast fails for a context that is not an Activity; the activity is needed for
		// startActivityForResult and takePhoto.
		this.activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildMenu();
		int screenWidth = getWindow()
				.getWindowManager().getDefaultDisplay().getWidth();

		setWindowLayout(screenWidth / 4, Gravity.CENTER);
	}

	private LinearLayout layout;

	private void buildMenu() {

		layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		View takeMenu = createItemView(new PhotoMenuItem("拍照",
				Color.parseColor("#222222")));
		View pickMenu = createItemView(new PhotoMenuItem("从相册选择",
				Color.parseColor("#222222")));
		View cancel = createItemView(new PhotoMenuItem("取消",
				Color.parseColor("#222222")));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		takeMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				openSettings();
			}
		});
		pickMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				pickFromAlbum();
			}
		});
		layout.addView(takeMenu);
		layout.addView(pickMenu);
		layout.addView(cancel);
		setContentView(layout);
	}

	public void openSettings() {
		// With any other host activity, the take-photo row only closes the dialog.
		if (activity instanceof SettingMainActivity) {
			((SettingMainActivity) activity).takePhoto();
		}

	}

	public View getItemView(int position) {
		// Position 0 is take, 1 is pick and 2 is cancel; an out-of-range position returns null,
		// and layout is null until onCreate has run.
		return layout.getChildAt(position);
	}

	public void bindItems(List<PhotoMenuItem> menuItems) {
		// Call this only after the dialog has been shown: before onCreate, layout is null and
		// getChildCount throws NullPointerException.
		if (menuItems == null || menuItems.isEmpty())
			return;

		int haveItems = menuItems.size();
		int childCount = layout.getChildCount();

		for (int i = 0; i < childCount; i++) {
			// The cancel row at index 2 is never relabelled, and only text is applied, not colour;
			// for example, a three-item list relabels rows 0 and 1 and ignores its third entry.
			if (i != 2 && i < haveItems) {
				PhotoMenuItem item = menuItems.get(i);
				View child = getItemView(i);
				TextView menuItem = (TextView) child
						.findViewById(R.id.item_name);
				menuItem.setText(item.text);
			}
		}

		layout.requestLayout();

	}

	private View createItemView(PhotoMenuItem menuItem) {
		@SuppressLint("InflateParams")
		View itemView = View.inflate(getContext(), R.layout.personal_item, null);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView
				.findViewById(R.id.line).getLayoutParams();
		params.leftMargin = 0;
		// GONE removes the arrow and its space, unlike the INVISIBLE used in OptionDialog.
		itemView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
		TextView itemNameView = (TextView) itemView
				.findViewById(R.id.item_name);
		// The padding scales with density; for example, density 1.5 gives 12 pixels above and
		// below.
		int padding = (int) (DensityUtil.density * 8.0F);
		itemNameView.setPadding(0, padding, 0, padding);
		itemNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		itemNameView.setTextColor(menuItem.color);
		itemNameView.setText(menuItem.text);
		itemNameView.setGravity(Gravity.CENTER);
		itemNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemNameView
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return itemView;
	}

	public static class PhotoMenuItem {
		public int color;
		public String text;

		public PhotoMenuItem(String text, int color) {
			this.text = text;
			this.color = color;
		}

	}

	public void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Request code 28 is what the host activity's onActivityResult must match to receive the
		// picked image's URI.
		this.activity.startActivityForResult(intent, 28);
	}
}
