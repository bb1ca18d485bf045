/*
 * Shows each CourseGroup as a titled card holding a grid of its courses, three per row, built in
 * code inside a TableLayout. getView fills the header, then rebuilds the table from scratch
 * through addCourseRows on every bind. Taps on the header's introduce view and on course cells go
 * to an optional OnCourseClickListener as a topic index and a course index. CourseItem's selected
 * and myCourse flags decide each cell's background, text color and badges. Owned courses get no
 * click handler.
 */
package com.obdera.chinaacc.pad.shopping.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.shopping.model.CourseGroup;
import com.obdera.chinaacc.pad.shopping.model.CourseItem;

import java.util.List;

public class ShoppingCenterAdapter extends BaseAdapter {

     private List<CourseGroup> topics;
     private OnCourseClickListener listener;

     public ShoppingCenterAdapter(List<CourseGroup> topics) {
          this.topics = topics;
     }

     @Override
     public int getCount() {
          return topics == null ? 0 : topics.size();
     }

     @Override
     public Object getItem(int i) {
          return topics.get(i);
     }

     @Override
     public long getItemId(int i) {
          return i;
     }

     @Override
     public View getView(final int position, View convertView, ViewGroup viewGroup) {
          if (null == convertView) {
               convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shopping_center_list_item, null);
          }
          // Only the first topic uses the blue title bar; the background is set on every bind
          // because a recycled row may carry either one. The available figure is the size of the
          // course list, prefixed with three spaces, not getCourseCount.
          convertView.findViewById(R.id.topic_title).setBackgroundResource(position == 0 ? R.drawable.buy_title_bar_blue : R.drawable.buy_title_bar);
          ((TextView) convertView.findViewById(R.id.topic_name)).setText(topics.get(position).getName());
          ((TextView) convertView.findViewById(R.id.available)).setText("   " + topics.get(position).getCourses().size());
          // listener is read when tapped, so it can be set after the list is shown.
          convertView.findViewById(R.id.course_introduce).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    if (listener != null) {
                         listener.onTopicInfoClick(position, view);
                    }
               }
          });
          TableLayout tableLayout = (TableLayout) convertView.findViewById(R.id.courses);
          // Recycled rows still hold the previous topic's table rows, so they are cleared first;
          // without this, cells from earlier binds would pile up.
          tableLayout.removeAllViews();
          addCourseRows(viewGroup.getContext(), position, tableLayout, topics.get(position).getCourses());
          return convertView;
     }

     /**
      * Fills tableLayout with rows of three cells; a null course list gives a count of 0 and so no
      * rows.
      */
     private void addCourseRows(final Context context, final int topicIndex, TableLayout tableLayout, final List<CourseItem> courses) {
          if (tableLayout == null || (courses != null && courses.size() < 0)) {
               return;
          }
          tableLayout.setStretchAllColumns(true);
          int COLUMNS_IN_A_ROW = 3;
          int count = 0;
          if (courses != null) {
               count = courses.size();
          }
          // Width 0 with weight 1 splits each row evenly; together with setStretchAllColumns this
          // keeps the three columns equal. One params object is shared by every cell.
          TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
          layoutParams.weight = 1;
          // Example: 7 courses give rows starting at i = 0, 3 and 6; the last row holds course 6
          // and two blank filler Views.
          for (int i = 0; i < count; i += COLUMNS_IN_A_ROW) {
               TableRow tableRow = new TableRow(context);
               for (int d = 0; d < COLUMNS_IN_A_ROW; d++) {
                    // index is final so the click listener below captures this cell's own course
                    // index.
                    final int index = i + d;
                    View convertView;
                    if (index >= count) {
                         // Filler cells keep the cells of a short last row as wide as those in
                         // full rows.
                         convertView = new View(context);
                    } else {
                         convertView = LayoutInflater.from(context).inflate(R.layout.shopping_center_course_item, null);
                         TextView courseName = (TextView) convertView.findViewById(R.id.course_name);
                         courseName.setText(Html.fromHtml(courses.get(index).getName()));
                         ((TextView) convertView.findViewById(R.id.course_price)).setText(courses.get(index).getPrice() + "");
                         // Selected courses get the highlight background, the selected text color
                         // and a visible check. Others get the normal look, with the check
                         // INVISIBLE so it keeps its space.
                         if (courses.get(index).isSelected()) {
                              convertView.findViewById(R.id.item).setBackgroundResource(R.drawable.buy_kz_bg_highlight);
                              courseName.setTextColor(context.getResources().getColor(R.color.shop_name_select));
                              convertView.findViewById(R.id.is_selected).setVisibility(View.VISIBLE);
                         } else {
                              convertView.findViewById(R.id.item).setBackgroundResource(R.drawable.buy_kz_bg);
                              courseName.setTextColor(context.getResources().getColor(R.color.shop_name_normal));
                              convertView.findViewById(R.id.is_selected).setVisibility(View.INVISIBLE);
                         }
                         // Courses already owned show a badge and get no click listener, so
                         // tapping them does nothing.
                         if (courses.get(index).isMyCourse()) {
                              convertView.findViewById(R.id.is_my_course).setVisibility(View.VISIBLE);
                         } else {
                              convertView.findViewById(R.id.is_my_course).setVisibility(View.INVISIBLE);
                              convertView.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                        if (listener != null) {
                                             listener.onCourseItemClick(topicIndex, index, view);
                                        }
                                   }
                              });
                         }
                    }
                    tableRow.addView(convertView, layoutParams);
               }
               // Each row spans the table's width and wraps its content height.
               tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
          }
     }

     public void setListener(OnCourseClickListener listener) {
          this.listener = listener;
     }


     /**
      * Indexes refer to positions in the adapter's topics list and in that topic's getCourses
      * list.
      */
     public interface OnCourseClickListener {
          public void onCourseItemClick(int topicIndex, int courseIndex, View view);

          public void onTopicInfoClick(int topicIndex, View view);

     }
}
