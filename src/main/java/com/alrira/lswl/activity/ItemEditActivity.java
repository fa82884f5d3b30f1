/*
 * Edits an existing item passed in as the serializable "itemBean" extra: its name, date, type and
 * its list of sub-entries. Each sub-entry is shown as an AddRecordEditView row that updateList
 * rebuilds from mxBeanList, so the row list and the bean list stay index-aligned. Deleting a row
 * records its mxId, then the rows are rebuilt. Saving posts three JSON strings (item fields,
 * current rows, deleted ids) as form parameters and closes on success, which makes
 * ItemDetailActivity reload. The date picker and the type grid are overlays on the same screen,
 * and the back key closes them before it leaves.
 */
package com.alrira.lswl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.alrira.lswl.bean.MxBean;
import com.alrira.lswl.bean.TypeBean;
import com.alrira.lswl.util.ApiUtils;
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

public class ItemEditActivity extends Activity implements View.OnClickListener {

    private final String TAG = "AddRecord";

    private ItemBean itemBean;

    private LinearLayout addOne;
    /**
     * Holds one row per entry of mxBeanList, in the same order; saveChange pairs row i with bean i
     * to get the mxId.
     */
    private final List<AddRecordEditView> addRecordEditViewList = new ArrayList<>();
    private EditText itemNameInput;

    /**
     * Stays empty unless the item has a date or the picker is confirmed, and it is sent as-is
     * under "date".
     */
    private String day = "";
    private String type = "其他";
    private TextView dateView;
    private View dateChoseView;
    private View typeChoseView;
    private DatePicker datePicker;
    private TextView addTypeText;

    /**
     * Replaced in onCreate by itemBean.mxList itself, not a copy, so removals here also change the
     * deserialized itemBean's list.
     */
    private List<MxBean> mxBeanList = new ArrayList<>();
    /**
     * Gets one id per delete click and is sent whole on save under "deleteMxIdList".
     */
    private final List<String> deleteMxIdList = new ArrayList<>();

    private final List<TypeBean> typeBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_item_edit);

        findViewById(R.id.add_back).setOnClickListener(this);
        findViewById(R.id.add_cancel).setOnClickListener(this);
        findViewById(R.id.add_save).setOnClickListener(this);

        findViewById(R.id.add_time).setOnClickListener(this);
        dateView = findViewById(R.id.date);

        datePicker = findViewById(R.id.date_picker);
        dateChoseView = findViewById(R.id.date_chose);
        findViewById(R.id.time_cancel).setOnClickListener(this);
        findViewById(R.id.time_submit).setOnClickListener(this);

        findViewById(R.id.add_type).setOnClickListener(this);
        addTypeText = findViewById(R.id.add_type_text);

        itemNameInput = findViewById(R.id.item_name_input);

        typeChoseView = findViewById(R.id.type_chose);
        findViewById(R.id.type_chose_back).setOnClickListener(this);


        addOne = findViewById(R.id.add_one);

        Intent intent = getIntent();
        itemBean = (ItemBean)intent.getSerializableExtra("itemBean");

        if (itemBean != null) {
            day = itemBean.itemDate;
        }
        dateView.setText(day);

        type = itemBean.itemType;
        addTypeText.setText(type);

        String itemName = itemBean.itemName;
        itemNameInput.setText(itemName);
        mxBeanList = itemBean.mxList;
        updateList();
    }

    private void updateList() {
        // Both the views and the list are cleared first, so that after the rebuild index i in
        // addRecordEditViewList still matches index i in mxBeanList.
        addOne.removeAllViews();
        addRecordEditViewList.clear();
        for (MxBean mxBean : mxBeanList) {
            addRecordEditViewList.add(new AddRecordEditView(ItemEditActivity.this));
            addOne.addView(addRecordEditViewList.get(addRecordEditViewList.size() - 1));
            // size() - 1 is the row just added in this pass, which gets the current bean's name
            // and money.
            addRecordEditViewList.get(addRecordEditViewList.size() - 1).mxNameInput.setText( mxBean.mxName);
            addRecordEditViewList.get(addRecordEditViewList.size() - 1).mxMoneyInput.setText(mxBean.mxMoney);
        }

        for (int i = 0; i < addRecordEditViewList.size(); i++) {
            addRecordEditViewList.get(i).showDeleteButton();
            // The index is captured when the rows are built, which stays correct because every
            // delete ends in updateList and fresh listeners. Example: deleting row 1 of rows 0, 1,
            // 2 removes bean 1, and the rebuild puts the old bean 2 at index 1.
            int finalI = i;
            addRecordEditViewList.get(i).setDeleteListener(() -> {
                Log.i(TAG, "点击了删除" + finalI);
                deleteMxIdList.add(mxBeanList.get(finalI).mxId);
                // Keep what was typed into the rows, since updateList rebuilds them from the beans.
                for (int j = 0; j < addRecordEditViewList.size(); j++) {
                    // Copies the typed text back into the beans before removing one; otherwise the
                    // rebuild would reset every row to its old values.
                    mxBeanList.get(j).mxName = addRecordEditViewList.get(j).getName();
                    mxBeanList.get(j).mxMoney = addRecordEditViewList.get(j).getMoney();
                }
                // Removal comes after the copy loop, because that loop pairs views and beans by
                // index over the full, unshifted list.
                mxBeanList.remove(finalI);
                for (int j = 0; j < mxBeanList.size(); j++) {
                    Log.i(TAG, "点击了删除" + j + mxBeanList.get(j).mxName);
                }
                updateList();
            });
        }

    }

    private void saveChange() {
        String itemName = itemNameInput.getText().toString();
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("itemId", itemBean.itemId);
        postBody.put("date", day);
        postBody.put("type", type);
        postBody.put("itemName", itemName);

        // Names and amounts come from the rows as typed, while mxId comes from the bean at the
        // same index, which relies on updateList keeping the two lists aligned.
        List<Map<String,String>> mxList = new ArrayList<>();
        for (int i = 0; i < addRecordEditViewList.size(); i++) {
            String mxName = addRecordEditViewList.get(i).getName();
            String mxMoney = addRecordEditViewList.get(i).getMoney();
            Map<String, String> mxBean = new HashMap<>();
            mxBean.put("mxId", mxBeanList.get(i).mxId);
            mxBean.put("mxName", mxName);
            mxBean.put("mxMoney", mxMoney);
            mxList.add(mxBean);
        }
        Map<String, Object> mxListMap = new HashMap<>();
        mxListMap.put("mxList", mxList);

        Map<String, Object> deleteMxIdListMap = new HashMap<>();
        deleteMxIdListMap.put("deleteMxIdList", deleteMxIdList);

        String body = new JSONObject(postBody).toString();
        // In Java source "\\n" is a backslash followed by n, the form in which JSONObject writes a
        // newline inside a string. Removing it drops line breaks typed into fields, so "a" newline
        // "b" is sent as "ab".
        body = body.replace("\\n", "");

        String mxListBody = new JSONObject(mxListMap).toString();
        mxListBody = mxListBody.replace("\\n", "");

        String deleteBody = new JSONObject(deleteMxIdListMap).toString();
        deleteBody = deleteBody.replace("\\n", "");

        Map<String, String> postParams = new HashMap<>();
        postParams.put("postData", body);
        postParams.put("mxList", mxListBody);
        postParams.put("deleteMxIdList", deleteBody);
        // The three JSON strings travel as separate form fields named postData, mxList and
        // deleteMxIdList.
        String url = ApiUtils.addStartParams(ItemEditActivity.this, NetConstant.UPDATE_RECORD);
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(ItemEditActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                AddRecordBean addRecordBean = AddRecordBean.fromJSONData(response);
                int code = addRecordBean.code;
                String msg = addRecordBean.msg;
                if (code == 1) {
                    // Closing returns to ItemDetailActivity, whose onActivityResult reloads the
                    // item from the server.
                    finish();
                } else {
                    // 1000: login expired, clear the stored token
                    if (code == 1000) {
                        SharedPreferencesUtils.setParam(ItemEditActivity.this, "userToken", "");
                    }
                    Toast.makeText(ItemEditActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        }, postParams);
    }

    private void showTypeChose() {
        typeChoseView.setVisibility(View.VISIBLE);
        GridView typeGVView = findViewById(R.id.type_gv);
        // Cleared before the asset is reread so that opening the overlay again does not duplicate
        // the types.
        typeBeans.clear();
        typeBeans.addAll(getTypeList(ItemEditActivity.this, "type.json"));
        TypeGvAdapter typeGvAdapter = new TypeGvAdapter(typeBeans);
        typeGVView.setAdapter(typeGvAdapter);
        // Picking a type only changes the local field and its label; the server sees it only when
        // the user saves.
        typeGVView.setOnItemClickListener((parent, view, position, id) -> {
            Log.i(TAG, "点击" + typeBeans.get(position).name);
            type = typeBeans.get(position).name;
            addTypeText.setText(type);
            typeChoseView.setVisibility(View.GONE);
        });
    }

    /**
     * Reads the whole asset into one string, then parses it as a JSON array of objects with "name"
     * and "icon". If reading fails the text may be empty or partial, the parse throws, and an
     * empty list comes back. If an element lacks a key, getString throws and the entries already
     * added are kept.
     */
    public static List<TypeBean> getTypeList(Context context, String fileName) {
        List<TypeBean> typeBeans = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();

        try {
            // 打开assets文件夹下的JSON文件
            InputStream inputStream = context.getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            char[] buffer = new char[1024];
            int bytesRead;

            // read returns a count of chars, not bytes, so each 1024-char chunk is appended only
            // up to that count.
            while ((bytesRead = br.read(buffer)) != -1) {
                stringBuilder.append(new String(buffer, 0, bytesRead));
            }

            // 关闭流
            inputStream.close();
            isr.close();
            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // 使用org.json解析JSON字符串
            JSONArray jsonArray = new JSONArray(stringBuilder.toString());

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String icon = jsonObject.getString("icon");
                typeBeans.add(new TypeBean(name, icon));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return typeBeans;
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the date overlay first, then the type overlay, and only with neither open
        // does it reach the default handling. Returning true consumes the key so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按的返回键，触发逻辑
            if (dateChoseView.getVisibility() == View.VISIBLE) {
                dateChoseView.setVisibility(View.GONE);
                return true;
            } else if (typeChoseView.getVisibility() == View.VISIBLE) {
                typeChoseView.setVisibility(View.GONE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * DatePicker months are zero-based, hence the +1. Example: getMonth() 2 and day 5 give
     * "-03-05" after the year.
     */
    private String getDayChose() {
        String year = "" + datePicker.getYear();
        String month = dayAdd0(datePicker.getMonth() + 1);
        String day = dayAdd0(datePicker.getDayOfMonth());
        return year + "-" + month + "-" + day;
    }
    /**
     * Pads to two digits: 9 gives "09", 12 gives "12".
     */
    private String dayAdd0(int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_back) {
            finish();
        } else if (id == R.id.add_cancel) {
            finish();
        } else if (id == R.id.add_save) {
            String itemName = itemNameInput.getText().toString();
            // There is no trim, so a name of only spaces passes this check and is saved.
            if (itemName == null || itemName.equals("")) {
                Toast.makeText(ItemEditActivity.this, "事件名称为空", Toast.LENGTH_SHORT).show();
            } else {
                saveChange();
            }
        } else if (id == R.id.add_time) {
            Log.i(TAG, "日期选择");
            dateChoseView.setVisibility(View.VISIBLE);
        } else if (id == R.id.time_cancel) {
            Log.i(TAG, "日期选择取消");
            dateChoseView.setVisibility(View.GONE);
        } else if (id == R.id.time_submit) {
            if (datePicker != null) {
                Log.i(TAG, "日期选择确定" + getDayChose());
                // day changes only on confirm; cancelling the picker keeps the previous date.
                day = getDayChose();
                dateView.setText(getDayChose());
            }
            dateChoseView.setVisibility(View.GONE);
        } else if (id == R.id.type_chose_back) {
            typeChoseView.setVisibility(View.GONE);
        } else if (id == R.id.add_type) {
            showTypeChose();
        }
    }
}
