/*
 * Robolectric tests of sign-in, sign-out, account deletion, privacy consent and sharing, driven
 * from MainActivity's Mine page. Sign-in goes through the real LoginActivity, and the server is
 * reached through the Api helper. The tests set signin.uid and signin.name before signing in and
 * expect that name on the Mine page afterward. Each test checks the stored userToken along with
 * the screen. The login helper needs the Mine tab, because it opens LoginActivity from
 * my_icon_name and waits on my_name.
 */
package com.alrira.lswl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.lswl.activity.LoginActivity;
import com.alrira.lswl.activity.MainActivity;
import com.alrira.lswl.bean.ItemBean;
import com.alrira.lswl.util.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static String uid() {
        // nanoTime keeps ids distinct between calls, so each sign-in creates a fresh account with
        // no earlier events.
        return "u" + System.nanoTime();
    }

    static String token(Activity a) {
        // Empty when logged out, matching the default that ApiUtils sends.
        return (String) SharedPreferencesUtils.getParam(a, "userToken", "");
    }

    static String name(Activity a) {
        return ((TextView) a.findViewById(R.id.my_name)).getText().toString();
    }

    static Activity loginScreen(Activity main, int view) {
        main.findViewById(view).performClick();
        // The screens open LoginActivity for a result; Robolectric does not start it, so the test
        // builds it from the captured intent.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Logs in from the Mine page with the given button; the account gets one event of its own. */
    static void login(MainActivity main, int button, String uid, String event) throws Exception {
        System.setProperty("signin.uid", uid);
        System.setProperty("signin.name", uid + "名");
        Activity login = loginScreen(main, R.id.my_icon_name);
        login.findViewById(button).performClick();
        // LoginActivity only finishes after a code 1 reply, once the token is stored.
        Api.waitFor(login::isFinishing);
        // Adds one event through the API under the new token, so the list later holds exactly that
        // event.
        Api.call("addRecord", token(main), "postData",
                "{\"itemName\":\"" + event + "\",\"date\":\"2024-01-01\",\"type\":\"结婚\",\"chose\":\"receive\"}",
                "mxList", "{\"mxList\":[{\"mxName\":\"张三\",\"mxMoney\":\"100\"}]}");
        // Hands MainActivity the result that LoginActivity would return, after which the test
        // expects the Mine page to show the new name.
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK, null);
        Api.waitFor(() -> name(main).equals(uid + "名"));
    }

    static MainActivity mine() throws Exception {
        MainActivity main = Api.launch();
        main.findViewById(R.id.tab_rb_mine).performClick();
        return main;
    }

    @Test
    public void addAndSearchAskForLoginWhenLoggedOut() throws Exception {
        MainActivity main = Api.launch();
        // While logged out, both entry points must open LoginActivity and toast the reason.
        loginScreen(main, R.id.tab_rb_add);
        assertEquals("请登录后再添加", ShadowToast.getTextOfLatestToast());
        loginScreen(main, R.id.search_button);
        assertEquals("请登录后再搜索", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoAccountsOneAfterTheOther() throws Exception {
        MainActivity main = mine();
        ListView list = main.findViewById(R.id.item_list);
        View logout = main.findViewById(R.id.my_logout);
        String[] uids = {uid(), uid()};
        int[] buttons = {R.id.login_qq, R.id.login_weixin};
        for (int i = 0; i < 2; i++) {
            login(main, buttons[i], uids[i], "事件" + uids[i]);
            // The prefix shows which platform's sign-in the server recorded, and so that the right
            // button was used.
            assertTrue(token(main).startsWith(i == 0 ? "qq-" : "weixin-"));
            assertEquals(View.VISIBLE, logout.getVisibility());
            Api.waitFor(() -> list.getVisibility() == View.VISIBLE);
            // The count is 3: ListViewRefresh's empty header, the one event and the loading
            // footer, which puts the event at position 1.
            assertEquals(3, list.getAdapter().getCount());
            assertEquals("事件" + uids[i], ((ItemBean) list.getAdapter().getItem(1)).itemName);

            logout.performClick();
            assertEquals("未登录", name(main));
            assertEquals(View.GONE, logout.getVisibility());
            assertEquals(View.GONE, list.getVisibility());
            assertEquals("", token(main));
            // Logging out is expected to clear the sign-in identity too, so the second pass starts
            // clean.
            assertNull(System.getProperty("signin.uid"));
        }
    }

    @Test
    public void failedLoginsStoreNothing() throws Exception {
        MainActivity main = Api.launch();
        Activity login = loginScreen(main, R.id.tab_rb_add);
        // With no identity set, the platform sign-in itself fails, so only the auth-error toast
        // appears.
        System.clearProperty("signin.uid");
        login.findViewById(R.id.login_weixin).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));

        System.setProperty("signin.uid", uid());
        // After Api.stop, the test expects OkHttpClientManager's network-failure toast.
        Api.stop();
        HttpServer refuse = null;
        try {
            login.findViewById(R.id.login_qq).performClick();
            Api.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
            // Binds the port from lswl.api so that requests reach this server, which answers every
            // path with code 2. HTTP 200 sends the body to onResponse, where any code other than 1
            // is shown as msg.
            refuse = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    new URL(System.getProperty("lswl.api")).getPort()), 0);
            refuse.createContext("/", x -> {
                byte[] b = "{\"code\":2,\"msg\":\"账号被封\"}".getBytes("UTF-8");
                x.sendResponseHeaders(200, b.length);
                x.getResponseBody().write(b);
                x.close();
            });
            refuse.start();
            login.findViewById(R.id.login_qq).performClick();
            Api.waitFor(() -> "账号被封".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            if (refuse != null) refuse.stop(0);
            // Stops the refusing server and calls Api.base, even when an assertion has failed.
            Api.base();
        }
        // None of the three failures may store a token or close the screen.
        assertEquals("", token(login));
        assertFalse(login.isFinishing());
    }

    static View button(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, so the test cannot click a button on a
        // dismissed dialog.
        assertTrue(d.isShowing());
        return d.findViewById(id);
    }

    @Test
    public void deletingTheAccountRemovesItsData() throws Exception {
        MainActivity main = mine();
        String uid = uid();
        login(main, R.id.login_qq, uid, "婚礼");
        String token = token(main);
        main.findViewById(R.id.my_yinshi).performClick();
        button(R.id.dialog_no).performClick();
        // Both dialog buttons are clicked in this order, after which the test expects the account
        // to be gone.
        button(R.id.dialog_yes).performClick();
        Api.waitFor(() -> name(main).equals("未登录"));
        assertEquals("", token(main));
        // The old token must now get code 1000 from itemList.
        assertTrue(Api.call("itemList", token).contains("\"code\": 1000"));
        // Signs in again with the same openid directly through the API and cuts the token out of
        // the raw reply text.
        String again = Api.call("login", "", "platform", "qq", "openid", uid).split("\"token\": \"")[1].split("\"")[0];
        // The new account under the same openid must start with no events.
        assertTrue(Api.call("itemList", again).contains("\"data\": []"));
    }

    @Test
    public void privacyConsentIsReadAtNextStart() throws Exception {
        MainActivity main = mine();
        Tencent.setIsPermissionGranted(false);
        main.findViewById(R.id.my_yinshi).performClick();
        button(R.id.dialog_yes).performClick();
        // Consent is stored as a Boolean, so it is read back with a Boolean default.
        assertEquals(true, SharedPreferencesUtils.getParam(main, "isShowYinShi", false));
        // Running the Application's onCreate again repeats start-up, which must read the stored
        // consent; the test then reads Tencent's private flag by reflection.
        RuntimeEnvironment.getApplication().onCreate();
        java.lang.reflect.Field f = Tencent.class.getDeclaredField("permissionGranted");
        f.setAccessible(true);
        assertEquals(true, f.get(null));
    }

    @Test
    public void shareLinkCarriesTheUid() throws Exception {
        MainActivity main = mine();
        login(main, R.id.login_qq, uid(), "满月");
        main.findViewById(R.id.my_share).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        // The shared text must end with the uid, taken as the second "_"-separated piece of the
        // stored token.
        assertTrue(logs.get(logs.size() - 1).msg.endsWith("礼上往来APP http://www.app.example/lswl.html?uid="
                + token(main).split("_")[1]));
    }
}
