/*
 * A user's id, name and icon, read from a JSON object string; UserInfoListBean builds its userInfo
 * from this.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfoBean implements Serializable {
    public String userId;
    public String userName;
    public String icon;

    public UserInfoBean() {}

    /**
     * Missing keys give empty strings; null, empty or malformed input gives all-null fields, and
     * the result is never null.
     */
    public static UserInfoBean fromJSONData(String data){
        UserInfoBean result = new UserInfoBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.userId = jsonObject.optString("userId");
            result.userName = jsonObject.optString("userName");
            result.icon = jsonObject.optString("icon");
        } catch (Exception e){}
        return result;
    }
}
