/*
 * Base for the list and grid adapters. It holds the beans and answers count, item and id from
 * them. Each subclass gets a recycled or new row from row and fills it; the item_item subclasses
 * fill it through bindItemRow.
 */
package com.alrira.lswl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.util.GlideUtils;

import java.util.List;

/**
 * A list's rows, one per bean; each adapter binds its own row.
 */
public abstract class BeanAdapter<T> extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show once the adapter is
     * notified.
     */
    protected final List<T> beans;

    public BeanAdapter(List<T> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public T getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow the list order, not the bean.
        return position;
    }

    /**
     * The recycled row, or a new one from the layout.
     */
    protected static View row(View convertView, ViewGroup parent, int layout) {
        // attachToRoot is false so the parent's layout params apply while the ListView or GridView
        // adds the row itself. Rows are reused, so subclasses must set every field on each call.
        return convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /**
     * Fills an item_item row: icon, name, date and amount.
     */
    protected static View bindItemRow(View row, String icon, String name, String date, String money) {
        // Glide replaces any earlier request on this view, so a recycled row does not keep the
        // previous bean's picture.
        GlideUtils.loadImage(row.getContext(), icon, (ImageView) row.findViewById(R.id.row_icon), null);
        ((TextView) row.findViewById(R.id.row_name)).setText(name);
        ((TextView) row.findViewById(R.id.row_date)).setText(date);
        ((TextView) row.findViewById(R.id.row_money)).setText(money);
        // Returned so that getView can hand it straight back.
        return row;
    }
}
