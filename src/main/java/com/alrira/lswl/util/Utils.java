/*
 * Small helpers: the stored start reply, the current time, and opening QQ to join a group.
 */
package com.alrira.lswl.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alrira.lswl.bean.StartBean;

public class Utils {
    /**
     * The start reply that StartActivity stored.
     */
    public static StartBean getStartBean(Context context) {
        // Parses whatever StartActivity stored last, so these values are only as fresh as the last
        // start.
        return StartBean.fromJSONData((String) SharedPreferencesUtils.getParam(context, "startData", ""));
    }

    public static long getNowTime() {
        // Milliseconds since the epoch.
        return System.currentTimeMillis();
    }

    /**
     * Opens QQ's join-group page for the group's key.
     */
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        // key is appended as given, without encoding, to the end of the fixed link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start, such as no app handling the link, returns false after a toast, so
        // callers can act on the result.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "未安装手机QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
