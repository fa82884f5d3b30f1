package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.SendReceiveBean;
import com.alrira.lswl.util.GlideUtils;

import java.util.List;

/**
 * 送礼收礼记录: icon, event name, date and amount of each of the person's rows.
 */
public class SendReceiveAdapter extends BaseAdapter {
    private final Context context;
    private final List<SendReceiveBean> sendReceiveBeanList;

    public SendReceiveAdapter(Context context, List<SendReceiveBean> sendReceiveBeanList) {
        this.context = context;
        this.sendReceiveBeanList = sendReceiveBeanList;
    }

    @Override
    public int getCount() {
        return sendReceiveBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return sendReceiveBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_item, parent, false);
        }
        SendReceiveBean sendReceiveBean = sendReceiveBeanList.get(position);
        GlideUtils.loadImage(context, sendReceiveBean.itemIcon, (ImageView) convertView.findViewById(R.id.row_icon), null);
        ((TextView) convertView.findViewById(R.id.row_name)).setText(sendReceiveBean.itemName);
        ((TextView) convertView.findViewById(R.id.row_date)).setText(sendReceiveBean.itemDate);
        ((TextView) convertView.findViewById(R.id.row_money)).setText(sendReceiveBean.mxMoney);
        return convertView;
    }
}
