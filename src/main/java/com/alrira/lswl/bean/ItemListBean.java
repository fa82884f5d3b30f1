/*
 * Parses one page of an item list reply: code, message, current page, page count and a "data"
 * array whose elements are each rebuilt from their own JSON text by ItemBean.fromJSONData.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListBean implements Serializable {
    public int code;
    public String msg;
    public int page;
    public int totalPage;
    /**
     * Null when the input is empty or "data" is missing or not an array; an empty array gives an
     * empty list instead.
     */
    public List<ItemBean> itemBeanList = null;

    public ItemListBean() {}

    public static ItemListBean fromJSONData(String data){
        ItemListBean result = new ItemListBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.code = jsonObject.optInt("code");
            result.msg = jsonObject.optString("msg");
            result.page = jsonObject.optInt("page");
            result.totalPage = jsonObject.optInt("totalPage");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            result.itemBeanList = new ArrayList<>(jsonArray.length());
            // A non-object element throws and stops the loop, so the list keeps only the entries
            // before it.
            for (int i = 0;i < jsonArray.length();i++) {
                result.itemBeanList.add(ItemBean.fromJSONData(jsonArray.getJSONObject(i).toString()));
            }
        } catch (Exception e){}
        return result;
    }
}
