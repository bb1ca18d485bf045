package com.obdera.chinaacc.pad.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类描述：下载详情holder 
 *
 */
class DownloadDetailHolder {

    // 课程名称
    public TextView titleText;
    // 视频个数
    public TextView classNumText;
    // 已下载个数
    public TextView downloadNumText;
    // 老师头像
    public ImageView teacherImage;
    // 公开课按钮
    public TextView gkButton;
    // 已下载布局
    public View downloadLayout;
    // 课件个数布局
    public View classLayout;

}
