/*
 * Renders a mixed list in which String entries become chapter header rows and CourseVideo entries
 * become video rows, using one layout whose chapter and video sections are toggled per row. Colors
 * and text dimensions are read from resources once, in the constructor. A video row shows a play
 * icon when the user is logged in or the video's cover URL field equals "1", and that icon is
 * highlighted on the row at playingPosition; otherwise the row shows a lock icon and the no-buy
 * color. setPlayingPosition stores the playing row and refreshes the list. Each video row also
 * shows watched and total time and, when known, the file size.
 */
package com.obdera.chinaacc.pad.course.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.framework.util.TimeUtil;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	/**
	 * Holds both String chapter titles and CourseVideo objects, so the list is raw and getView
	 * tells them apart with instanceof.
	 */
	private List items;
	private LayoutInflater inflater;
	/**
	 * Captured from items.size() at construction and not updated later. The last-row divider check
	 * therefore follows the size at that time, while getCount reads the live size.
	 */
	private int count = 0;
	private int yesColor;
	private int mainColor;
	private int noBuyColor;
	private float titleSize;
	private float contentSize;
	private int playingPosition = -1;
	private Activity activity;

	final class VideoViewHolder {
		public TextView videoName; // 视频名称
		public TextView chapterName;
		public TextView videoLength;
		public LinearLayout chapterLayout;
		public LinearLayout videoLayout;
		public ImageView videoImage; // 视频的锁 在看 等。
		public View divider;
	}

	public VideoListAdapter(Activity activity, List items) {
		this.items = items;
		this.inflater = activity.getLayoutInflater();
		this.count = items.size();
		yesColor = activity.getResources().getColor(R.color.main_videolist_yes);
		mainColor = activity.getResources().getColor(R.color.main_color);
		noBuyColor = activity.getResources().getColor(
				R.color.main_videolist_no_buy);
		titleSize = activity.getResources().getDimension(
				R.dimen.player_video_list_item_title);
		contentSize = activity.getResources().getDimension(
				R.dimen.player_video_list_item_content);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < items.size() ? position : 0;
	}

	/**
	 * Calls notifyDataSetChanged so that both the old and the new playing rows are rebound with
	 * their highlight colors and icons.
	 */
	public void setPlayingPosition(int positon) {
		this.playingPosition = positon;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder = null;
		if (convertView == null) {
			holder = new VideoViewHolder();
			convertView = inflater.inflate(R.layout.player_video_item, null);
			holder.chapterLayout = (LinearLayout) convertView
					.findViewById(R.id.chapterLayout);
			holder.videoLayout = (LinearLayout) convertView
					.findViewById(R.id.videoLayout);
			holder.videoName = (TextView) convertView
					.findViewById(R.id.videoname);
			holder.chapterName = (TextView) convertView
					.findViewById(R.id.chaptername);
			holder.videoLength = (TextView) convertView
					.findViewById(R.id.videolength);
			holder.videoImage = (ImageView) convertView
					.findViewById(R.id.videoview);
			holder.divider = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		if (convertView.getTag() instanceof VideoViewHolder) {
			holder = (VideoViewHolder) convertView.getTag();
		}

		Object obj = items.get(position);

		// A chapter row hides the video section and the divider. The hidden video views keep
		// whatever colors and text they last had.
		if (obj instanceof String) {
			String chapterName = (String) obj;
			holder.chapterName.setText(chapterName);
			holder.chapterLayout.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		} else {
			CourseVideo video = (CourseVideo) obj;
			holder.videoName.setText(video.getRemark());
			holder.chapterLayout.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.VISIBLE);
			// Both text colors and the icon are set in every branch, so a recycled view does not
			// carry the previous row's styling.
			if (UserSession.isLogin()
					|| "1".equals(video.getCoverUrl())) {
				if (position == playingPosition) {
					holder.videoName.setTextColor(mainColor);
					holder.videoLength.setTextColor(mainColor);
					holder.videoImage
							.setImageResource(R.drawable.list_btn_video_last);
				} else {
					holder.videoName.setTextColor(yesColor);
					holder.videoLength.setTextColor(yesColor);
					holder.videoImage
							.setImageResource(R.drawable.list_btn_video);
				}
			} else {
				holder.videoImage.setImageResource(R.drawable.list_btn_lock);
				holder.videoName.setTextColor(noBuyColor);
				holder.videoLength.setTextColor(noBuyColor);
			}

			// A video name field equal to "3" replaces the time text with the label 仅讲义.
			if ("3".equals(video.getVideoName())) { // 仅讲义
				holder.videoLength.setText("仅讲义");
			} else {
				// getDurationSeconds is divided by 1000 before formatting, while getTotalSeconds
				// is passed to formatTime unchanged.
				String draggedSeconds = TimeUtil.formatTime((video
						.getDurationSeconds()) / 1000);
				String totalSeconds = TimeUtil.formatTime(video.getTotalSeconds());
				// The size is shown in megabytes with one decimal: 5,767,168 bytes times 10 is
				// 57,671,680, which divided by 1,048,576 gives 55, and 55 / 10.0 prints "5.5M".
				if (video.getFileSize() > 0) {
					holder.videoLength.setText(draggedSeconds + "/"
							+ totalSeconds
							+ " ("
							+ Math.round(video.getFileSize() * 10L / (1024 * 1024))
							/ 10.0 + "M)");
				} else {
					holder.videoLength.setText(draggedSeconds + "/"
							+ totalSeconds);
				}
			}
			// The divider shows under every video row except the last one counted at construction.
			if (position + 1 < count) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
