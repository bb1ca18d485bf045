/*
 * Lists downloaded or downloadable videos, mixing String entries, drawn as subject headers, with
 * CourseVideo entries, drawn as video rows. For each video row, getView decides what to show by
 * first checking whether the video's DownloadKey is in the download manager's list, then whether
 * it is the task DownloadCenter reports as current. If it is not in the list, the choice depends
 * on the video's download status code. Checkbox taps flip the video's checked flag and report it
 * through OnVideoCheckListener. setDownloadManager swaps the manager and redraws.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.chinaacc.pad.course.widget.CircleProgress;
import com.obdera.classroom.cwarepackage.download.DownloadCenter;
import com.obdera.classroom.cwarepackage.download.DownloadTaskManager;
import com.obdera.download.model.DownloadKey;
import com.obdera.download.model.DownloadTask;
import com.obdera.framework.util.DensityUtil;

import java.util.ArrayList;

/**
 * 类描述：已下载视频适配器
 */
public class DownloadVideoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Untyped on purpose to hold both String headers and CourseVideo rows; any other element type
     * makes the cast in getView throw.
     */
    private ArrayList items;
    private  DownloadTaskManager downloadManager;
    private int highlightColor;

    public DownloadVideoAdapter(Activity activity, ArrayList items, DownloadTaskManager downloadManager) {
        this.inflater = activity.getLayoutInflater();
        this.downloadManager = downloadManager;
        this.items = items;
        // Used as the name colour for rows that are not playing; playing rows use a fixed blue
        // instead.
        highlightColor = activity.getResources().getColor(R.color.main_videolist_yes);

    }

    /**
     * Redraws straight away, because each row's state is worked out from the manager's download
     * list.
     */
    public void setDownloadManager(DownloadTaskManager downloadManager) {

        this.downloadManager = downloadManager;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return (position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return (position < items.size()) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DownloadVideoHolder holder = null;
        if (convertView == null) {
            holder = new DownloadVideoHolder();
            convertView = inflater.inflate(R.layout.download_vedio_list_item, null);
            // 科目名称
            holder.classTitle = convertView.findViewById(R.id.class_title_name_text);
            // 课程名称
            holder.downloadTitle = convertView.findViewById(R.id.download_video_title_name);
            // 课件大小
            holder.sizeText = convertView.findViewById(R.id.video_size_text);
            // 课件名称
            holder.videoName = convertView.findViewById(R.id.video_name);
            // 勾选图标
            holder.checkIcon = convertView.findViewById(R.id.check_videopart_icon);
            // 科目Layout
            holder.classLayout = convertView.findViewById(R.id.class_layout);
            // 课件LayOut
            holder.videoLayout = convertView.findViewById(R.id.video_layout);
            holder.statusLayout = convertView.findViewById(R.id.videoDownloadStatusLayout);
            holder.progressView = convertView.findViewById(R.id.download_progress);
            holder.progressLayout = convertView.findViewById(R.id.progressLayout);
            holder.progressText = convertView.findViewById(R.id.downloadProgressTextView);

            convertView.setTag(holder);
        } else {
            holder = (DownloadVideoHolder) convertView.getTag();
        }
        // With no items the recycled or newly inflated view is returned unchanged.
        if (items == null || items.isEmpty() || items.size() < position) {
            return convertView;
        }
        Object item = items.get(position);
        // A String entry shows the header layout, with the text placed in downloadTitle, and hides
        // the video layout.
        if (item instanceof String) {
            String classTitle = (String) item;
            holder.downloadTitle.setText(classTitle);
            holder.classLayout.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
        } else {
            holder.classLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            CourseVideo vitem = (CourseVideo) item;
            holder.videoName.setText(vitem.getVideoName());
            holder.videoName.setTag(position);
            // Visibility, background and status layout are reset on every bind because recycled
            // rows may come from any earlier branch.
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressView.setBackgroundResource(R.drawable.btn_download_pause);
            holder.statusLayout.setVisibility(View.GONE);
            DownloadTask downloadTask = DownloadCenter.getCurrentItem();
            DownloadKey key = new DownloadKey(vitem.getCwareId(), vitem.getVideoId());
            // Membership is tested by a DownloadKey built from the cware and video ids, so the
            // equality of DownloadKey decides whether a row counts as queued.
            if (downloadManager.getDownloadList().contains(key)) {
                holder.progressText.setVisibility(View.VISIBLE);
                // 是否是当前正在下载的任务
                if (downloadTask != null && downloadTask.getKey().equals(key)) {

                    // The size is shown in megabytes to one decimal, rounded down by integer
                    // division. For example, 5,505,024 bytes times 10 is 55,050,240; divided by
                    // 1,048,576 that gives 52, which becomes "5.2M".
                    if (vitem.getFileSize() > 0) {
                        holder.sizeText.setText((Math.round(vitem.getFileSize() * 10L / (1024 * 1024)) / 10.0) + "M");
                        int percent = vitem.getProgress();
                        // For the current task a stored progress of 0 falls back to the percentage
                        // computed from the sizes.
                        if (percent == 0) {
                            percent = getProgressPercent(vitem);
                        }
                        holder.progressView.setMainProgress(percent);
                        holder.progressText.setText(percent + "%");
                    } else {
                        holder.sizeText.setVisibility(View.INVISIBLE);
                        holder.progressView.setMainProgress(0);
                        holder.progressText.setText("0%");
                    }
                } else {
                    if (vitem.getFileSize() > 0) {
                        holder.sizeText.setText((Math.round(vitem.getFileSize() * 10L / (1024 * 1024)) / 10.0) + "M");
                        holder.progressView.setMainProgress(getProgressPercent(vitem));
                        holder.progressText.setText(getProgressPercent(vitem) + "%");
                    } else {
                        holder.sizeText.setVisibility(View.INVISIBLE);
                        holder.progressView.setMainProgress(0);
                        holder.progressText.setText("0%");
                    }
                }
            } else {
                // Videos not in the manager's list switch to the download icon, and their display
                // depends only on getDownloadStatus. Codes other than 0, 1 and 4 keep the defaults
                // set above.
                holder.progressText.setVisibility(View.GONE);
                holder.progressView.setBackgroundResource(R.drawable.btn_download);
                // 未下载未加入下载任务
                if (vitem.getDownloadStatus() == 0) {
                    holder.progressView.setMainProgress(0);
                    holder.progressText.setText("0%");
                    holder.sizeText.setVisibility(View.INVISIBLE);
                } else if (vitem.getDownloadStatus() == 1) {

                    // Status 1 shows the size and replaces the progress layout with the status
                    // layout.
                    holder.sizeText.setText((Math.round(vitem.getFileSize() * 10L / (1024 * 1024)) / 10.0) + "M");
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.statusLayout.setVisibility(View.VISIBLE);

                } else if (vitem.getDownloadStatus() == 4) {
                    holder.progressText.setVisibility(View.VISIBLE);
                    if (vitem.getFileSize() > 0) {
                        holder.sizeText.setText((Math.round(vitem.getFileSize() * 10L / (1024 * 1024)) / 10.0) + "M");
                        holder.progressView.setMainProgress(getProgressPercent(vitem));
                        holder.progressText.setText(getProgressPercent(vitem) + "%");
                    } else {
                        holder.sizeText.setVisibility(View.INVISIBLE);
                        holder.progressView.setMainProgress(0);
                        holder.progressText.setText("0%");
                    }
                }
            }
            holder.checkIcon.setVisibility(View.GONE);
            if (vitem.isPlaying()) {
                holder.videoName.setTextColor(Color.parseColor("#00559d"));
            } else {
                holder.videoName.setTextColor(highlightColor);

            }

            holder.checkIcon.setVisibility(View.VISIBLE);
            if (vitem.isChecked()) {
                holder.checkIcon.setImageResource(R.drawable.checkbox_selected);
            } else {
                holder.checkIcon.setImageResource(R.drawable.checkbox_unselected);
            }
            // Enlarges the touch area of the small checkbox icon so it is easier to tap.
            DensityUtil.expandTouchArea(holder.checkIcon, 80, 80, 80, 80);
            final CourseVideo video = vitem;
            holder.checkIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The model's flag is changed at once, but the icon image is only updated on
                    // the next getView; the listener, if set, is told about the change.
                    video.setChecked(!video.isChecked());
                    if (listener != null) {
                        listener.onVideoChecked(video);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Returns an integer percentage of downloaded size over file size, or 0 when it cannot be
     * computed.
     */
    private int getProgressPercent(CourseVideo vitem) {

        int percent = 0;

        try {
            // Dividing the file size by 100 first gives the percent without overflow from
            // multiplying. For example, 100,000 of 250,000 is 100000 / 2500 = 40. Files under 100
            // bytes would give a zero divisor, so they return 0.
            if (vitem.getFileSize() > 0 && vitem.getFileSize() / 100 != 0) {
                percent = vitem.getDownloadedSize() / (vitem.getFileSize() / 100);

            }
        } catch (ArithmeticException e) {

            e.printStackTrace();
        }

        return percent;
    }

    public class DownloadVideoHolder {

        // 科目
        View classLayout;
        // 课件
        View videoLayout;
        // 科目名称
        public TextView classTitle;
        // 课程名称
        public TextView downloadTitle;
        // 课件名称
        public TextView videoName;
        // 课程大小
        public TextView sizeText;
        // 勾选icon
        public ImageView checkIcon;
        // 下载状态布局
        public LinearLayout statusLayout;
        // 下载进度布局
        public LinearLayout progressLayout;
        // 下载进度
        public CircleProgress progressView;
        // 进度文字
        public TextView progressText;

    }

    /**
     * May stay null; the checkbox handler checks for that before calling it.
     */
    protected OnVideoCheckListener listener;

    public interface OnVideoCheckListener {

        public void onVideoChecked(CourseVideo video);
    }

    public void setOnVideoCheckListener(OnVideoCheckListener listener) {

        this.listener = listener;
    }

}
