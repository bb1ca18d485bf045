/*
 * Full-screen picker for local images. It loads them with LocalImageQuery into a grid, lets the
 * user toggle up to maxCount of them, and reports the chosen paths on confirm. Selection state is
 * kept in two places, and the grid click listener keeps them in step: selectedImages maps each
 * grid position (as a string) to its path, and each ImageItem's selected flag decides whether a
 * tap adds or removes it. Confirm hands the paths to the callback and dismisses; cancel only
 * dismisses.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.adapter.LocalImageGridAdapter;
import com.obdera.chinaacc.pad.faqNew.model.ImageItem;
import com.obdera.chinaacc.pad.faqNew.service.LocalImageQuery;
import com.obdera.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSelectPopup extends PopupWindow {
	private Context context;
	private TextView cancelView;
	private TextView confirmView;
	private TextView titleView;
	private GridView gridView;
	private TextView maxCountView;
	private TextView selectCountView;
	private OnImagesSelectedListener callback;
	private View rootView;
	/**
	 * The keys are grid positions stored as strings. Because this is a HashMap, iterating it does
	 * not follow the order in which images were picked.
	 */
	private Map<String, String> selectedImages = new HashMap<String, String>();
	private int maxCount;
	private List<ImageItem> images;
	private LocalImageGridAdapter adapter;

	public ImageSelectPopup(Context context, OnImagesSelectedListener callback, int maxCount) {
		this.context = context;
		this.maxCount = maxCount;
		this.callback = callback;
		rootView = LayoutInflater.from(context).inflate(R.layout.faq_localimage_layout, null);
		cancelView = (TextView) rootView.findViewById(R.id.faq_img_left);
		confirmView = (TextView) rootView.findViewById(R.id.faq_img_right);
		titleView = (TextView) rootView.findViewById(R.id.faq_img_titlebar);
		gridView = (GridView) rootView.findViewById(R.id.faq_image_grid);
		maxCountView = (TextView) rootView.findViewById(R.id.faq_image_canselect);
		selectCountView = (TextView) rootView.findViewById(R.id.faq_image_select);
		// With maxCount 9 the counter starts as "0" followed by "/9".
		maxCountView.setText("/" + String.valueOf(maxCount));
		selectCountView.setText("0");
		setContentView(rootView);
		// Images are queried only here, so an open popup does not show images added later.
		loadImages();
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8E908F")));
		setTouchable(true);
		setFocusable(true);
		// confirmListener, itemListener and popup are field initializers, so they already hold
		// their values when the constructor body runs.
		confirmView.setOnClickListener(confirmListener);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}

	private View.OnClickListener confirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The callback runs once for each chosen path, each time with a one-item list: three
			// chosen images mean three calls. With nothing chosen it is not called at all, and the
			// popup just closes.
			for (String path : selectedImages.values()) {
				List<String> selectedImages = new ArrayList<String>();
				selectedImages.add(path);
				callback.onImagesSelected(selectedImages);
			}
			popup.dismiss();
		}
	};

	/**
	 * Keeps a reference to this popup so the anonymous click listeners can dismiss it.
	 */
	private ImageSelectPopup popup = this;

	private void loadImages() {
		images = LocalImageQuery.queryLocalImages(context);
		adapter = new LocalImageGridAdapter(context, images);
		adapter.setClickListener(itemListener);
		gridView.setAdapter(adapter);
	}

	private LocalImageGridAdapter.OnImageClickListener itemListener = new LocalImageGridAdapter.OnImageClickListener() {

		@Override
		public void onImageClick(int position, ImageView selected, RelativeLayout maskLayout, ImageItem image) {
			if (!image.selected) {
				// An image is added only while fewer than maxCount are chosen; with a maxCount of
				// 0 every pick shows the toast.
				if (selectedImages.size() >= maxCount) {
					ToastUtil.showToast(context, "不能选择更多图片！");
				} else {
					selectedImages.put(String.valueOf(position), image.getImagePath());
					image.selected = true;
					selected.setVisibility(View.VISIBLE);
					maskLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// Deselecting removes the entry by its position key. The check mark goes GONE,
				// while the mask goes INVISIBLE and keeps its space.
				selectedImages.remove(String.valueOf(position));
				image.selected = false;
				selected.setVisibility(View.GONE);
				maskLayout.setVisibility(View.INVISIBLE);
			}
			selectCountView.setText(String.valueOf(selectedImages.size()));
			// Puts the item back at its position in the list the adapter reads, so the selected
			// flag is still there when the row is bound again.
			images.set(position, image);
		}
	};

	public interface OnImagesSelectedListener {
		void onImagesSelected(List<String> paths);
	}

}
