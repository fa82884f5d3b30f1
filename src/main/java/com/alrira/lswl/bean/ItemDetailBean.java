/*
 * Wraps a code-and-message reply whose "data" object carries a single ItemBean.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ItemDetailBean implements Serializable {
    public int code;
    public String msg;
    public ItemBean itemBean;

    public ItemDetailBean() {}

    public static ItemDetailBean fromJSONData(String data){
        ItemDetailBean result = new ItemDetailBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.code = jsonObject.optInt("code");
            result.msg = jsonObject.optString("msg");
            // getJSONObject throws when "data" is absent or not an object, so itemBean stays null
            // while code and msg keep their parsed values; otherwise the nested object's text is
            // parsed again by ItemBean.fromJSONData.
            result.itemBean = ItemBean.fromJSONData(jsonObject.getJSONObject("data").toString());
        } catch (Exception e){}
        return result;
    }
}
