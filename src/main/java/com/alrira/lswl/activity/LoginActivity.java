/*
 * Signs the user in through QQ or WeChat and keeps the token the server returns. A button tap asks
 * UMShareAPI for the platform profile, and authListener passes the profile map to login. login
 * posts platform, openid, name and icon to LOGIN, with the currently stored token added to the
 * query. A reply with code 1 stores its token under userToken, the key ApiUtils reads for every
 * later request, and closes the screen. Any other reply, an auth error or a network failure only
 * shows a toast and leaves the screen open for another try.
 */
package com.alrira.lswl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alrira.lswl.R;
import com.alrira.lswl.bean.LoginBean;
import com.alrira.lswl.util.ApiUtils;
import com.alrira.lswl.util.NetConstant;
import com.alrira.lswl.util.OkHttpClientManager;
import com.alrira.lswl.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 登录: the QQ or WeChat profile is posted to the API, and its token is stored as userToken.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.login_qq) {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
        } else if (id == R.id.login_weixin) {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
        }
    }

    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Any platform other than QQ is sent as "weixin"; only the two buttons in onClick
            // start a request.
            login(platform == SHARE_MEDIA.QQ ? "qq" : "weixin", data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "登录失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
        }
    };

    private void login(String platform, Map<String, String> data) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        // The keys read here ("uid", "name", "iconurl") come from the platform's profile map; a
        // key missing from it puts a null value into params.
        params.put("openid", data.get("uid"));
        params.put("name", data.get("name"));
        params.put("icon", data.get("iconurl"));
        // OkHttpClientManager posts the callback to the main thread, so it can toast and finish
        // directly.
        OkHttpClientManager.postAsyn(ApiUtils.addStartParams(this, NetConstant.LOGIN), new OkHttpClientManager.StringCallback() {
            @Override
            public void onResponse(String response) {
                LoginBean loginBean = LoginBean.fromJSONData(response);
                // Only code 1 counts as success; a reply with code 2, for example, shows its msg
                // and stores nothing.
                if (loginBean.code == 1) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, "userToken", loginBean.token);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, loginBean.msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics session for this screen is opened and
        // closed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
