package com.alrira.lswl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.TypeBean;
import com.alrira.lswl.util.GlideUtils;

import java.util.List;

/**
 * 分类: icon and name of each category.
 */
public class TypeGvAdapter extends BaseAdapter {
    private final List<TypeBean> typeBeans;

    public TypeGvAdapter(List<TypeBean> typeBeans) {
        this.typeBeans = typeBeans;
    }

    @Override
    public int getCount() {
        return typeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return typeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type, parent, false);
        }
        GlideUtils.loadImage(parent.getContext(), typeBeans.get(position).icon, (ImageView) convertView.findViewById(R.id.row_icon), null);
        ((TextView) convertView.findViewById(R.id.row_name)).setText(typeBeans.get(position).name);
        return convertView;
    }
}
