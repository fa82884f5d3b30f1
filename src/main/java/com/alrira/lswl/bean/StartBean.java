/*
 * Startup payload: server timestamp, user token, and nested update and ad data parsed by
 * UpdateBean and AdBean.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StartBean implements Serializable {
    public long serTime;//服务器时间戳
    public String userToken;//用户token
    public UpdateBean updateBean;
    public AdBean adBean;
    /**
     * Private, so fromJSONData is the only way to get an instance.
     */
    private StartBean() {}
    public static StartBean fromJSONData(String data){
        StartBean result = new StartBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.serTime = jsonObject.optLong("serTime");
            result.userToken = jsonObject.optString("userToken");
            // The nested data is read as text, so absent keys give an empty string and the nested
            // parser returns an empty non-null object; both nested beans are set whenever the
            // outer JSON parses.
            result.updateBean = UpdateBean.fromJSONData(jsonObject.optString("updateData"));
            result.adBean = AdBean.fromJSONData(jsonObject.optString("adData"));
        } catch (Exception e){}
        return result;
    }
}
