/*
 * Decodes a search reply: code and message, then the "data" array, converting each element through
 * SearchBean.fromJSONData after turning it back into JSON text.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListBean implements Serializable {
    public int code;
    public String msg;
    /**
     * Remains null if the input is empty or "data" is absent or not an array; code and msg are
     * parsed before that point, so they survive.
     */
    public List<SearchBean> searchBeanList = null;

    public SearchListBean() {}

    public static SearchListBean fromJSONData(String data){
        SearchListBean result = new SearchListBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.code = jsonObject.optInt("code");
            result.msg = jsonObject.optString("msg");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            result.searchBeanList = new ArrayList<>(jsonArray.length());
            for(int i = 0; i < jsonArray.length();i++){
                // A non-object element throws and the loop stops, keeping only the earlier hits.
                result.searchBeanList.add(SearchBean.fromJSONData(jsonArray.getJSONObject(i).toString()));
            }
        } catch (Exception e){}
        return result;
    }
}
