// Stand-in for the Umeng share/sign-in SDK (not served by any registry): a shared web link.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The thumbnail and the description are dropped here, so toString shows only the title and the
     * url. The Umeng class keeps both values for the share.
     */
    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }

    @Override
    public String toString() {
        return title + " " + url;
    }
}
