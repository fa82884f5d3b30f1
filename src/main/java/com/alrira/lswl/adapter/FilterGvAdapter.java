package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.FilterBean;

import java.util.List;

/**
 * 筛选: one cell per choice, the chosen ones filled.
 */
public class FilterGvAdapter extends BaseAdapter {
    private final Context context;
    private final List<FilterBean> filterBeans;

    public FilterGvAdapter(Context context, List<FilterBean> filterBeans) {
        this.context = context;
        this.filterBeans = filterBeans;
    }

    @Override
    public int getCount() {
        return filterBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return filterBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        TextView nameView = (TextView) convertView;
        FilterBean filterBean = filterBeans.get(position);
        nameView.setText(filterBean.filterName);
        nameView.setBackgroundResource(filterBean.isChose ? R.drawable.corners_gift_choseed : R.drawable.corners_gift_unchose);
        nameView.setTextColor(context.getResources().getColor(filterBean.isChose ? R.color.white : R.color.black));
        return convertView;
    }
}
