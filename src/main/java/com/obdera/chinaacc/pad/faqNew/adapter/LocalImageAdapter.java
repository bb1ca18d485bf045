/*
 * Shows local image files in a RecyclerView, each cell with a delete icon and an image that opens
 * a preview when tapped. Deletion is left to the OnDeleteListener given at construction, which
 * receives the adapter position. A tap on the image opens a PictureWindow over the whole list of
 * paths, starting at that position and using the tapped view's screen rectangle. The same list
 * object is stored here and placed in the preview config, so the owner's changes to it reach both.
 */
package com.obdera.chinaacc.pad.faqNew.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdera.baseui.picture.PictureWindow;
import com.obdera.baseui.picture.imagewidget.model.LocationRect;
import com.obdera.baseui.picture.imagewidget.model.PreviewConfig;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.view.FaqUploadProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LocalImageAdapter extends RecyclerView.Adapter {

    private List<String> paths;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private FaqUploadProgressView progressView;
    private OnDeleteListener deleteListener;
    private PictureWindow previewWindow;

    public LocalImageAdapter(List<String> paths, Context context, OnDeleteListener listener) {
        this.paths = paths;
        this.deleteListener = listener;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // Options: a stub drawable while loading, RGB_565 bitmaps at two bytes per pixel, memory
        // and disk caching, exact scaling to the view, and clearing the view before each load so a
        // recycled cell does not show its old image.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.class_icon_logo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading().build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.local_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        showImage((ImageViewHolder) holder, position);
    }

    public void showImage(ImageViewHolder holder, final int position) {
        final String path = paths.get(position);
        imageLoader.displayImage("file://" + path, holder.image, options);
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so the owner must notify the adapter after
        // changing that list.
        return paths.size();
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectIcon;

        private ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            selectIcon = (ImageView) view.findViewById(R.id.local_selcet);
            image = (ImageView) view.findViewById(R.id.local_image);
            selectIcon.setBackgroundResource(R.drawable.btn_delete);
            // The adapter-level progressView is reassigned by every holder created, so it refers
            // to the view in the most recently created cell.
            progressView = (FaqUploadProgressView) view.findViewById(R.id.faq_upload_progress);
            selectIcon.setVisibility(View.VISIBLE);
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from getAdapterPosition() at click time, not bind time, so it follows the
                    // item after inserts or removals.
                    deleteListener.onDelete(getAdapterPosition());
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's screen position and size become the preview's start
                    // rectangle, for example a 200x200 view at (40, 300) gives x 40, y 300, width
                    // 200 and height 200.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    LocationRect position = new LocationRect();
                    position.x = location[0];
                    position.y = location[1];
                    position.width = v.getWidth();
                    position.height = v.getHeight();
                    PreviewConfig config = new PreviewConfig();
                    config.paths = paths;
                    config.showDelete = true;
                    config.location = position;
                    config.position = getAdapterPosition();
                    previewWindow = new PictureWindow(context, config);
                    // The cast requires the adapter's context to be an Activity; the window is
                    // centred on that activity's decor view.
                    previewWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            });
        }
    }
}
