/*
 * Wraps a code-and-message reply with a nested "userInfo" object, passed as text to
 * UserInfoBean.fromJSONData.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfoListBean implements Serializable {
    public int code;
    public String msg;
    public UserInfoBean userInfo;

    public UserInfoListBean() {}

    public static UserInfoListBean fromJSONData(String data){
        UserInfoListBean result = new UserInfoListBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.code = jsonObject.optInt("code");
            result.msg = jsonObject.optString("msg");
            // getJSONObject throws when "userInfo" is missing or not an object, leaving userInfo
            // null while code and msg keep their parsed values.
            result.userInfo = UserInfoBean.fromJSONData(jsonObject.getJSONObject("userInfo").toString());
        } catch (Exception e){}
        return result;
    }
}
