/*
 * Search results in item_text cells. The first match of the keyword in each name is coloured, and
 * a row whose type is "bottom" is drawn in epgColor with no highlight.
 */
package com.alrira.lswl.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.SearchBean;

import java.util.List;

/**
 * 搜索结果: each name with the keyword marked; the "bottom" row is a plain end line.
 */
public class SearchAdapter extends BeanAdapter<SearchBean> {
    private final Context context;
    /**
     * Fixed for the adapter's life, so a new keyword needs a new adapter.
     */
    private final String keyWord;

    public SearchAdapter(Context context, List<SearchBean> searchBeanList, String keyWord) {
        super(searchBeanList);
        this.context = context;
        this.keyWord = keyWord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView = (TextView) row(convertView, parent, R.layout.item_text);
        SearchBean searchBean = getItem(position);
        boolean bottom = "bottom".equals(searchBean.type);
        SpannableString name = new SpannableString(searchBean.name);
        // indexOf is case-sensitive and finds only the first match. For example, name "婚礼宴会" with
        // keyword "宴会" gives start 2, so characters 2 and 3 are coloured (the span end, 4, is
        // exclusive).
        int start = searchBean.name.indexOf(keyWord);
        // Names without the keyword (start -1) and bottom rows stay uncoloured.
        if (!bottom && start >= 0) {
            name.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor)),
                    start, start + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameView.setText(name);
        // The colour is set on every bind because cells are recycled between normal and bottom
        // rows.
        nameView.setTextColor(context.getResources().getColor(bottom ? R.color.epgColor : R.color.black));
        return nameView;
    }
}
