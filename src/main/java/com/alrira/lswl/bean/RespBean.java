/*
 * Parses the bare code-and-message reply shape, with code 0 and msg empty when those keys are
 * absent.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RespBean implements Serializable {
    public int code;
    public String msg;

    public RespBean() {}

    /**
     * Null, empty or malformed input returns code 0 and msg null.
     */
    public static RespBean fromJSONData(String data){
        RespBean result = new RespBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.code = jsonObject.optInt("code");
            result.msg = jsonObject.optString("msg");
        } catch (Exception e){}
        return result;
    }
}
