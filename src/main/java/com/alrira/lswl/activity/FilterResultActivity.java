/*
 * Shows the server's item list for a filter string passed in the intent, one page at a time.
 * getItemListData loads the current page, replaces the list, builds the adapter and wires item
 * taps and load-more; loadMoreData then fetches later pages and appends them to the same list. The
 * shared fields page and totalPage decide when loading stops, and totalPage is refreshed from
 * every reply. Tapping an item opens ItemDetailActivity with its itemId.
 */
package com.alrira.lswl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alrira.lswl.R;
import com.alrira.lswl.adapter.ItemAdapter;
import com.alrira.lswl.bean.ItemBean;
import com.alrira.lswl.bean.ItemListBean;
import com.alrira.lswl.util.ApiUtils;
import com.alrira.lswl.util.NetConstant;
import com.alrira.lswl.util.OkHttpClientManager;
import com.alrira.lswl.util.SharedPreferencesUtils;
import com.alrira.lswl.view.ListViewRefresh;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 筛选结果页面
 */
public class FilterResultActivity extends Activity implements View.OnClickListener {
    private final String TAG = "FilterResult";
    /**
     * Taken from the intent and appended to each request's query string.
     */
    private String filter;
    private ListViewRefresh itemListView;
    private ItemAdapter itemAdapter;
    private final List<ItemBean> itemBeanList = new ArrayList<>();
    private RelativeLayout noContentView;
    /**
     * Page count reported by the server; page is the last page loaded, starting at 1.
     */
    private int totalPage = 1;
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_filter_result);
        findViewById(R.id.back).setOnClickListener(this);
        noContentView = findViewById(R.id.no_data);
        itemListView = findViewById(R.id.item_list);
        filter = getIntent().getStringExtra("filter");
        getItemListData();
    }

    /**
     * 请求列表数据
     */
    public void getItemListData() {
        // Requests the current page; the reply replaces the whole list, so calling this again
        // reloads rather than appends.
        OkHttpClientManager.getAsyn(ApiUtils.addStartParams(FilterResultActivity.this, NetConstant.ITEM_LIST + "?filter=" + filter + "&page=" + page),
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Toast.makeText(FilterResultActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            ItemListBean itemListBean = ItemListBean.fromJSONData(response);
                            int code = itemListBean.code;
                            String msg = itemListBean.msg;
                            // totalPage is taken from the reply before the code is checked, so
                            // even an error reply updates it.
                            totalPage = itemListBean.totalPage;
                            if (code == 1) {
                                // The list is cleared and a new adapter set on each successful
                                // reply, and the empty view is shown instead of the list when the
                                // page has no items.
                                itemBeanList.clear();
                                itemBeanList.addAll(itemListBean.itemBeanList);
                                if (itemBeanList.size() == 0) {
                                    noContentView.setVisibility(View.VISIBLE);
                                    itemListView.setVisibility(View.GONE);
                                } else {
                                    noContentView.setVisibility(View.GONE);
                                    itemListView.setVisibility(View.VISIBLE);
                                }
                                itemAdapter = new ItemAdapter(FilterResultActivity.this, itemBeanList);
                                itemListView.setAdapter(itemAdapter);
                                itemAdapter.notifyDataSetChanged();
                                itemListView.setOnItemClickListener((adapterView, view, i, l) -> {
                                    // Positions are shifted by one relative to the list, so tap
                                    // position i opens entry i - 1.
                                    if (i <= itemBeanList.size()) {
                                        Intent intent = new Intent(FilterResultActivity.this, ItemDetailActivity.class);
                                        intent.putExtra("itemId", itemBeanList.get(i - 1).itemId);
                                        startActivityForResult(intent, 1);
                                    }
                                });
                                // Each load-more trigger waits 500 ms, then fetches the next page
                                // only while page is below totalPage; with totalPage 3 it loads
                                // pages 2 and 3, and the third trigger just ends the loading
                                // indicator.
                                itemListView.setOnLoadMoreListener(() -> new Handler().postDelayed(() -> {
                                    Log.i(TAG, "page-" + page + ",totalPage-" + totalPage);
                                    if (page < totalPage) {
                                        loadMoreData();
                                    } else {
                                        itemListView.finishLoadMore();
                                    }
                                }, 500));
                                // With a single page, finishLoadMore runs right away instead of
                                // waiting for a trigger.
                                if (page >= totalPage) {
                                    itemListView.finishLoadMore();
                                }
                            } else {
                                // Code 1000 clears the stored userToken; every non-1 code shows
                                // the server message.
                                if (code == 1000) {
                                    SharedPreferencesUtils.setParam(FilterResultActivity.this, "userToken", "");
                                }
                                Toast.makeText(FilterResultActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // page is advanced before the request so the URL asks for the next page; every failure
        // path steps it back, so if page 2 fails page returns to 1 and the next trigger asks for 2
        // again.
        page ++;
        OkHttpClientManager.getAsyn(ApiUtils.addStartParams(FilterResultActivity.this, NetConstant.ITEM_LIST + "?filter=" + filter + "&page=" + page),
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Toast.makeText(FilterResultActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        page--;
                        // The loading indicator is ended on failure as well as success, after each
                        // attempt.
                        itemListView.finishLoadMore();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            ItemListBean itemListBean = ItemListBean.fromJSONData(response);
                            int code = itemListBean.code;
                            String msg = itemListBean.msg;
                            totalPage = itemListBean.totalPage;
                            if (code == 1) {
                                // New items are appended to the list the existing adapter already
                                // holds, so notifying it is enough to show them.
                                itemBeanList.addAll(itemListBean.itemBeanList);
                                itemAdapter.notifyDataSetChanged();
                                if (itemBeanList.size() == 0) {
                                    noContentView.setVisibility(View.VISIBLE);
                                    itemListView.setVisibility(View.GONE);
                                } else {
                                    noContentView.setVisibility(View.GONE);
                                    itemListView.setVisibility(View.VISIBLE);
                                }
                                itemListView.finishLoadMore();
                            } else {
                                if (code == 1000) {
                                    SharedPreferencesUtils.setParam(FilterResultActivity.this, "userToken", "");
                                }
                                Toast.makeText(FilterResultActivity.this, msg, Toast.LENGTH_LONG).show();
                                page--;
                                itemListView.finishLoadMore();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            page--;
                            itemListView.finishLoadMore();
                        }
                    }
                });
    }
    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes the page.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        // Reports this page's resume and pause to Umeng analytics.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
