/*
 * Describes an available update: version number, download URL, title, notes and whether it is
 * forced, parsed from JSON text.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateBean implements Serializable {
    public int apkVersion;//apk版本
    public String apkUrl;//apk下载地址
    public String updateTitle;//标题
    public String updateDesc;//升级内容
    public boolean forceUpdate;//是否强制更新
    public UpdateBean() {}


    /**
     * Never returns null; null, empty or malformed input gives apkVersion 0, forceUpdate false and
     * null strings.
     */
    public static UpdateBean fromJSONData(String data){
        UpdateBean result = new UpdateBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.apkVersion = jsonObject.optInt("apkVersion");
            result.apkUrl = jsonObject.optString("apkUrl");
            result.updateTitle = jsonObject.optString("updateTitle");
            result.updateDesc = jsonObject.optString("updateDesc");
            // optBoolean also accepts the strings "true" and "false" in any case; any other or
            // missing value gives false.
            result.forceUpdate = jsonObject.optBoolean("forceUpdate");
        } catch (Exception e){}
        return result;
    }

}
