/*
 * A ListView that asks its owner for more rows when scrolled to the end. onScroll checks whether
 * the last row is showing, then shows the footer and calls the listener, guarded by firedAtCount.
 * The owner calls finishLoadMore once its new rows are in.
 */
package com.alrira.lswl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header row, so click positions run one ahead of the data, and a footer that
 * shows while more is loading. The load-more listener fires when the last row comes into view,
 * once for each length of the list, and again after the list is scrolled away from its end.
 */
public class ListViewRefresh extends ListView implements AbsListView.OnScrollListener {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView footerView;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The list length at the last fire, or -1 when the next arrival at the end should fire.
     */
    private int firedAtCount = -1;

    public ListViewRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An empty View marked not selectable, so taps on it give no item click.
        addHeaderView(new View(context), null, false);
        footerView = new TextView(context);
        footerView.setText("正在加载…");
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 24, 0, 24);
        footerView.setVisibility(GONE);
        // Added once and afterwards only shown or hidden, so it always counts in totalItemCount.
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        // A new listener may fire even at a length where the old one already fired.
        firedAtCount = -1;
    }

    public void finishLoadMore() {
        footerView.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer, so at least one data row is required. For
        // example, a header, 3 rows and the footer give 5, and with the first visible at 0 and 5
        // visible the end is reached.
        boolean atBottom = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!atBottom) {
            // Leaving the end clears the guard, so scrolling back down fires again even when
            // nothing was added.
            firedAtCount = -1;
        }
        // With the guard at 5, further onScroll calls at 5 do nothing; once 3 more rows make 8,
        // the next arrival at the end fires again.
        if (atBottom && totalItemCount != firedAtCount && onLoadMoreListener != null) {
            firedAtCount = totalItemCount;
            footerView.setVisibility(VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }
}
