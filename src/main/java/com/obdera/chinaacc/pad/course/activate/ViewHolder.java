/*
 * Caches the name, status and progress views of one import row so ActivationAdapter finds them
 * once per row view.
 */
package com.obdera.chinaacc.pad.course.activate;

import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
    // 名称
    public TextView nameTextView;
    // 进度条
    public ProgressBar progressBar;
    // 导入状态
    public TextView infoTextView;
}
