// Stand-in for the Umeng share/sign-in SDK (not served by any registry): open() logs what is
// shared and reports it done for the first platform shown.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private UMWeb web;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows no share panel and sends nothing. It reports start and success for the first listed
     * platform, or for null when none is listed, while the Umeng SDK's open lets the user pick a
     * platform.
     */
    public void open() {
        SHARE_MEDIA platform = platforms.length > 0 ? platforms[0] : null;
        Log.i("ShareAction", "share to " + platform + ": " + web);
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }
}
