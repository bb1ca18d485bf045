/*
 * Shows watch history entries with a playback percentage, courseware and video names, and the time
 * the video was watched. getView computes the percentage from the last play position and the video
 * length, and formats the time through parseDate and DateUtil. Entries timed after the adapter was
 * created are shown as their raw text. parseDate accepts either a "yyyy-MM-dd HH:mm:ss" string or
 * the output of Date.toString.
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.model.CourseBrief;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 观看历史list列表的Adapter
 *
 */
public class HistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<CourseBrief> items;
    /**
     * Set once when the adapter is created; getView compares each entry's time against this
     * moment.
     */
    private Calendar calendar;

    public HistoryAdapter(Context context, ArrayList<CourseBrief> items) {

        this.inflater = LayoutInflater.from(context);
        this.items = items;
        calendar = Calendar.getInstance();
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int pos) {

        return getEntry(pos);
    }

    public CourseBrief getEntry(int position) {

        // A position past the end returns null instead of throwing.
        return (position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int pos) {

        return (pos < items.size()) ? pos : 0;
    }

    @Override
    public View getView(int arg0, View view, ViewGroup arg2) {

        HistoryHolder holder = null;
        final CourseBrief brief = items.get(arg0);
        if (view == null) {
            view = inflater.inflate(R.layout.course_history_item, null);
        }
        // The holder is reused from the view's tag when there is one; otherwise a new holder is
        // filled and stored on the view.
        if (view.getTag() instanceof HistoryHolder) {

            holder = (HistoryHolder) view.getTag();
        }

        if (holder == null) {

            holder = new HistoryHolder();
            view.setTag(holder);
            holder.progressText = (TextView) view.findViewById(R.id.textViewProgress);
            holder.cwareName = (TextView) view.findViewById(R.id.textViewCwareName);
            holder.videoName = (TextView) view.findViewById(R.id.textViewVideoName);
            holder.timeText = (TextView) view.findViewById(R.id.textViewTime);
        }

        float videoSeconds = brief.getLastPlayPosition();
        float videoLength = brief.getLength();
        // The play position is divided by 1000 before it is compared with the length. A position
        // of 0 is shown as 100 %, and a position past the length is shown as 0 %.
        if (videoSeconds == 0) {
            holder.progressText.setText(Html.fromHtml(100 + "<font color=#3E3E3E > %</font>"));
        } else if (videoSeconds / 1000 <= videoLength) {
            // The value is truncated to a whole percent. For example, position 30000 and length
            // 120 give 30 / 120 * 100 = 25.
            int progress = (int) (videoSeconds / 1000 / videoLength * 100);
            holder.progressText.setText(Html.fromHtml(progress + "<font color=#3E3E3E > %</font>"));
            // A nonzero position that truncates to 0 is shown to one decimal instead. For example,
            // position 500 and length 600 give 0.0833, times 10 rounds to 1, which shows as 0.1.
            if (progress == 0) {
                holder.progressText.setText(Html.fromHtml((Math.round(videoSeconds / 1000 / videoLength * 100 * 10) / 10.0)
                        + "<font color=#3E3E3E > %</font>"));
            }
        } else {
            holder.progressText.setText(Html.fromHtml(0 + "<font color=#3E3E3E > %</font>"));
        }

        // The opening bracket 【 is removed and the closing bracket 】 becomes a space.
        holder.cwareName.setText(brief.getCwareName().replace("【", "").replace("】", " "));
        holder.videoName.setText(brief.getVideoName());
        try {
            Calendar parseCalendar = Calendar.getInstance();
            // If the time cannot be parsed, parseDate returns null, setTime throws, and the catch
            // shows the raw time string instead.
            parseCalendar.setTime(parseDate(brief.getHistoryTime()));
            if (calendar.before(parseCalendar)) {
                holder.timeText.setText(brief.getHistoryTime() + "观看");
            } else {
                Date date = parseDate(brief.getHistoryTime());
                holder.timeText.setText(DateUtil.formatDate(date) + "观看");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeText.setText(brief.getHistoryTime() + "观看");
        }
        return view;
    }

    /** 将传入的String转换为Date */
    public static Date parseDate(String date) {

        // A null or empty string returns null without trying either format.
        if (!StringUtil.isNotEmpty(date)) {
            return null;
        }
        try {
            // The numeric format is tried first; if it fails, the code falls through to the
            // Date.toString format, and null is returned only when both fail.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(date);
        } catch (ParseException e) {
        }
        try {
            // 按Date.toString()的格式解析
            SimpleDateFormat sdf2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
            return sdf2.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    final class HistoryHolder {

        // 视频名称
        public TextView videoName;
        // 课程名称
        public TextView cwareName;
        // 观看时间
        public TextView timeText;
        // 进度百分比
        public TextView progressText;
    }

}
