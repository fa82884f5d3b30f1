/*
 * Holds one ad's title, description, type, button text, package and version, filled from a JSON
 * object string by fromJSONData; every field is public and set directly.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AdBean implements Serializable {
    public String adTitle;//广告标题
    public String adDesc;//广告简介
    public String adType;//广告类型
    public String adButton;//按钮标题
    public String adPackage;
    public int adVersion;//广告版本
    public AdBean() {}

    /**
     * Never returns null: for null or empty input every field stays at its default, and malformed
     * JSON fails in the JSONObject constructor, is swallowed and leaves every field at its default
     * too.
     */
    public static AdBean fromJSONData(String data){
        AdBean result = new AdBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.adTitle = jsonObject.optString("adTitle");
            result.adDesc = jsonObject.optString("adDesc");
            result.adType = jsonObject.optString("adType");
            result.adButton = jsonObject.optString("adButton");
            result.adPackage = jsonObject.optString("adPackage");
            result.adVersion = jsonObject.optInt("adVersion");
        } catch (Exception e){}
        return result;
    }
}
