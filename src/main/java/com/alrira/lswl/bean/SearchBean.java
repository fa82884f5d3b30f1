/*
 * One search hit with id, name and type strings, created directly or from JSON; SearchListBean
 * builds its list from these.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchBean implements Serializable {
    public String id;
    public String name;
    public String type;

    public SearchBean() {}

    public SearchBean(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * Each of the three keys reads as an empty string when missing; null, empty or malformed input
     * leaves them all null instead.
     */
    public static SearchBean fromJSONData(String data){
        SearchBean result = new SearchBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.id = jsonObject.optString("id");
            result.name = jsonObject.optString("name");
            result.type = jsonObject.optString("type");
        } catch (Exception e){}
        return result;
    }
}
