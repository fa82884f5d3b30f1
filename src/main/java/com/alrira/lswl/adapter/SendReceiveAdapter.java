/*
 * Records of what one person gave or received, one item_item row each, filled by bindItemRow.
 */
package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.SendReceiveBean;

import java.util.List;

/**
 * 送礼收礼记录: icon, event name, date and amount of each of the person's rows.
 */
public class SendReceiveAdapter extends BeanAdapter<SendReceiveBean> {
    public SendReceiveAdapter(Context context, List<SendReceiveBean> sendReceiveBeanList) {
        super(sendReceiveBeanList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SendReceiveBean bean = getItem(position);
        // The event's icon, name and date are shown with this person's own amount, mxMoney, not
        // the event total.
        return bindItemRow(row(convertView, parent, R.layout.item_item), bean.itemIcon, bean.itemName, bean.itemDate, bean.mxMoney);
    }
}
