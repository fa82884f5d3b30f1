/*
 * Shows the gift records for one name passed in by the caller, with totals sent and received and
 * three tabs that filter the list. onCreate reads the "name" extra and starts one asynchronous
 * request. On success the full record list is stored and indexList splits it into sent and
 * received lists. The list view's adapter is bound to curList. Each tab click refills curList from
 * one of the three lists, notifies the adapter, and restyles the buttons so the chosen tab stands
 * out.
 */
package com.alrira.lswl.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.lswl.R;
import com.alrira.lswl.adapter.SendReceiveAdapter;
import com.alrira.lswl.bean.SendReceiveBean;
import com.alrira.lswl.bean.SendReceiveListBean;
import com.alrira.lswl.util.ApiUtils;
import com.alrira.lswl.util.NetConstant;
import com.alrira.lswl.util.OkHttpClientManager;
import com.alrira.lswl.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 送礼收礼记录
 */
public class SendReceiveActivity extends Activity implements View.OnClickListener {
    private TextView nameView, sendView, receiveView, allButton, sendButton, receiveButton;
    private ListView sendReceiveListView;

    private SendReceiveAdapter sendReceiveAdapter;
    /**
     * Rows currently displayed. The tabs refill it in place, so the list object given to the
     * adapter is always the one that changes.
     */
    private final List<SendReceiveBean> curList = new ArrayList<>();
    /**
     * All rows from the response. It is the source for the "all" tab and for indexList.
     */
    private final List<SendReceiveBean> sendReceiveBeanList = new ArrayList<>();
    /**
     * This list and the one below are partitions of sendReceiveBeanList made by indexList, based
     * on the sign of each amount.
     */
    private final List<SendReceiveBean> sendBeanList = new ArrayList<>();
    private final List<SendReceiveBean> receiveBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_send_receive);

        RelativeLayout back = findViewById(R.id.back);
        back.setOnClickListener(this);

        nameView = findViewById(R.id.name);
        sendView = findViewById(R.id.send_money);
        receiveView = findViewById(R.id.receive_money);

        allButton = findViewById(R.id.all_button);
        allButton.setOnClickListener(this);

        sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);

        receiveButton = findViewById(R.id.receive_button);
        receiveButton.setOnClickListener(this);

        sendReceiveListView = findViewById(R.id.send_receive_list_view);

        // Set by SearchActivity from the clicked row's name.
        String name = getIntent().getStringExtra("name");
        getSendReceive(name);
    }

    private void getSendReceive(String name) {
        String url = ApiUtils.addStartParams(this, NetConstant.SEND_RECEIVE + "?name=" + Uri.encode(name));
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(SendReceiveActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    //解析json
                    SendReceiveListBean sendReceiveListBean = SendReceiveListBean.fromJSONData(response);
                    int code = sendReceiveListBean.code;
                    String msg = sendReceiveListBean.msg;
                    // The header is filled before the code is checked, so any response that parses
                    // updates the name and totals, even one with a failure code.
                    nameView.setText(sendReceiveListBean.name);
                    // The sent total is shown as is, while the received total gets a leading "+".
                    sendView.setText("" + sendReceiveListBean.send);
                    receiveView.setText("+" + sendReceiveListBean.receive);
                    if (code == 1) {
                        // Shows every record at first.
                        curList.clear();
                        curList.addAll(sendReceiveListBean.sendReceiveBeanList);
                        // Appends to the full list. This activity makes only one request, from
                        // onCreate.
                        sendReceiveBeanList.addAll(sendReceiveListBean.sendReceiveBeanList);
                        // Must run after the full list is filled, since it partitions that list.
                        indexList();
                        sendReceiveAdapter = new SendReceiveAdapter(SendReceiveActivity.this, curList);
                        sendReceiveListView.setAdapter(sendReceiveAdapter);
                        sendReceiveAdapter.notifyDataSetChanged();
                        sendReceiveListView.setOnItemClickListener((parent, view, position, id) -> {

                        });

                    } else {
                        // Code 1000 clears the stored user token before the server message is
                        // shown.
                        if (code == 1000) {
                            SharedPreferencesUtils.setParam(SendReceiveActivity.this, "userToken", "");
                        }
                        Toast.makeText(SendReceiveActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A parse error is only printed, leaving the list and header unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the sent and received lists from scratch on each call, walking the full list once
     * and keeping response order within each.
     */
    private void indexList() {
        sendBeanList.clear();
        receiveBeanList.clear();
        for (int i = 0; i < sendReceiveBeanList.size(); i++) {
            // Zero and positive amounts count as received, negative as sent: "500", "0" and "12.5"
            // go to receiveBeanList, "-200" to sendBeanList.
            if (!sendReceiveBeanList.get(i).mxMoney.startsWith("-")) {
                receiveBeanList.add(sendReceiveBeanList.get(i));
            } else {
                sendBeanList.add(sendReceiveBeanList.get(i));
            }
        }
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
        } else if (id == R.id.all_button) {//全部
            Log.i("SendReceive", "点击全部按钮");
            // Each tab branch follows the same steps: refill curList from its source, notify the
            // adapter, then give the chosen button mainColor at size 14 and the other two epgColor
            // at size 12. Before the response arrives the source lists are empty, so curList
            // simply becomes empty.
            curList.clear();
            curList.addAll(sendReceiveBeanList);
            // the adapter only exists once the list has loaded
            if (sendReceiveAdapter != null) {
                sendReceiveAdapter.notifyDataSetChanged();
            }

            allButton.setTextColor(getResources().getColor(R.color.mainColor));
            allButton.setTextSize(14);

            receiveButton.setTextColor(getResources().getColor(R.color.epgColor));
            receiveButton.setTextSize(12);

            sendButton.setTextColor(getResources().getColor(R.color.epgColor));
            sendButton.setTextSize(12);
        } else if (id == R.id.receive_button) {//收礼
            Log.i("SendReceive", "点击收礼按钮");
            curList.clear();
            // Holds the rows indexList kept for non-negative amounts.
            curList.addAll(receiveBeanList);
            if (sendReceiveAdapter != null) {
                sendReceiveAdapter.notifyDataSetChanged();
            }

            allButton.setTextColor(getResources().getColor(R.color.epgColor));
            allButton.setTextSize(12);

            receiveButton.setTextColor(getResources().getColor(R.color.mainColor));
            receiveButton.setTextSize(14);

            sendButton.setTextColor(getResources().getColor(R.color.epgColor));
            sendButton.setTextSize(12);
        } else if (id == R.id.send_button) {//送出
            Log.i("SendReceive", "点击送礼按钮");
            curList.clear();
            // Holds the rows indexList kept for amounts starting with "-".
            curList.addAll(sendBeanList);
            if (sendReceiveAdapter != null) {
                sendReceiveAdapter.notifyDataSetChanged();
            }

            allButton.setTextColor(getResources().getColor(R.color.epgColor));
            allButton.setTextSize(12);

            receiveButton.setTextColor(getResources().getColor(R.color.epgColor));
            receiveButton.setTextSize(12);

            sendButton.setTextColor(getResources().getColor(R.color.mainColor));
            sendButton.setTextSize(14);
        }
    }
}
