/*
 * Describes one item through six string fields plus a list of MxBean detail rows. fromJSONData
 * reads the scalar keys first, then rebuilds each detail row by handing that nested object's JSON
 * text to MxBean.fromJSONData.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemBean implements Serializable {
    public String itemId;
    public String itemName;
    public String itemIcon;
    public String itemType;
    public String itemDate;
    public String itemMoney;
    /**
     * Stays null after the no-arg constructor, for empty input, or when the JSON lacks a usable
     * "mxList" array.
     */
    public List<MxBean> mxList = null;

    public ItemBean() {}

    public ItemBean(String itemId, String itemName, String itemIcon, String itemType, String itemDate, String itemMoney, List<MxBean> mxList) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemIcon = itemIcon;
        this.itemType = itemType;
        this.itemDate = itemDate;
        this.itemMoney = itemMoney;
        this.mxList = mxList;
    }

    public static ItemBean fromJSONData(String data){
        ItemBean result = new ItemBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.itemId = jsonObject.optString("itemId");
            result.itemName = jsonObject.optString("itemName");
            result.itemIcon = jsonObject.optString("itemIcon");
            result.itemType = jsonObject.optString("itemType");
            result.itemDate = jsonObject.optString("itemDate");
            result.itemMoney = jsonObject.optString("itemMoney");
            // Unlike the opt calls, getJSONArray throws when "mxList" is missing or not an array;
            // the catch then returns the item with its six string fields already set and mxList
            // still null.
            JSONArray jsonArray = jsonObject.getJSONArray("mxList");
            result.mxList = new ArrayList<>(jsonArray.length());
            for (int i = 0;i < jsonArray.length();i++) {
                // Each element is turned back into text and parsed again; a non-object element
                // throws here and ends the loop, keeping the rows added before it.
                result.mxList.add(MxBean.fromJSONData(jsonArray.getJSONObject(i).toString()));
            }
        } catch (Exception e){}
        return result;
    }
}
