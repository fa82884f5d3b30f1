/*
 * A list of events, one item_item row each, bound through bindItemRow.
 */
package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.ItemBean;

import java.util.List;

/**
 * 礼金列表: icon, name, date and total of each event.
 */
public class ItemAdapter extends BeanAdapter<ItemBean> {
    public ItemAdapter(Context context, List<ItemBean> itemBeanList) {
        super(itemBeanList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBean itemBean = getItem(position);
        // The amount shown is itemMoney, the event's figure, whereas SendReceiveAdapter shows the
        // person's mxMoney.
        return bindItemRow(row(convertView, parent, R.layout.item_item), itemBean.itemIcon, itemBean.itemName, itemBean.itemDate, itemBean.itemMoney);
    }
}
