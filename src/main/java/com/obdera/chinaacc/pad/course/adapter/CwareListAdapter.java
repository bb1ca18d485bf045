/*
 * Shows the courseware entries of one selected group in a list. setItems supplies the groups and
 * selectedPosition picks one of them; getSelectedItem returns that group's course list, and
 * getCount, getItem and getView all read from it. setCurrentItemId marks one entry, by its cware
 * id, with the current-item background and text colour. selectPosition and setCurrentItemId both
 * trigger a redraw, while setItems and setSelectedPosition do not.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.entity.CourseGroup;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.framework.view.BaseViewHolder;
import android.webkit.URLUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 目录的adapter
 */
public class CwareListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Compared with each row's cware id in getView; only the row whose id equals this value gets
     * the current-item styling.
     */
    private String currentItemId = "currItemId";
    /** Bitmap Utils */
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /** 目录和视频的集合 */
    private List<CourseGroup> items;
    /** 设置默认选中的位置 */
    private int selectedPosition = 0;

    public CwareListAdapter(Context context) {
        this.context = context;
        initImageOptions();
    }

    /**
     * 设置Menu数据项
     */
    public void setItems(List<CourseGroup> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // The cast is unchecked; getSelectedItem returns the selected group's course list, or null
        // when there is no valid selection.
        List<CwareDetail> subItem = (List<CwareDetail>) getSelectedItem();
        // A missing or empty course list gives zero rows, so a bad selectedPosition shows an empty
        // list instead of failing.
        return (subItem == null || subItem.isEmpty()) ? 0 : subItem.size();
    }

    @Override
    public Object getItem(int pos) {
        List<CwareDetail> subItem = (List<CwareDetail>) getSelectedItem();
        return (subItem == null || subItem.isEmpty()) ? null : subItem.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
       
        CwareViewHolder mViewHolder;

        final List<CwareDetail> subItem = (List<CwareDetail>) getSelectedItem();
        // A new holder is made when there is no view to recycle or its tag is not a
        // BaseViewHolder; the holder stores itself on its root view so it can be found on reuse.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof BaseViewHolder)) {
            mViewHolder = new CwareViewHolder();
            mViewHolder.getRootView().setTag(mViewHolder);
        }else {
            mViewHolder = (CwareViewHolder) convertView.getTag();
        }

        //加载原始数据
        try {
            // Any failure here, such as a null list or an out-of-range position, is caught by the
            // outer catch, and the holder's view is returned without new data.
            final CwareDetail detail = subItem.get(postion);
            if (detail != null) {
                try {
                    mViewHolder.teacherName.setText(detail.getTeacherName());
                    mViewHolder.teacherName.setVisibility(View.VISIBLE);
                    mViewHolder.teacherLayout.setVisibility(View.VISIBLE);
                    mViewHolder.className.setVisibility(View.VISIBLE);
                    mViewHolder.className.setText(detail.getCwareName());
                    // Throws if getMobileCourseOpen() is null; the inner catch logs it and leaves the
                    // remaining fields of the row unchanged.
                    if (detail.getMobileCourseOpen().equals("1")) {
                        mViewHolder.arrowIcon.setVisibility(View.GONE);
                    } else {
                        mViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                    }
                    String imgUrl = detail.getCwareImg();
                    // Only absolute http or https URLs are loaded; otherwise the image view is
                    // reset to the default icon.
                    if (!TextUtils.isEmpty(imgUrl)&&imgUrl.startsWith("http")&&URLUtil.isValidUrl(imgUrl)) {
                        // 有图片则加载
                        imageLoader.displayImage(imgUrl, mViewHolder.teacherImage, displayOptions, null);
                    } else {
                        // Cancelling any pending load stops an image requested for an earlier row
                        // from later landing on this recycled view.
                        imageLoader.cancelDisplayTask(mViewHolder.teacherImage);
                        mViewHolder.teacherImage.setImageResource(R.drawable.main_class_icon);
                    }
                    // Both branches set the background and text colour, so a recycled row never
                    // keeps the highlight of the row it showed before.
                    if (detail.getCwareId() != null && detail.getCwareId().equals(currentItemId)) {
                        mViewHolder.teacherLayout.setBackgroundResource(R.drawable.main_class_item_curr_bg);
                        mViewHolder.teacherName.setTextColor(context.getResources().getColor(
                                R.color.main_classlist_teacher_press));
                    }else {
                        mViewHolder.teacherLayout.setBackgroundResource(R.drawable.main_class_item_bg);
                        mViewHolder.teacherName.setTextColor(context.getResources().getColor(
                                R.color.main_classlist_teacher_normal));
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        return mViewHolder.getRootView();
    }

    private class CwareViewHolder extends BaseViewHolder<Object, Object> {
        View teacherLayout;
        TextView teacherName;
        ImageView teacherImage;
        TextView className;
        ImageView arrowIcon;

        public CwareViewHolder(){
            // The row layout is inflated with no parent, and the child views are looked up once
            // here rather than on each getView.
            super(View.inflate(context, R.layout.cware_list_item, null));
            teacherName = rootView.findViewById(R.id.teachername);
            teacherLayout=rootView.findViewById(R.id.teacher_img_icon);
            arrowIcon=rootView.findViewById(R.id.main_class_open);
            teacherImage = rootView.findViewById(R.id.teacher_img);
            className=rootView.findViewById(R.id.classname);
            
        }
    }

    private void initImageOptions() {
        imageLoader = ImageLoader.getInstance();
        // The stub, empty-URI and failure images are all the default class icon, so a row shows
        // that icon until the real image loads. Images are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.main_class_icon)
                .showImageForEmptyUri(R.drawable.main_class_icon).showImageOnFail(R.drawable.main_class_icon)
                .cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading().build();
    }

    /**
     * 设置当前选中的位置
     *
     * @param position
     *            选中的位置
     */
    public void setSelectedPosition(int position) {
        // Only stores the index; callers that need the list redrawn use selectPosition instead.
        this.selectedPosition = position;
    }

    /**
     * 选中某个课程包
     *
     * @param position
     *            课程包位置
     */
    public void selectPosition(int position) {
        setSelectedPosition(position);
        notifyDataSetChanged();
    }

    public void setCurrentItemId(String currentItemId) {
        this.currentItemId = currentItemId;
        notifyDataSetChanged();
    }

    /**
     * 获取选中的位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 获取选中项的数据
     */
    public Object getSelectedItem() {
        Object result = null;
        try {
            // If selectedPosition is outside the list, items.get throws and the catch leaves the
            // result null. For example, with 3 groups and position 5, getCount returns 0. A null
            // element fails the instanceof check and also gives null.
            if (items != null && !items.isEmpty() && items.get(selectedPosition) instanceof CourseGroup) {
                result = items.get(selectedPosition).getCourses();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
