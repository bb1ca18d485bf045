/*
 * Lays out courseware download entries as a grid with counts, a title and a teacher image. The
 * constructor pads the list passed in to an even length with an empty entry, and getView draws any
 * entry with a null title as an invisible placeholder. Tapping the image or the button of a real
 * entry either opens that entry's download list in the hosting DownloadDetailActivity or shows a
 * toast, depending on whether the course is open on mobile.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.model.CwareDetailExt;
import com.obdera.chinaacc.pad.course.ui.DownloadDetailActivity;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;
import android.webkit.URLUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 类描述：下载详情adapter
 */
public class DownloadDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CwareDetailExt> items;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * The activity must be a DownloadDetailActivity, since the click handlers cast the stored
     * context to that class.
     */
    public DownloadDetailAdapter(List<CwareDetailExt> items, Activity activity) {
        this.inflater = activity.getLayoutInflater();
        this.items = items;
        this.context = activity;
        // 个数为奇数时补一个空项
        if (this.items.size() > 0) {
            // Adds to the caller's own list, so the padding entry is visible to anyone else
            // holding it. For example, 5 entries become 6, and 0 entries stay at 0.
            if (this.items.size() % 2 == 1) {
                this.items.add(new CwareDetailExt());
            }
        }
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.main_history)
                .showImageForEmptyUri(R.drawable.main_history).showImageOnFail(R.drawable.main_history)
                .cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading().build();
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        // A position past the end returns null instead of throwing.
        return (position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return (position < items.size()) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DownloadDetailHolder holder = null;
        // The child views are looked up once when the cell is first inflated and cached in the
        // tag; recycled cells reuse them.
        if (convertView == null) {
            holder = new DownloadDetailHolder();
            convertView = inflater.inflate(R.layout.download_detail_grid_item, null);
            // 课程名称
            holder.titleText = convertView.findViewById(R.id.grid_title_text);
            // 视频个数
            holder.classNumText = convertView.findViewById(R.id.total_class_num);
            // 已下载个数
            holder.downloadNumText = convertView.findViewById(R.id.total_download_num);
            // 老师头像
            holder.teacherImage = convertView.findViewById(R.id.grid_class_teaimg);
            // 公开课按钮
            holder.gkButton = convertView.findViewById(R.id.download_gk_button);
            // 已下载布局
            holder.downloadLayout = convertView.findViewById(R.id.total_download);
            // 课件个数布局
            holder.classLayout = convertView.findViewById(R.id.total_class);
            convertView.setTag(holder);
        } else {
            holder = (DownloadDetailHolder) convertView.getTag();
        }

        final CwareDetailExt detail = items.get(position);
        // A null title hides every child but keeps the cell's space, since INVISIBLE still takes
        // part in layout. The grid shape stays the same while the cell is blank.
        if (detail.getCwareTitle() == null) {
            holder.titleText.setVisibility(View.INVISIBLE);
            holder.classNumText.setVisibility(View.INVISIBLE);
            holder.downloadNumText.setVisibility(View.INVISIBLE);
            holder.teacherImage.setVisibility(View.INVISIBLE);
            holder.gkButton.setVisibility(View.INVISIBLE);
            holder.downloadLayout.setVisibility(View.INVISIBLE);
            holder.classLayout.setVisibility(View.INVISIBLE);
        } else {
            // Everything is made visible again because a recycled cell may have been a hidden
            // placeholder before.
            holder.titleText.setVisibility(View.VISIBLE);
            holder.classNumText.setVisibility(View.VISIBLE);
            holder.downloadNumText.setVisibility(View.VISIBLE);
            holder.teacherImage.setVisibility(View.VISIBLE);
            holder.gkButton.setVisibility(View.VISIBLE);
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.classLayout.setVisibility(View.VISIBLE);

            // The counts are turned into strings first, because setText with a plain int would
            // treat the number as a string resource id.
            holder.classNumText.setText(detail.getTotalCount() + "");
            holder.downloadNumText.setText(detail.getDownloadedCount() + "");
            holder.titleText.setText(detail.getCwareTitle());
            /** 点击头像打开该课程的下载列表 */
            holder.teacherImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (detail.getMobileCourseOpen().equals("1")) {

                        ((DownloadDetailActivity) context).openDownloadList(detail);
                    } else {
                        ToastUtil.showToast(context, R.string.course_mobile_open_off);
                    }
                }
            });
            // The button performs the same check and action as tapping the image.
            holder.gkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (detail.getMobileCourseOpen().equals("1")) {

                        ((DownloadDetailActivity) context).openDownloadList(detail);
                    } else {
                        ToastUtil.showToast(context, R.string.course_mobile_open_off);
                    }
                }
            });
            String imgUrl = detail.getCwareImg();
            if (StringUtil.isNotEmpty(imgUrl)) {
                // 有图片则加载
                if (URLUtil.isValidUrl(imgUrl)) {
                    try {
                        imageLoader.displayImage(imgUrl, holder.teacherImage, displayOptions, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // With no image URL, any pending load is cancelled and the default history picture
                // is shown, so the recycled cell does not keep an older image.
                imageLoader.cancelDisplayTask(holder.teacherImage);
                holder.teacherImage.setImageResource(R.drawable.main_history);
            }
        }

        return convertView;
    }

}
