package com.obdera.chinaacc.pad.faqNew.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdera.baseui.picture.PictureWindow;
import com.obdera.baseui.picture.imagewidget.model.PreviewConfig;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.media.ImageListParser;

import java.util.List;

/**
 * 提问内容中的图片（网络地址），横向排列，点击预览
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

	private List<String> urls;
	private Context context;
	private ImageListParser parser;

	public ImageAdapter(List<String> urls, Context context, String content) {
		this.urls = urls;
		this.context = context;
		this.parser = new ImageListParser(content);
	}

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.local_image_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ImageHolder holder, int position) {
		parser.display(holder.image, urls.get(position));
	}

	@Override
	public int getItemCount() {
		return urls.size();
	}

	public class ImageHolder extends RecyclerView.ViewHolder {

		private ImageView image;

		public ImageHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.local_image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreviewConfig config = new PreviewConfig();
					config.paths = urls;
					config.position = getAdapterPosition();
					new PictureWindow(context, config).showAtLocation(
							((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			});
		}
	}
}
