package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.ItemBean;
import com.alrira.lswl.util.GlideUtils;

import java.util.List;

/**
 * 礼金列表: icon, name, date and total of each event.
 */
public class ItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<ItemBean> itemBeanList;

    public ItemAdapter(Context context, List<ItemBean> itemBeanList) {
        this.context = context;
        this.itemBeanList = itemBeanList;
    }

    @Override
    public int getCount() {
        return itemBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemBeanList.get(position);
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
        ItemBean itemBean = itemBeanList.get(position);
        GlideUtils.loadImage(context, itemBean.itemIcon, (ImageView) convertView.findViewById(R.id.row_icon), null);
        ((TextView) convertView.findViewById(R.id.row_name)).setText(itemBean.itemName);
        ((TextView) convertView.findViewById(R.id.row_date)).setText(itemBean.itemDate);
        ((TextView) convertView.findViewById(R.id.row_money)).setText(itemBean.itemMoney);
        return convertView;
    }
}
