/*
 * Shows one item fetched from the server by the "itemId" extra: a header (icon, name, date, total)
 * and a list of its sub-entries, each of which opens SendReceiveActivity with that entry's name.
 * getItemDetail runs once in onCreate and again each time an edit or add screen returns, so the
 * view always reflects the latest server copy. The itemBean field links the response to onClick:
 * the edit and add buttons pass whatever was last loaded, which is null until the first successful
 * reply.
 */
package com.alrira.lswl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.lswl.R;
import com.alrira.lswl.adapter.MxAdapter;
import com.alrira.lswl.bean.ItemBean;
import com.alrira.lswl.bean.ItemDetailBean;
import com.alrira.lswl.util.ApiUtils;
import com.alrira.lswl.util.GlideUtils;
import com.alrira.lswl.util.NetConstant;
import com.alrira.lswl.util.OkHttpClientManager;
import com.alrira.lswl.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Request;

public class ItemDetailActivity extends Activity implements View.OnClickListener{

    private final String TAG = "ItemDetail";

    /**
     * Set only when a reply has code 1; the row click listener and onClick both read it at the
     * moment of the click, so they see the latest reload.
     */
    private ItemBean itemBean;
    private String itemId;

    private ImageView itemIconView;
    private TextView itemNameView;
    private TextView itemDateView;
    private TextView itemMoneyAllView;

    private ListView mxListView;
    private MxAdapter mxAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature because Android rejects window features once content
        // has been set.
        setContentView(R.layout.activity_item_detail);

        RelativeLayout backView = findViewById(R.id.back);
        backView.setOnClickListener(this);

        itemIconView = findViewById(R.id.item_icon);
        itemNameView = findViewById(R.id.item_name);
        itemDateView = findViewById(R.id.item_date);
        itemMoneyAllView = findViewById(R.id.item_money_all);

        RelativeLayout editButton = findViewById(R.id.edit);
        editButton.setOnClickListener(this);
        RelativeLayout addButton = findViewById(R.id.add);
        addButton.setOnClickListener(this);

        mxListView = findViewById(R.id.mx_list_view);

        Intent intent = getIntent();
        // If the extra is absent this is null, and string concatenation then sends the literal
        // text "null" as the id.
        itemId = intent.getStringExtra("itemId");
        getItemDetail();
    }

    private void getItemDetail() {
        // The query string is built first and the whole URL is handed to ApiUtils.addStartParams,
        // which returns the URL that is actually requested.
        String url = ApiUtils.addStartParams(ItemDetailActivity.this, NetConstant.ITEM_DETAIL + "?" + "itemId=" + itemId);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(ItemDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Any exception from parsing or from filling the views, such as a null
                    // itemBean or mxList, falls through to the catch below, which closes the
                    // screen.
                    ItemDetailBean itemDetailBean = ItemDetailBean.fromJSONData(response);
                    int code = itemDetailBean.code;
                    String msg = itemDetailBean.msg;
                    if (code == 1) {
                        itemBean = itemDetailBean.itemBean;
                        GlideUtils.loadImage(ItemDetailActivity.this, itemBean.itemIcon, itemIconView, null);
                        itemNameView.setText(itemBean.itemName);
                        itemDateView.setText(itemBean.itemDate);
                        itemMoneyAllView.setText(itemBean.itemMoney);
                        // A new adapter is built on every load, so a reload replaces the rows
                        // rather than adding to them.
                        mxAdapter = new MxAdapter(ItemDetailActivity.this, itemBean.mxList);
                        mxListView.setAdapter(mxAdapter);
                        mxAdapter.notifyDataSetChanged();
                        // The listener indexes itemBean.mxList by row position; this holds because
                        // the adapter was built from that same list.
                        mxListView.setOnItemClickListener((parent, view, position, id) -> {
                            Log.i(TAG, "点击listView" + itemBean.mxList.get(position).mxName);
                            Intent intent = new Intent(ItemDetailActivity.this, SendReceiveActivity.class);
                            intent.putExtra("name", itemBean.mxList.get(position).mxName);
                            startActivity(intent);
                        });
                    } else {
                        // 1000: login expired, clear the stored token
                        if (code == 1000) {
                            SharedPreferencesUtils.setParam(ItemDetailActivity.this, "userToken", "");
                        }
                        Toast.makeText(ItemDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ItemDetailActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
                    // The screen closes on bad data instead of staying on an empty layout.
                    finish();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, so leaving an editor with back or cancel
        // also refetches.
        getItemDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);         //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.edit) {
            Log.i(TAG, "点击编辑按钮");
            Intent editItem = new Intent(ItemDetailActivity.this, ItemEditActivity.class);
            editItem.putExtra("itemBean", itemBean);
            // Edit and add share request code 1; since onActivityResult ignores the code, the two
            // cases are handled the same.
            startActivityForResult(editItem, 1);
        } else if (id == R.id.add) {
            Log.i(TAG, "点击添加按钮");
            Intent addRecord = new Intent(ItemDetailActivity.this, AddRecordActivity.class);
            addRecord.putExtra("itemBean", itemBean);
            startActivityForResult(addRecord, 1);
        }
    }
}
