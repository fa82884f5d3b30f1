/*
 * Parses a per-person summary reply: code, message, the person's name, the sent and received
 * totals, and a "data" array of SendReceiveBean entries converted one by one from their JSON text.
 */
package com.alrira.lswl.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendReceiveListBean implements Serializable {
    public int code;
    public String msg;
    public String name;//个人名字
    /**
     * optInt gives 0 when the key is missing or can't be read as a number, and the same holds for
     * receive.
     */
    public int send;//送出价值
    public int receive;//收到价值
    public List<SendReceiveBean> sendReceiveBeanList = null;

    public SendReceiveListBean() {}

    public static SendReceiveListBean fromJSONData(String data){
        SendReceiveListBean result = new SendReceiveListBean();
        if(TextUtils.isEmpty(data)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.code = jsonObject.optInt("code");
            result.msg = jsonObject.optString("msg");
            result.name = jsonObject.optString("name");
            result.send = jsonObject.optInt("send");
            result.receive = jsonObject.optInt("receive");
            // Name and totals are already set when this throws for a missing or non-array "data",
            // so the result can carry totals with a null list; a non-object element later stops
            // the loop early.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            result.sendReceiveBeanList = new ArrayList<>(jsonArray.length());
            for(int i=0;i<jsonArray.length();i++){
                result.sendReceiveBeanList.add(SendReceiveBean.fromJSONData(jsonArray.getJSONObject(i).toString()));
            }
        } catch (Exception e){}
        return result;
    }
}
