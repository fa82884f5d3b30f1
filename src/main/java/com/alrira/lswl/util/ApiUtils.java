/*
 * Appends the stored login token to request URLs.
 */
package com.alrira.lswl.util;

import android.content.Context;
import android.net.Uri;

public class ApiUtils {
    /**
     * Adds the stored userToken to the url, which may already hold a query.
     */
    public static String addStartParams(Context context, String url) {
        String userToken = (String) SharedPreferencesUtils.getParam(context, "userToken", "");
        // The separator depends on the URL: START gets "?userToken=abc", while a URL already
        // holding "?a=1" gets "&userToken=abc". When logged out, the parameter is sent with an
        // empty value.
        return url + (url.contains("?") ? "&" : "?") + "userToken=" + Uri.encode(userToken);
    }
}
