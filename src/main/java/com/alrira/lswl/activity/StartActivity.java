/*
 * Fetches the start data before any screen is shown: a GET to START carrying the stored token,
 * whose raw reply is kept under startData for Utils.getStartBean before MainActivity opens.
 */
package com.alrira.lswl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alrira.lswl.util.ApiUtils;
import com.alrira.lswl.util.NetConstant;
import com.alrira.lswl.util.OkHttpClientManager;
import com.alrira.lswl.util.SharedPreferencesUtils;

import java.io.IOException;

import okhttp3.Request;

/**
 * 启动页: stores the start data (server time, update, notice) and opens MainActivity.
 */
public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so only the bare window shows until the reply arrives.
        OkHttpClientManager.getAsyn(ApiUtils.addStartParams(this, NetConstant.START), new OkHttpClientManager.StringCallback() {
            @Override
            public void onResponse(String response) {
                // Stored exactly as received, without parsing; each later start overwrites it.
                SharedPreferencesUtils.setParam(StartActivity.this, "startData", response);
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                // Finishing means Back from MainActivity does not return to this screen.
                finish();
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the screen stays open and nothing retries the request.
                Toast.makeText(StartActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
