/*
 * Sets up app-wide services at process start: share platform keys are registered in the
 * constructor, then onCreate stores the files directory and the instance in static fields and
 * pre-initialises Umeng with the app's channel, running full init only when the saved flag
 * isShowYinShi is true. Memory callbacks let Glide shrink its image cache.
 */
package com.alrira.lswl;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.alrira.lswl.util.SharedPreferencesUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    public static MyApplication instance;
    public static String dir = "";
    public MyApplication() {
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ和Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        dir = getFilesDir().getPath();
        instance = this;
        getResources().getDisplayMetrics();
        String channelName = AnalyticsConfig.getChannel(this);
        // Defaults to false, so full init and the Tencent permission flag wait until that flag is
        // saved as true.
        boolean isShowYinShi = (boolean) SharedPreferencesUtils.getParam(this, "isShowYinShi", false);
        //预初始化sdk
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(this.getApplicationContext(),"YOUR_UMENG_APP_KEY",channelName);
        if (isShowYinShi) {
            //初始化sdk
            UMConfigure.init(this.getApplicationContext(),"YOUR_UMENG_APP_KEY",channelName,UMConfigure.DEVICE_TYPE_PHONE,"");
            //同意授权之后调用
            Tencent.setIsPermissionGranted(true);
        }

        UMShareAPI.get(this);
    }
    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // A hidden UI drops the whole cache; every level still reaches Glide's trim.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }
}
