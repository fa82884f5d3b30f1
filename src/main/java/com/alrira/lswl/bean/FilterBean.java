/*
 * A named filter with a selected flag, built directly or parsed from JSON.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FilterBean implements Serializable {
    public String filterName;
    public boolean isChose;

    public FilterBean() {}
    public FilterBean(String filterName, boolean isChose) {
        this.filterName = filterName;
        this.isChose = isChose;
    }
    public static FilterBean fromJSONData(String data){
        FilterBean result = new FilterBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.filterName = jsonObject.optString("filterName");
            // The selected flag is never read from the JSON, so parsed filters always start
            // unselected; unparseable input also leaves it false through the field default.
            result.isChose = false;
        } catch (Exception e){}
        return result;
    }
}
