/*
 * Holds a login reply's code, message and token, read from a JSON string.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginBean implements Serializable {
    public int code;
    public String msg;
    public String token;

    public LoginBean() {}

    public static LoginBean fromJSONData(String data){
        LoginBean result = new LoginBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.code = jsonObject.optInt("code");
            result.msg = jsonObject.optString("msg");
            // A reply without "token" yields an empty string here, while null, empty or malformed
            // input leaves token null, so both null and empty can mean no token.
            result.token = jsonObject.optString("token");
        } catch (Exception e){}
        return result;
    }
}
