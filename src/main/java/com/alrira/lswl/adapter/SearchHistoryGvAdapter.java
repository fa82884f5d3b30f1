/*
 * A grid of earlier search keywords, each shown as-is in an item_text cell.
 */
package com.alrira.lswl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrira.lswl.R;

import java.util.List;

/**
 * 搜索历史: one cell per stored keyword.
 */
public class SearchHistoryGvAdapter extends BeanAdapter<String> {
    public SearchHistoryGvAdapter(Context context, List<String> historyNames) {
        super(historyNames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView = (TextView) row(convertView, parent, R.layout.item_text);
        // Always the unchosen background, since history cells have no chosen state here.
        nameView.setBackgroundResource(R.drawable.corners_gift_unchose);
        nameView.setText(getItem(position));
        return nameView;
    }
}
