/*
 * Lets the user search as they type and keeps a short history of past searches. Each edit of the
 * input either sends a search request for the whole text or, when the field is empty, swaps the
 * result list back for the history grid. Results are shown with a footer row. Tapping a row saves
 * the current input to history, opens a detail or send/receive screen depending on the row's type,
 * and closes this screen. History is stored in shared preferences under "searchHistory" as one
 * comma-joined string and mirrored in historyNames, which backs the grid adapter.
 */
package com.alrira.lswl.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.lswl.R;
import com.alrira.lswl.adapter.SearchAdapter;
import com.alrira.lswl.adapter.SearchHistoryGvAdapter;
import com.alrira.lswl.bean.SearchBean;
import com.alrira.lswl.bean.SearchListBean;
import com.alrira.lswl.util.ApiUtils;
import com.alrira.lswl.util.NetConstant;
import com.alrira.lswl.util.OkHttpClientManager;
import com.alrira.lswl.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

/**
 * 搜索
 */
public class SearchActivity extends Activity implements View.OnClickListener {
    private final String TAG = "SearchAct";

    private EditText searchInput;
    private ImageView searchDeleteInput;
    private RelativeLayout searchHistoryView;
    private ListView resultListView;
    private GridView historyGridView;
    private SearchAdapter searchAdapter;
    private SearchHistoryGvAdapter searchHistoryGvAdapter;

    /**
     * Mirror of the stored history, newest first. The grid adapter is built on this same list
     * object, so it is only cleared and refilled, never reassigned.
     */
    private final List<String> historyNames = new ArrayList<>();
    /**
     * Rows of the latest accepted search response plus one footer row. Both the result adapter and
     * the row click listener read this list at click time.
     */
    private final List<SearchBean> searchBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);

        RelativeLayout backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        TextView searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        searchDeleteInput = findViewById(R.id.search_delete_input);
        searchDeleteInput.setOnClickListener(this);

        searchHistoryView = findViewById(R.id.search_history);
        resultListView = findViewById(R.id.result_list_view);
        historyGridView = findViewById(R.id.search_history_gv);

        ImageView deleteAllHistory = findViewById(R.id.delete_all_history);
        deleteAllHistory.setOnClickListener(this);

        // Called here because it needs searchHistoryView and historyGridView, which are found
        // above. searchInput is only read later, inside the grid's click listener, so it can be
        // assigned afterwards.
        getHistoryData();

        searchInput = findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框的内容发生改变之前的回调方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, "beforeTextChanged: 输入前执行该方法" + s + "-start" + start + "-count" + count + "-after" + after);
            }

            /**
             * 编辑框的内容正在发生改变时的回调方法
             * 用户输入了一个文字，或删除了一个文字，都会回调这个方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "onTextChanged: 输入中确认执行该方法" + s + "-start" + start + "-before" + before + "-count" + count);
                String search = s.toString();
                // Every edit with non-empty text sends a new request, so responses can arrive for
                // several prefixes of the same input. Only a response for the current text
                // replaces the result list.
                if(search.length() > 0){
                    searchDeleteInput.setVisibility(View.VISIBLE);
                    searchHistoryView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    getSearch(search);
                }else{
                    // Empty text shows the history panel again, whether or not any history is
                    // stored, and sends no request.
                    searchDeleteInput.setVisibility(View.GONE);
                    searchHistoryView.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                }
            }

            /**
             * 编辑框的内容改变以后,用这个方法再次通知一下。
             */
            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "afterTextChanged: 输入结束执行该方法" + s);
            }
        });
    }

    /**
     * 存入搜索历史记录
     */
    private void saveSearchHistory() {
        // Reloads from preferences rather than relying on historyNames, then caps the list so at
        // most 10 names remain after the insert below. With 10 stored, index 9 (the oldest) is
        // dropped before the new name goes to the front.
        String history = (String) SharedPreferencesUtils.getParam(this, "searchHistory", "");
        if (history != null && !history.equals("")) {
            String[] strings = history.split(",");
            historyNames.clear();
            historyNames.addAll(Arrays.asList(strings));
            if (historyNames.size() >= 10) {
                historyNames.remove(9);
            }
        }
        String searchInputText = searchInput.getText().toString();
        // Removing any existing copy before inserting at the front moves a repeated search to the
        // top instead of listing it twice. For example, stored "a,b,c" with input "b" becomes
        // "b,a,c".
        historyNames.remove(searchInputText);
        if (searchInputText.length() > 0) {
            historyNames.add(0, searchInput.getText().toString());
            searchHistoryGvAdapter.notifyDataSetChanged();
            StringBuilder searchHistory = new StringBuilder();
            for (String name : historyNames) {
                searchHistory.append(name);
                searchHistory.append(",");
            }
            // Drops the trailing comma. The list holds at least the name just added, so the
            // builder is never empty here.
            String str = searchHistory.substring(0, searchHistory.length() - 1);
            SharedPreferencesUtils.setParam(this, "searchHistory", str);
        }
    }

    /**
     * 获取搜索历史记录
     */
    private void getHistoryData() {
        // Cleared first so that reloading after the history is wiped in onClick leaves no old
        // names behind.
        historyNames.clear();
        String history = (String) SharedPreferencesUtils.getParam(this, "searchHistory", "");
        if (history == null || history.equals("")) {
            searchHistoryView.setVisibility(View.GONE);
        } else {
            String[] strings = history.split(",");
            historyNames.addAll(Arrays.asList(strings));
            searchHistoryView.setVisibility(View.VISIBLE);
        }
        // A new adapter is made on every call, bound to historyNames.
        searchHistoryGvAdapter = new SearchHistoryGvAdapter(this, historyNames);
        historyGridView.setAdapter(searchHistoryGvAdapter);
        // Putting a past search into the input fires the text watcher, which shows the result list
        // and starts a search for it.
        historyGridView.setOnItemClickListener((parent, view, position, id) -> searchInput.setText(historyNames.get(position)));
        searchHistoryGvAdapter.notifyDataSetChanged();
    }


    /**
     * 执行搜索
     *
     * @param keyWord 关键词
     */
    private void getSearch(String keyWord) {
        Log.i(TAG, "执行搜索" + keyWord);
        // The keyword is URL-encoded so spaces, commas and non-ASCII characters survive as a query
        // parameter value.
        String url = ApiUtils.addStartParams(this, NetConstant.SEARCH + "?keyWord=" + Uri.encode(keyWord));
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(SearchActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (!keyWord.equals(searchInput.getText().toString())) {
                    return;
                }
                try {
                    //解析json
                    SearchListBean searchListBean = SearchListBean.fromJSONData(response);
                    int code = searchListBean.code;
                    String msg = searchListBean.msg;
                    // Code 1 is success. Any other code leaves the current results on screen.
                    if (code == 1) {
                        searchBeanList.clear();
                        searchBeanList.addAll(searchListBean.searchBeanList);
                        // A footer row of type "bottom" is always appended, so the list is never
                        // empty. With no hits it holds only the "no results" row.
                        SearchBean bottom;
                        if (searchBeanList.size() > 0) {
                            bottom = new SearchBean("0", "~ 已经到底啦 ~", "bottom");
                        } else {
                            bottom = new SearchBean("0", "~ 没有搜索结果 ~", "bottom");
                        }
                        searchBeanList.add(bottom);
                        // A new adapter and click listener are installed per accepted response.
                        // The keyword is handed to the adapter along with the rows.
                        searchAdapter = new SearchAdapter(SearchActivity.this, searchBeanList, keyWord);
                        resultListView.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();
                        resultListView.setOnItemClickListener((parent, view, position, id) -> {
                            Log.i(TAG, "点击listView" + searchBeanList.get(position).name);
                            // Saves whatever is in the input box, not the clicked row's name, and
                            // does so for every row, footer included.
                            saveSearchHistory();
                            // Only "item" and "mx" rows open another screen. The footer's "bottom"
                            // type matches neither, yet the activity still finishes below.
                            if (searchBeanList.get(position).type.equals("item")) {
                                Intent intent = new Intent(SearchActivity.this, ItemDetailActivity.class);
                                intent.putExtra("itemId", searchBeanList.get(position).id);
                                startActivity(intent);
                            } else if (searchBeanList.get(position).type.equals("mx")) {
                                // The row name travels as the "name" extra, which
                                // SendReceiveActivity uses as its query parameter.
                                Intent intent = new Intent(SearchActivity.this, SendReceiveActivity.class);
                                intent.putExtra("name", searchBeanList.get(position).name);
                                startActivity(intent);
                            }
                            finish();
                        });
                    } else {
                        // Code 1000 clears the stored user token before the server message is
                        // shown.
                        if (code == 1000) {
                            SharedPreferencesUtils.setParam(SearchActivity.this, "userToken", "");
                        }
                        Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A parse error is only printed, leaving the previous results in place.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics SDK can track time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {//返回
            finish();
        } else if (id == R.id.search_button) {//执行搜索
            Log.i(TAG, "点击搜索");
        } else if (id == R.id.search_delete_input) {//删除输入内容
            Log.i(TAG, "点击删除输入内容");
            // Clearing the text fires the watcher's empty branch, which hides the results and
            // shows the history panel.
            searchInput.setText("");
        } else if (id == R.id.delete_all_history) {//删除搜索历史记录
            Log.i(TAG, "点击删除所有搜索历史记录");
            // Stores an empty string, which getHistoryData treats as no history, so the panel is
            // hidden and the grid emptied.
            SharedPreferencesUtils.setParam(this, "searchHistory", "");
            getHistoryData();
        }
    }
}
