/*
 * One detail row of an item: an id, a name and an amount kept as text, built directly or parsed
 * from a JSON object string; ItemBean fills its mxList from these.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MxBean implements Serializable {
    public String mxId;
    public String mxName;
    public String mxMoney;
    public MxBean() {}

    public MxBean(String mxId, String mxName, String mxMoney) {
        this.mxId = mxId;
        this.mxName = mxName;
        this.mxMoney = mxMoney;
    }

    /**
     * Missing keys read as empty strings; null, empty or malformed input returns an instance whose
     * three fields are all null.
     */
    public static MxBean fromJSONData(String data){
        MxBean result = new MxBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.mxId = jsonObject.optString("mxId");
            result.mxName = jsonObject.optString("mxName");
            result.mxMoney = jsonObject.optString("mxMoney");
        } catch (Exception e){}
        return result;
    }
}
