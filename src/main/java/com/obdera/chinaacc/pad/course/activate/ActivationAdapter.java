/*
 * Displays the import rows held in a list shared with ActivationActivity, one row per CwareItem,
 * each showing its name and a message chosen by its numeric status. The activity adds items and
 * changes their status, then calls notifyDataSetChanged, so getView reads the current values.
 */
package com.obdera.chinaacc.pad.course.activate;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.classroom.cwarepackage.activate.CwareItem;

import java.util.List;

public class ActivationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CwareItem> items;
    private Resources resources;

    public ActivationAdapter(Context context, List<CwareItem> items) {
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference, so items the activity adds show up after
        // notifyDataSetChanged.
        this.items = items;
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public CwareItem getItemAt(int index) {
        // An index past the end gives null rather than throwing.
        return index < items.size() ? (CwareItem) items.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end map to id 0.
        return position < items.size() ? position : 0;
    }

    @Override
    public Object getItem(int paramInt) {
        return getItemAt(paramInt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 初始化视图
        ViewHolder holder = null;
        // Recycled rows keep their ViewHolder in the tag; a fresh or untagged view gets a new
        // holder and looks up its child views once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activation_item, null);
        }
        if (convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.infoTextView = (TextView) convertView.findViewById(R.id.infoTextView);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loadingProgressBar);
        }

        CwareItem item = items.get(position);
        holder.nameTextView.setText(item.getName());
        // The item's info text and a hidden progress bar are the defaults; a status in the switch
        // below replaces the text, and only status 4 shows the progress bar.
        holder.infoTextView.setText(item.getInfo() + "");
        holder.progressBar.setVisibility(View.GONE);

        // Codes 1 success, 6 network error, 7 not bought, 8 no config and 10 failed pre-check are
        // set by the activity, and 11 to 14 come from the activation result; 2 and 5 both show the
        // generic failure text, and any other value keeps the info text.
        switch (item.getStatus()) {
            case 4: {
                holder.infoTextView.setText(resources.getString(R.string.import_now));
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            }

            case 1: {
                holder.infoTextView.setText(resources.getString(R.string.import_success));
                break;
            }

            case 2: {
                holder.infoTextView.setText(resources.getString(R.string.import_fail));
                break;
            }

            case 5: {
                holder.infoTextView.setText(resources.getString(R.string.import_fail));
                break;
            }

            case 7: {
                holder.infoTextView.setText(resources.getString(R.string.import_not_buy));
                break;
            }

            case 6: {
                holder.infoTextView.setText(resources.getString(R.string.import_network_error));
                break;
            }

            case 8: {
                holder.infoTextView.setText(resources.getString(R.string.import_file_error));
                break;
            }

            case 11: {
                holder.infoTextView.setText(resources.getString(R.string.import_unzip_fail0));
                break;
            }

            case 12: {
                holder.infoTextView.setText(resources.getString(R.string.import_unzip_fail1));
                break;
            }

            case 13: {
                holder.infoTextView.setText(resources.getString(R.string.import_unzip_fail2));
                break;
            }

            case 14: {
                holder.infoTextView.setText(resources.getString(R.string.import_unzip_fail3));
                break;
            }

            case 10: {
                holder.infoTextView.setText(resources.getString(R.string.import_no_space));
                break;
            }
        }

        return convertView;
    }

}
