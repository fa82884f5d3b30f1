/*
 * One row per person on an event, reusing the item_item layout with only the name and amount
 * showing.
 */
package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.MxBean;

import java.util.List;

/**
 * 礼金明细: name and amount of each person.
 */
public class MxAdapter extends BeanAdapter<MxBean> {
    public MxAdapter(Context context, List<MxBean> mxBeanList) {
        super(mxBeanList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent, R.layout.item_item);
        // Set to GONE on every bind, so no row from this adapter ever shows an icon or date and
        // the name and amount take the freed space.
        row.findViewById(R.id.row_icon).setVisibility(View.GONE);
        row.findViewById(R.id.row_date).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.row_name)).setText(getItem(position).mxName);
        ((TextView) row.findViewById(R.id.row_money)).setText(getItem(position).mxMoney);
        return row;
    }
}
