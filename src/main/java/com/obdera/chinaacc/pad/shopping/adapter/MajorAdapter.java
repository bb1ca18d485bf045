/*
 * Turns a list of MajorCategory entries into one button each and forwards button taps to an
 * optional OnMajorClickListener. getView reuses a recycled row and caches its button in a
 * ViewHolder stored as the row's tag. Entries with an empty description are collapsed rather than
 * removed, so they still count in getCount and keep their positions.
 */
package com.obdera.chinaacc.pad.shopping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.shopping.model.MajorCategory;
import com.obdera.framework.util.StringUtil;

import java.util.List;

public class MajorAdapter extends BaseAdapter {

     private OnMajorClickListener listener;
     private List<MajorCategory> majors;

     public MajorAdapter(List<MajorCategory> majors) {
          super();
          this.majors = majors;
     }

     @Override
     public int getCount() {
          // A null list is shown as empty; getItem and getView assume a non-null list.
          return majors == null ? 0 : majors.size();
     }

     @Override
     public Object getItem(int i) {
          return majors.get(i);
     }

     @Override
     public long getItemId(int i) {
          return i;
     }

     @Override
     public View getView(final int position, View convertView, ViewGroup viewGroup) {
          final MajorCategory major = majors.get(position);
          if (convertView == null) {
               convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.major_shopping_item, null);
          }
          // Keeping the holder in the row's tag means findViewById runs once per inflated row, not
          // on every bind.
          ViewHolder commonViewHolder = (ViewHolder) convertView.getTag();
          if (commonViewHolder == null) {
               commonViewHolder = new ViewHolder();
               commonViewHolder.button = (Button) convertView.findViewById(R.id.button);
               convertView.setTag(commonViewHolder);
          }
          if (major != null) {
               if (StringUtil.isNotEmpty(major.getDescription())) {
                    // a recycled view may have been hidden before
                    convertView.setVisibility(View.VISIBLE);
                    commonViewHolder.button.setText(major.getDescription());
               } else {
                    // GONE collapses the row while it still occupies its position, so positions
                    // keep matching indexes in majors.
                    convertView.setVisibility(View.GONE);
               }
          }
          // A new listener is attached on every bind so the captured position and major match the
          // current row. The listener field is read at tap time, so setListener may be called
          // after binding. The course index argument is always 0 from this adapter.
          commonViewHolder.button.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    if (listener != null) {
                         listener.onMajorClick(position, 0, major);
                    }
               }
          });
          return convertView;
     }

     public void setListener(OnMajorClickListener listener) {
          this.listener = listener;
     }

     public interface OnMajorClickListener {
          public void onMajorClick(int topicIndex, int courseIndex, MajorCategory major);
     }

     class ViewHolder {
          public Button button;
     }
}
