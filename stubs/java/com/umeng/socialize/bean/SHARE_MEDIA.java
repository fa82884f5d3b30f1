// Stand-in for the Umeng share/sign-in SDK (not served by any registry): the platforms used.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Holds only four platforms, while the Umeng SHARE_MEDIA enum lists many more.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
