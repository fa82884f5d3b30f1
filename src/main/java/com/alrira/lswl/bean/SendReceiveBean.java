/*
 * One entry of a person's send and receive record: item name, image address, date and detail
 * amount, all as strings. It is filled either by the four-argument constructor or from a JSON
 * object string, in which missing keys become empty strings.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SendReceiveBean implements Serializable {
    public String itemName;//物品名称
    public String itemIcon;//物品图片地址
    public String itemDate;//物品日期
    public String mxMoney;//物品明细金额

    public SendReceiveBean() {}

    public SendReceiveBean(String itemName, String itemIcon, String itemDate, String mxMoney) {
        this.itemName = itemName;
        this.itemIcon = itemIcon;
        this.itemDate = itemDate;
        this.mxMoney = mxMoney;
    }

    /**
     * Null, empty or malformed input returns an instance with all four fields null; the result
     * itself is never null.
     */
    public static SendReceiveBean fromJSONData(String data){
        SendReceiveBean result = new SendReceiveBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.itemName = jsonObject.optString("itemName");
            result.itemIcon = jsonObject.optString("itemIcon");
            result.itemDate = jsonObject.optString("itemDate");
            result.mxMoney = jsonObject.optString("mxMoney");
        } catch (Exception e){}
        return result;
    }
}
