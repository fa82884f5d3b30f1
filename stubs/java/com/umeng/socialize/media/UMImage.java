// Stand-in for the Umeng share/sign-in SDK (not served by any registry): a shared picture.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * Ignores both arguments and loads no picture, unlike the Umeng class.
     */
    public UMImage(Context context, int resId) {
    }
}
