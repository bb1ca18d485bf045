/*
 * Fills a grid with ImageItem thumbnails loaded from local files, showing a select icon and a
 * shadow over each item marked selected. Selection is not changed here: a tap on an image goes to
 * the optional OnImageClickListener together with that cell's icon and shadow views, so the
 * listener can change both the item and its overlay at once.
 */
package com.obdera.chinaacc.pad.faqNew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.model.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LocalImageGridAdapter extends BaseAdapter {
	private List<ImageItem> items;
	private Context context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private OnImageClickListener clickListener;

	public LocalImageGridAdapter(Context context, List<ImageItem> items) {
		this.context = context;
		this.items = items;
		this.imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Failed loads show the same img_load drawable as the stub, and resetting before loading
		// stops a recycled cell from showing its previous picture.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_load)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.img_load).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading().build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
        public ImageView image;
        public ImageView selectIcon;
		public RelativeLayout shadow;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.local_image_item, null);
			holder.image = (ImageView) view.findViewById(R.id.local_image);
			holder.selectIcon = (ImageView) view.findViewById(R.id.local_selcet);
			holder.shadow = (RelativeLayout) view.findViewById(R.id.local_shandow);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ImageItem item = items.get(position);
		// A null item leaves the reused view's image and overlay state as they were, but the cell
		// still gets a click listener, which then passes a null item.
		if (item != null) {
			imageLoader.displayImage("file://" + item.getImagePath(), holder.image, options);
			// Overlay visibility is set both ways on every bind, since a recycled view may still
			// carry the previous item's state.
			if(item.selected){
				holder.selectIcon.setVisibility(View.VISIBLE);
				holder.shadow.setVisibility(View.VISIBLE);
			}else{
				holder.selectIcon.setVisibility(View.GONE);
				holder.shadow.setVisibility(View.GONE);
			}
		}
		final ViewHolder clickHolder = holder;
		// The listener is attached on every bind with this call's position and item, replacing the
		// one set when the view was last used.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps do nothing.
				if(clickListener!=null){
					clickListener.onImageClick(position, clickHolder.selectIcon, clickHolder.shadow, item);
				}
			}
		});
		return view;
	}

	public void setClickListener(OnImageClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnImageClickListener {
        void onImageClick(int position, ImageView selectLayout , RelativeLayout shadow, ImageItem image);
    }
}
