/*
 * A category grid with one item_type cell per TypeBean, showing its name and an icon loaded
 * through GlideUtils.
 */
package com.alrira.lswl.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.TypeBean;
import com.alrira.lswl.util.GlideUtils;

import java.util.List;

/**
 * 分类: icon and name of each category.
 */
public class TypeGvAdapter extends BeanAdapter<TypeBean> {
    public TypeGvAdapter(List<TypeBean> typeBeans) {
        super(typeBeans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent, R.layout.item_type);
        // Each bind starts a new load for the cell, replacing whatever picture a recycled cell
        // showed.
        GlideUtils.loadImage(parent.getContext(), getItem(position).icon, (ImageView) row.findViewById(R.id.row_icon), null);
        ((TextView) row.findViewById(R.id.row_name)).setText(getItem(position).name);
        return row;
    }
}
