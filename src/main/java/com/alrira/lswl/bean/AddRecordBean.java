/*
 * Decodes a reply holding a numeric code and a message from a JSON string into public fields.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AddRecordBean implements Serializable {
    public int code;
    public String msg;

    public AddRecordBean() {}

    /**
     * Never returns null; a missing code reads as 0 and a missing msg as an empty string, while
     * null, empty or malformed input leaves code 0 and msg null.
     */
    public static AddRecordBean fromJSONData(String data){
        AddRecordBean result = new AddRecordBean();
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
