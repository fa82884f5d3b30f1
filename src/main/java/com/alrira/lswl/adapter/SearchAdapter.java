package com.alrira.lswl.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.SearchBean;

import java.util.List;

/**
 * 搜索结果: each name with the keyword marked; the "bottom" row is a plain end line.
 */
public class SearchAdapter extends BaseAdapter {
    private final Context context;
    private final List<SearchBean> searchBeanList;
    private final String keyWord;

    public SearchAdapter(Context context, List<SearchBean> searchBeanList, String keyWord) {
        this.context = context;
        this.searchBeanList = searchBeanList;
        this.keyWord = keyWord;
    }

    @Override
    public int getCount() {
        return searchBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        TextView nameView = (TextView) convertView;
        SearchBean searchBean = searchBeanList.get(position);
        SpannableString name = new SpannableString(searchBean.name);
        int start = searchBean.name.indexOf(keyWord);
        if (!"bottom".equals(searchBean.type) && start >= 0) {
            name.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor)),
                    start, start + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameView.setText(name);
        nameView.setTextColor(context.getResources().getColor("bottom".equals(searchBean.type) ? R.color.epgColor : R.color.black));
        return convertView;
    }
}
