/*
 * Lists chosen courses with name, note, time, teacher and price, and in edit mode adds a check
 * icon that reflects each course's selected flag. Views are looked up by ID on every bind, without
 * a holder. setEditMode only stores the flag, so callers must refresh the list for a change to
 * appear.
 */
package com.obdera.chinaacc.pad.shopping.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.shopping.model.CourseItem;

import java.util.List;

public class SelectedCourseAdapter extends BaseAdapter {
     private List<CourseItem> courses;
     private boolean editMode = false;

     public SelectedCourseAdapter(List<CourseItem> courses) {
          this.courses = courses;
     }

     @Override
     public int getCount() {
          return courses == null ? 0 : courses.size();
     }

     @Override
     public Object getItem(int i) {
          return courses.get(i);
     }

     @Override
     public long getItemId(int i) {
          return i;
     }

     @Override
     public View getView(final int position, View convertView, ViewGroup viewGroup) {
          if (convertView == null) {
               convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shopping_selected_item, null);
          }

          // Row text is rebuilt on each bind. The name is trimmed and HTML-decoded, then
          // concatenated with the note, so the name must be non-null; the default empty note
          // yields "—()". Price is a float, so 99 shows as "99.0".
          ImageView imageView = (ImageView) convertView.findViewById(R.id.is_selected);
          ((TextView) convertView.findViewById(R.id.class_name)).setText(Html.fromHtml(courses.get(position).getName().trim()) + "—(" + courses.get(position).getNote() + ")");
          ((TextView) convertView.findViewById(R.id.class_from)).setText(courses.get(position).getCourseTime() + "——" + courses.get(position).getTeacherName());
          ((TextView) convertView.findViewById(R.id.class_price)).setText(courses.get(position).getPrice() + "");
          if (editMode) {
               imageView.setVisibility(View.VISIBLE);
               // Selected courses get the gray check drawable and unselected ones get the red one.
               if (courses.get(position).isSelected()) {
                    imageView.setImageResource(R.drawable.buy_icon_checkgray);
               } else {
                    imageView.setImageResource(R.drawable.buy_icon_checkred);
               }
          } else {
               // GONE outside edit mode removes the icon's space from the row.
               imageView.setVisibility(View.GONE);
          }
          return convertView;
     }

     /**
      * Nothing is redrawn until notifyDataSetChanged is called.
      */
     public void setEditMode(boolean editMode) {
          this.editMode = editMode;
     }
}
