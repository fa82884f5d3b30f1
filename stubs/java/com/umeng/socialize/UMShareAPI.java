// Stand-in for the Umeng share/sign-in SDK (not served by any registry). The platform's profile
// is the one a run gives in the system properties signin.uid, signin.name and signin.iconurl;
// with no signin.uid set, sign-in fails. deleteOauth forgets the profile.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Answers synchronously before returning and opens no platform app or login screen, unlike the
     * Umeng SDK, which authorises through the platform and reports later.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String uid = System.getProperty("signin.uid");
        if (uid == null || uid.isEmpty()) {
            listener.onError(platform, 2, new Throwable("no " + platform + " account authorised"));
            return;
        }
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("name", System.getProperty("signin.name", uid));
        profile.put("iconurl", System.getProperty("signin.iconurl", ""));
        listener.onComplete(platform, 2, profile);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        System.clearProperty("signin.uid");
        System.clearProperty("signin.name");
        System.clearProperty("signin.iconurl");
        listener.onComplete(platform, 1, new HashMap<>());
    }
}
