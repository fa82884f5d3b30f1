/*
 * Grid cells for the filter choices, where each FilterBean's isChose decides how its cell is
 * drawn.
 */
package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.FilterBean;

import java.util.List;

/**
 * 筛选: one cell per choice, the chosen ones filled.
 */
public class FilterGvAdapter extends BeanAdapter<FilterBean> {
    /**
     * Kept only for looking up colours.
     */
    private final Context context;

    public FilterGvAdapter(Context context, List<FilterBean> filterBeans) {
        super(filterBeans);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView = (TextView) row(convertView, parent, R.layout.item_text);
        FilterBean filterBean = getItem(position);
        nameView.setText(filterBean.filterName);
        // Background and text colour both follow isChose and are set on every bind, so a recycled
        // cell never keeps the other state; a chosen bean, for example, gets corners_gift_choseed
        // with white text.
        nameView.setBackgroundResource(filterBean.isChose ? R.drawable.corners_gift_choseed : R.drawable.corners_gift_unchose);
        nameView.setTextColor(context.getResources().getColor(filterBean.isChose ? R.color.white : R.color.black));
        return nameView;
    }
}
