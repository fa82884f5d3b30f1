/*
 * Checks the launcher screen. With the server up, it stores the start data and opens home. With
 * the server stopped, it shows the network failure toast, stays open and stores no update data.
 * The failure test restarts the server in finally so later tests in the same run still find it.
 */
package com.alrira.lswl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alrira.lswl.activity.StartActivity;
import com.alrira.lswl.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStoresStartDataAndOpensHome() throws Exception {
        Activity main = Api.launch();
        // Both values are checked against the settings data the server was started with.
        assertEquals(1, Utils.getStartBean(main).updateBean.apkVersion);
        assertEquals("公告", Utils.getStartBean(main).adBean.adTitle);
        assertFalse(main.isFinishing());
    }

    @Test
    public void launcherSaysSoWhenTheServerCannotBeReached() throws Exception {
        Api.stop();
        try {
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Api.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
            assertFalse(start.isFinishing());
            assertNull(Utils.getStartBean(start).updateBean);
        } finally {
            // base() restarts the server on the old port, so the lswl.api URL stays valid for
            // later tests.
            Api.base();
        }
    }
}
