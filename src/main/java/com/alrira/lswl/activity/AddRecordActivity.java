/*
 * Form for a gift record: the user picks received or sent, a date, a category and an event name,
 * enters one name and amount, and can append more name and amount rows. Clicks update the shared
 * fields chose, day and type, which addRecord later reads together with the inputs and posts to
 * the server as two JSON strings; a reply code of 1 closes the page. The date picker and category
 * grid are overlay panels that are shown and hidden in place, and the back key closes an open
 * panel before leaving the page.
 */
package com.alrira.lswl.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.lswl.R;
import com.alrira.lswl.adapter.TypeGvAdapter;
import com.alrira.lswl.bean.AddRecordBean;
import com.alrira.lswl.bean.ItemBean;
import com.alrira.lswl.bean.TypeBean;
import com.alrira.lswl.util.ApiUtils;
import com.alrira.lswl.util.DateUtil;
import com.alrira.lswl.util.NetConstant;
import com.alrira.lswl.util.OkHttpClientManager;
import com.alrira.lswl.util.SharedPreferencesUtils;
import com.alrira.lswl.view.AddRecordEditView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加记录页面
 */
public class AddRecordActivity extends Activity implements View.OnClickListener {
    private final String TAG = "AddRecord";
    /**
     * Either receive or send, set by the two toggle buttons and sent as the chose field; receive
     * is the default.
     */
    private String chose = "receive";
    /**
     * Date string sent as date: today's date from DateUtil at start, or y-m-d text from
     * getDayChose after the picker is confirmed.
     */
    private String day = "";
    private View receiveGiftView,sendGiftView;
    private TextView receiveGiftText,sendGiftText;
    private TextView dateView,addTypeText;
    private DatePicker datePicker;
    private View dateChoseView,typeChoseView;
    /**
     * Category sent as type; stays 其他 until a grid cell or an incoming ItemBean replaces it.
     */
    private String type = "其他";
    private EditText itemNameInput,mxNameInput,mxMoneyInput;
    /**
     * Extra name and amount rows, in the same order as they were appended to addOne; each becomes
     * one mxList entry after the fixed first row.
     */
    private final List<AddRecordEditView> addRecordEditViewList = new ArrayList<>();
    /**
     * Backs the category grid adapter; refilled from the asset on every opening of the panel.
     */
    private final List<TypeBean> typeBeans = new ArrayList<>();
    private LinearLayout addOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_record);
        findViewById(R.id.add_back).setOnClickListener(this);
        findViewById(R.id.add_cancel).setOnClickListener(this);
        findViewById(R.id.add_save).setOnClickListener(this);
        receiveGiftView = findViewById(R.id.receive_gift);
        receiveGiftView.setOnClickListener(this);
        sendGiftView = findViewById(R.id.send_gift);
        sendGiftView.setOnClickListener(this);
        receiveGiftText= findViewById(R.id.receive_gift_text);
        sendGiftText= findViewById(R.id.send_gift_text);
        findViewById(R.id.add_time).setOnClickListener(this);
        dateView = findViewById(R.id.date);
        day = DateUtil.getNowDateDF();
        dateView.setText(day);
        datePicker = findViewById(R.id.date_picker);
        dateChoseView = findViewById(R.id.date_chose);
        findViewById(R.id.time_cancel).setOnClickListener(this);
        findViewById(R.id.time_submit).setOnClickListener(this);
        findViewById(R.id.add_type).setOnClickListener(this);
        addTypeText = findViewById(R.id.add_type_text);
        itemNameInput = findViewById(R.id.item_name_input);
        mxNameInput = findViewById(R.id.mx_name_input);
        mxMoneyInput = findViewById(R.id.mx_money_input);
        typeChoseView = findViewById(R.id.type_chose);
        findViewById(R.id.type_chose_back).setOnClickListener(this);
        findViewById(R.id.add_many).setOnClickListener(this);
        addOne = findViewById(R.id.add_one);
        // When an ItemBean is passed in, its date, category and event name prefill the form; the
        // direction, name and amount fields keep their defaults.
        ItemBean itemBean = (ItemBean) getIntent().getSerializableExtra("itemBean");
        if (itemBean != null) {
            day = itemBean.itemDate;
            dateView.setText(day);
            type = itemBean.itemType;
            addTypeText.setText(type);
            itemNameInput.setText(itemBean.itemName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_back:
            case R.id.add_cancel:
                finish();
                break;
            case R.id.add_save:
                Log.i(TAG, "点击保存添加按钮" + chose + day);
                String name = itemNameInput.getText().toString();
                // Only the event name is checked here; empty name or amount fields are still sent
                // as empty strings.
                if (name == null || name.equals("")) {
                    Toast.makeText(AddRecordActivity.this, "事件名称为空", Toast.LENGTH_SHORT).show();
                } else {
                    addRecord();
                }
                break;
            case R.id.send_gift:
                Log.i(TAG, "送礼按钮");
                // Selecting one direction restyles both buttons so only the chosen one appears
                // highlighted.
                chose = "send";
                sendGiftView.setBackground(getResources().getDrawable(R.drawable.corners_gift_choseed));
                sendGiftText.setTextColor(getResources().getColor(R.color.white));
                receiveGiftView.setBackground(getResources().getDrawable(R.drawable.corners_gift_unchose));
                receiveGiftText.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.receive_gift:
                Log.i(TAG, "收礼按钮");
                chose = "receive";
                receiveGiftView.setBackground(getResources().getDrawable(R.drawable.corners_gift_choseed));
                receiveGiftText.setTextColor(getResources().getColor(R.color.white));
                sendGiftView.setBackground(getResources().getDrawable(R.drawable.corners_gift_unchose));
                sendGiftText.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.add_time:
                Log.i(TAG, "日期选择");
                dateChoseView.setVisibility(View.VISIBLE);
                break;
            case R.id.time_cancel:
                Log.i(TAG, "日期选择取消");
                dateChoseView.setVisibility(View.GONE);
                break;
            case R.id.time_submit:
                // getDayChose reads the picker each time, so the stored day and the shown text
                // match the picker at this moment.
                if (datePicker != null) {
                    Log.i(TAG, "日期选择确定" + getDayChose());
                    day = getDayChose();
                    dateView.setText(getDayChose());
                }
                // The panel closes even if the picker is missing, leaving day unchanged.
                dateChoseView.setVisibility(View.GONE);
                break;
            case R.id.type_chose_back:
                typeChoseView.setVisibility(View.GONE);
                break;
            case R.id.add_type:
                showTypeChose();
                break;
            case R.id.add_many:
                addMore();
                break;
        }
    }
    /**
     * 添加多条
     */
    private void addMore() {
        // The new row is added to both the list and the layout, keeping the two in step.
        addRecordEditViewList.add(new AddRecordEditView(AddRecordActivity.this));
        addOne.addView(addRecordEditViewList.get(addRecordEditViewList.size() - 1));
        // Only the newest row shows a delete button, and each row gets the same listener again, so
        // deleting always removes the last row and the previous row then shows its button.
        for (int i = 0; i < addRecordEditViewList.size(); i++) {
            if (i == addRecordEditViewList.size() - 1) {
                addRecordEditViewList.get(i).showDeleteButton();
            } else {
                addRecordEditViewList.get(i).hideDeleteButton();
            }
            addRecordEditViewList.get(i).setDeleteListener(new AddRecordEditView.DeleteListener() {
                @Override
                public void click() {
                    Log.i(TAG,"点击了删除" + (addRecordEditViewList.size() + 2));
                    // The child index is computed from the list size before the list entry is
                    // removed, so the layout removal must come first.
                    addOne.removeViewAt(addRecordEditViewList.size() + 2);
                    if (addRecordEditViewList.size() > 0) {
                        addRecordEditViewList.remove(addRecordEditViewList.size() - 1);
                    }
                    if (addRecordEditViewList.size() > 0) {
                        addRecordEditViewList.get(addRecordEditViewList.size() - 1).showDeleteButton();
                    }
                }
            });
        }
    }
    /**
     * 添加记录
     */
    private void addRecord() {
        Log.i(TAG,"类型" + chose + "-日期" + day + "-分类" + type);
        String itemName = itemNameInput.getText().toString();
        String mxName = mxNameInput.getText().toString();
        String mxMoney = mxMoneyInput.getText().toString();
        Log.i(TAG,"事件名称" + itemName + "-姓名" + mxName + "-金额" + mxMoney);
        // postData carries the record header; mxList carries every name and amount pair, the fixed
        // inputs first and then each extra row.
        Map<String, String> modelMap = new HashMap<>();
        modelMap.put("chose", chose);
        modelMap.put("date", day);
        modelMap.put("type", type);
        modelMap.put("itemName", itemName);
        List<Map<String, String>> modelList = new ArrayList<>();
        Map<String,String> userMap = new HashMap<>();
        userMap.put("mxName", mxName);
        userMap.put("mxMoney", mxMoney);
        modelList.add(userMap);
        for (int i = 0; i < addRecordEditViewList.size(); i++) {
            String rowName = addRecordEditViewList.get(i).getName();
            String rowMoney = addRecordEditViewList.get(i).getMoney();
            Map<String,String> rowMap = new HashMap<>();
            rowMap.put("mxName", rowName);
            rowMap.put("mxMoney", rowMoney);
            modelList.add(rowMap);
        }
        Map<String, List<Map<String, String>>> modelListMap = new HashMap<>();
        modelListMap.put("mxList", modelList);
        JSONObject modelJson = new JSONObject(modelMap);
        JSONObject modelListJson = new JSONObject(modelListMap);
        // JSONObject escapes a newline inside a value as backslash-n, and this strips that
        // two-character sequence, so an event name typed as a, newline, b is sent as ab.
        String model = modelJson.toString().replace("\\n", "");
        String modelStr = modelListJson.toString().replace("\\n", "");
        Map<String, String> params = new HashMap<>();
        params.put("postData", model);
        params.put("mxList", modelStr);
        //请求接口
        OkHttpClientManager.postAsyn(ApiUtils.addStartParams(AddRecordActivity.this, NetConstant.ADD_RECORD), new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request only shows a toast; the form stays filled so the user can save
                // again.
                Toast.makeText(AddRecordActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                AddRecordBean addRecordBean = AddRecordBean.fromJSONData(response);
                int code = addRecordBean.code;
                String msg = addRecordBean.msg;
                // Code 1 means saved and closes the page; code 1000 also clears the stored
                // userToken before the server's message is shown, and any other code only shows
                // the message.
                if (code == 1) {
                    finish();
                } else {
                    if (code == 1000) {
                        SharedPreferencesUtils.setParam(AddRecordActivity.this, "userToken", "");
                    }
                    Toast.makeText(AddRecordActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        }, params);
    }

    /**
     * 显示分类选择
     */
    private void showTypeChose() {
        // The grid is reloaded from type.json each time the panel opens; the list is cleared first
        // so entries are not duplicated.
        typeChoseView.setVisibility(View.VISIBLE);
        GridView typeGv = findViewById(R.id.type_gv);
        typeBeans.clear();
        typeBeans.addAll(getTypeList(AddRecordActivity.this, "type.json"));
        typeGv.setAdapter(new TypeGvAdapter(typeBeans));
        typeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG,"点击" + typeBeans.get(i).name);
                type = typeBeans.get(i).name;
                addTypeText.setText(type);
                typeChoseView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 获取json数据并返回
     * @param context - 上下文
     * @param name - 文件名
     * @return List<TypeBean>
     */
    public static List<TypeBean> getTypeList(Context context, String name) {
        // Reads an asset file as a JSON array of objects with name and icon strings and turns each
        // into a TypeBean.
        List<TypeBean> typeBeans = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            char[] buf = new char[1024];
            InputStream in = context.getAssets().open(name);
            InputStreamReader reader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(reader);
            int len;
            // Text is read in 1024-character chunks until end of stream; if opening or reading
            // fails, the partial text collected so far is parsed.
            while ((len = bufferedReader.read(buf)) != -1) {
                stringBuilder.append(new String(buf, 0, len));
            }
            in.close();
            reader.close();
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String jsonString = stringBuilder.toString();
        // A parse error or an entry missing name or icon stops the loop, but entries already added
        // are still returned, so the result may be empty or short rather than null.
        try {
            JSONArray array = new JSONArray(jsonString);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                String typeName = object.getString("name");
                String typeIcon = object.getString("icon");
                typeBeans.add(new TypeBean(typeName, typeIcon));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return typeBeans;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page's resume and pause to Umeng analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the date panel first, then the category panel, returning true so the page
        // stays; only with both closed does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dateChoseView.getVisibility() == View.VISIBLE) {
                dateChoseView.setVisibility(View.GONE);
            } else if (typeChoseView.getVisibility() == View.VISIBLE) {
                typeChoseView.setVisibility(View.GONE);
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private String getDayChose() {
        String y = "" + datePicker.getYear();
        // DatePicker months count from zero, so one is added; month index 2 becomes 3 and then 03.
        String m = dayAdd0(datePicker.getMonth() + 1);
        String d = dayAdd0(datePicker.getDayOfMonth());
        return (y + "-" + m + "-" + d);
    }
    /**
     * Pads single-digit values to two characters: 7 gives 07, while 12 is returned as 12.
     */
    private String dayAdd0(int day) {
        if (day < 10) {
            return ("0" + day);
        } else {
            return ("" + day);
        }
    }
}
