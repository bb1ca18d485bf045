package com.obdera.baseui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：每项用 getLayoutId 的布局，createHolder 查找控件，fillItem 填充数据
 */
public abstract class BaseListAdapter<E, H> extends BaseAdapter {

    protected Context context;
    protected List<E> list;

    public BaseListAdapter(Context context, List<E> list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getLayoutId();

    public abstract H createHolder(View convertView);

    public abstract void fillItem(E entity, H holder);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public E getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = View.inflate(context, getLayoutId(), null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        fillItem(getItem(position), holder);
        return convertView;
    }
}
