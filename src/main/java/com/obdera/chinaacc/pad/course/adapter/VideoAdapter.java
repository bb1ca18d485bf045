/*
 * Renders a mixed list in which String items are section headings and every other item is treated
 * as a CourseVideo row. Each row layout holds both a heading part and a video part, and getView
 * shows one and removes the other. A video's icons and progress are shown only when
 * UserSession.isBuy() is true or the video's demo type is "1"; otherwise the video is drawn with a
 * gray icon. setItems must be called before the list asks for its count.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.framework.view.BaseViewHolder;

import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoAdapter extends BaseAdapter {

	/**
	 * Headings and videos in display order; the element type decides how each row is drawn.
	 */
	private List<Object> items;

	private Context context;

	public VideoAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<Object> items) {
		this.items = items;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder from a recycled row's tag; otherwise it inflates video_list_item.
		ViewHolder viewHolder = null;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof BaseViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			View thisView = viewHolder.getRootView();
			thisView.setTag(viewHolder);
		}

		Object item = items.get(position);
		// A null item returns the row without binding.
		if (item != null) {
			try{
				if (item instanceof String) {
					viewHolder.partLayout.setVisibility(View.VISIBLE);
					viewHolder.videoLayout.setVisibility(View.GONE);
					
					// The part status area shows only when a heading is the very first row.
					if (position == 0) {
						viewHolder.partStatusLayout.setVisibility(View.VISIBLE);
					} else {
						viewHolder.partStatusLayout.setVisibility(View.GONE);
					}
					String partName = (String) item;
					viewHolder.partNameView.setText(partName);
					viewHolder.partNameView.setVisibility(View.VISIBLE);
				} else {
					CourseVideo video = (CourseVideo) item;
					if (video != null) {
						viewHolder.partLayout.setVisibility(View.GONE);
						viewHolder.videoLayout.setVisibility(View.VISIBLE);
						viewHolder.titleView.setText(video.getVideoName());

						int length = video.getLength();
						// Lengths from 0 to 1000 show with a trailing apostrophe, so 12 becomes
						// 12'; any other value blanks the field.
						if(length >= 0 && length <= 1000)
							viewHolder.lengthView.setText(length + "'");
						else
							viewHolder.lengthView.setText("");
						// Made visible first because the not-started branch below sets it
						// INVISIBLE, and a recycled row would otherwise keep that state.
						viewHolder.playStatusIcon.setVisibility(View.VISIBLE);
						
						// Each branch sets the title color, icon and indicators again, since
						// recycled rows keep whatever the previous video set.
						if (UserSession.isBuy()
								|| "1".equals(video.getDemoType())){ // 视频播放状态
							if (video.isPlaying()) {
								viewHolder.titleView.setTextColor(context
										.getResources().getColor(
												R.color.main_color));
								viewHolder.playStatusIcon
										.setImageResource(R.drawable.class_icon_bluesheng);
							} else if (video.isFinished()) {
								viewHolder.playStatusIcon
										.setImageResource(R.drawable.class_icon_blueqiang);
								viewHolder.titleView.setTextColor(Color
										.parseColor("#272727"));
							} else {
								viewHolder.playStatusIcon
										.setVisibility(View.INVISIBLE);
								viewHolder.titleView.setTextColor(Color
										.parseColor("#272727"));
							}
							// 下载状态
							if (video.getDownloadStatus() == 1) {
								viewHolder.downloadStatusIcon
										.setVisibility(View.VISIBLE);
							} else {
								viewHolder.downloadStatusIcon
										.setVisibility(View.INVISIBLE);
							}
							// 学习百分比
							if (video.getPlayProgress() < 0) {
								// A negative progress hides the percentage; zero or more shows as
								// a percentage such as 40%.
								viewHolder.studyPercentView
										.setVisibility(View.INVISIBLE);
							} else {
								viewHolder.studyPercentView
										.setVisibility(View.VISIBLE);
								viewHolder.studyPercentView.setText(video.getPlayProgress()
										+ "%");
							}
						} else {
							viewHolder.titleView.setTextColor(Color
									.parseColor("#272727"));
							// Locked videos get the gray icon and no progress or download
							// indicator.
							viewHolder.playStatusIcon
									.setImageResource(R.drawable.class_icon_gray);
							viewHolder.studyPercentView
									.setVisibility(View.INVISIBLE);
							viewHolder.downloadStatusIcon
									.setVisibility(View.INVISIBLE);
						}
					}
				}
			}catch(Exception e){
				// Any exception while binding, such as an item that is neither a String nor a
				// CourseVideo, is printed, and the row is returned as far as it was bound.
				e.printStackTrace();
			}
		}
		return viewHolder.getRootView();
	}

	private class ViewHolder extends BaseViewHolder<Object, Object> {

		TextView titleView = (TextView) rootView.findViewById(R.id.video_name);
		TextView partNameView = (TextView) rootView.findViewById(R.id.part_name);
		ImageView playStatusIcon = (ImageView) rootView.findViewById(R.id.video_play_status_icon);
		View videoLayout = rootView.findViewById(R.id.video_layout);
		View partStatusLayout = rootView.findViewById(R.id.part_status_layout);
		TextView studyPercentView = (TextView) rootView.findViewById(R.id.video_study_percent);
		TextView lengthView = (TextView) rootView.findViewById(R.id.video_length);
		ImageView downloadStatusIcon = (ImageView) rootView.findViewById(R.id.video_download_status_icon);
		ImageView favoriteStatusIcon = (ImageView) rootView.findViewById(R.id.video_favoriate_status_icon);
		View partLayout = rootView.findViewById(R.id.part_layout);

		public ViewHolder() {
			super(View.inflate(context, R.layout.video_list_item, null));
		}
	}
}
