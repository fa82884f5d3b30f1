package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrira.lswl.R;

import java.util.List;

/**
 * 搜索历史: one cell per stored keyword.
 */
public class SearchHistoryGvAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> historyNames;

    public SearchHistoryGvAdapter(Context context, List<String> historyNames) {
        this.context = context;
        this.historyNames = historyNames;
    }

    @Override
    public int getCount() {
        return historyNames.size();
    }

    @Override
    public Object getItem(int position) {
        return historyNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
            convertView.setBackgroundResource(R.drawable.corners_gift_unchose);
        }
        ((TextView) convertView).setText(historyNames.get(position));
        return convertView;
    }
}
