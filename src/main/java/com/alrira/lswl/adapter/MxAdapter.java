package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.MxBean;

import java.util.List;

/**
 * 礼金明细: name and amount of each person.
 */
public class MxAdapter extends BaseAdapter {
    private final Context context;
    private final List<MxBean> mxBeanList;

    public MxAdapter(Context context, List<MxBean> mxBeanList) {
        this.context = context;
        this.mxBeanList = mxBeanList;
    }

    @Override
    public int getCount() {
        return mxBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mxBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_item, parent, false);
            convertView.findViewById(R.id.row_icon).setVisibility(View.GONE);
            convertView.findViewById(R.id.row_date).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.row_name)).setText(mxBeanList.get(position).mxName);
        ((TextView) convertView.findViewById(R.id.row_money)).setText(mxBeanList.get(position).mxMoney);
        return convertView;
    }
}
