/*
 * Exercises the home list, filter panel, search, detail, person history and about screens against
 * data posted directly to the API server. home() creates a new user with 24 known events and then
 * launches the app. The tests read adapters, tap list rows and replay the intents the screens
 * start, because Robolectric does not start them. loadMoreFailsThenRetries() makes a load-more
 * fail by swapping the stored token for an oversized one, then restores the token and checks that
 * the same page loads.
 */
package com.alrira.lswl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.lswl.activity.*;
import com.alrira.lswl.bean.ItemBean;
import com.alrira.lswl.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** A fresh user with 12 received events (结婚, 张三 +100) and 12 given ones (生日/乔迁, 李四 30, 张三 50 in 3). */
    private static MainActivity home() throws Exception {
        // Received events are dated 2024-01-10 to 01-21 and given ones 2024-02-10 to 02-21. Only k
        // 0 to 2 add 张三 50 to a given event, so 张三 appears in 15 events.
        String token = user();
        for (int k = 0; k < 12; k++) {
            add(token, "receive", "2024-01-" + (10 + k), "结婚", "收" + k, row("张三", 100));
            // Even k gives 生日 and odd k gives 乔迁, six of each.
            add(token, "send", "2024-02-" + (10 + k), k % 2 == 0 ? "生日" : "乔迁", "送" + k, row("李四", 30) + (k < 3 ? "," + row("张三", 50) : ""));
        }
        MainActivity main = Api.launch();
        Api.waitFor(() -> list(main, R.id.item_list) > 0);
        return main;
    }

    private static String user() throws Exception {
        Api.login("s" + System.nanoTime(), "测试");
        return (String) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "userToken", "");
    }

    private static String row(String name, int money) {
        // Built by string concatenation with no escaping, so names must not contain quotes.
        return "{\"mxName\":\"" + name + "\",\"mxMoney\":\"" + money + "\"}";
    }

    private static void add(String token, String chose, String date, String type, String name, String rows) throws Exception {
        Api.call("addRecord", token, "postData", "{\"chose\":\"" + chose + "\",\"date\":\"" + date + "\",\"type\":\"" + type
                + "\",\"itemName\":\"" + name + "\"}", "mxList", "{\"mxList\":[" + rows + "]}");
    }

    private static int list(Activity a, int id) {
        AdapterView<?> v = a.findViewById(id);
        // Returns zero while no adapter is set, so waits can poll before the first load arrives.
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    private static Intent tap(Activity a, int id, int pos) {
        AdapterView<?> v = a.findViewById(id);
        // Clicks position pos with a view built by the adapter, then returns the intent that click
        // started, or null if it started none.
        v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    private static Object row(Activity a, int id, int pos) {
        return ((AdapterView<?>) a.findViewById(id)).getAdapter().getItem(pos);
    }

    /**
     * A failed load-more (a request line too long for the stand-in, which answers HTTP 414) says so
     * and closes its footer; scrolled back to the end, the same page comes.
     */
    private static void loadMoreFailsThenRetries(Activity a, int count) throws Exception {
        ListView lv = a.findViewById(R.id.item_list);
        String token = (String) SharedPreferencesUtils.getParam(a, "userToken", "");
        // A 70000-character token makes the request line too long for the server, so the load-more
        // triggered by scrolling to lv.getCount() - 2 fails.
        SharedPreferencesUtils.setParam(a, "userToken", "x".repeat(70000));
        lv.setSelection(lv.getCount() - 2);
        Api.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // The last adapter row is the load-more footer, which must be hidden after the failure.
        assertEquals(View.GONE, lv.getAdapter().getView(lv.getCount() - 1, null, lv).getVisibility());
        SharedPreferencesUtils.setParam(a, "userToken", token);
        // Scrolling back to the top until the last row is off screen resets the at-end state, so
        // scrolling down again sends a new request for the same page.
        lv.setSelection(0);
        Api.waitFor(() -> lv.getLastVisiblePosition() < lv.getCount() - 1);
        lv.setSelection(lv.getCount() - 2);
        Api.waitFor(() -> list(a, R.id.item_list) == count);
    }

    @Test
    public void homeListsFirstPageLoadsMoreAndOpensDetail() throws Exception {
        MainActivity main = home();
        // The first page holds 10 events and the adapter adds 2 more rows; 送11 at position 1 is
        // the newest date overall.
        assertEquals(10 + 2, list(main, R.id.item_list));
        assertEquals("送11", ((ItemBean) row(main, R.id.item_list, 1)).itemName);
        ListView lv = main.findViewById(R.id.item_list);
        // Twenty events plus the 2 extra rows make 22 once page 2 is in.
        loadMoreFailsThenRetries(main, 22);
        // Page 2 continues in date order, with 送1 and 送0 at positions 11 and 12, so 收11 follows at
        // 13.
        assertEquals("收11", ((ItemBean) row(main, R.id.item_list, 13)).itemName);
        lv.setSelection(lv.getCount() - 2);
        // The last page brings the remaining 4 events: 24 events plus 2 rows make 26.
        Api.waitFor(() -> list(main, R.id.item_list) == 26);
        lv.setSelection(lv.getCount() - 2);
        // Five one-second idles give the list repeated layout passes while it sits at the bottom
        // of the last page.
        for (int i = 0; i < 5; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        // At the bottom of the last page, load-more asks once, not again at each layout.
        assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag("MainAct").stream()
                .filter(l -> l.msg.equals("page-3,totalPage-3")).count());
        ItemBean second = (ItemBean) row(main, R.id.item_list, 2);
        Intent detail = tap(main, R.id.item_list, 2);
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the itemId of the tapped event.
        assertEquals(second.itemId, detail.getStringExtra("itemId"));
    }

    @Test
    public void filterPanelOpensMatchingResults() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.more_button).performClick();
        // Positions 0 and 1 of the filter grid combine into the single string 全部支出, while
        // positions 7 and 8 later give 结婚,乔迁 joined by a comma.
        tap(main, R.id.filter_gv, 0);
        tap(main, R.id.filter_gv, 1);
        main.findViewById(R.id.submit).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals("全部支出", all.getStringExtra("filter"));
        assertEquals(View.GONE, main.findViewById(R.id.filter).getVisibility());
        Activity res = Robolectric.buildActivity(FilterResultActivity.class, all).setup().get();
        Api.waitFor(() -> list(res, R.id.item_list) > 0);
        for (int i = 1; i <= 10; i++) {
            // Only given events match, and their names all start with 送.
            assertTrue(((ItemBean) row(res, R.id.item_list, i)).itemName.startsWith("送"));
        }
        // Twelve given events plus the 2 extra rows make 14 after the retried page.
        loadMoreFailsThenRetries(res, 14);
        main.findViewById(R.id.more_button).performClick();
        tap(main, R.id.filter_gv, 7);
        tap(main, R.id.filter_gv, 8);
        main.findViewById(R.id.submit).performClick();
        Intent cats = shadowOf(main).getNextStartedActivity();
        assertEquals("结婚,乔迁", cats.getStringExtra("filter"));
        Activity res2 = Robolectric.buildActivity(FilterResultActivity.class, cats).setup().get();
        Api.waitFor(() -> list(res2, R.id.item_list) > 0);
        // Eighteen events match (12 结婚, 6 乔迁), but only the first page of 10 is loaded, plus the 2
        // extra rows.
        assertEquals(12, list(res2, R.id.item_list));
        for (int i = 1; i <= 10; i++) {
            String type = ((ItemBean) row(res2, R.id.item_list, i)).itemType;
            assertTrue(type, type.equals("结婚") || type.equals("乔迁"));
        }
    }

    @Test
    public void searchOpensEventsAndPeopleAndKeepsHistory() throws Exception {
        home();
        Activity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.search_input)).setText("送1");
        // Setting the text starts the search without any submit; the wait ends once the result
        // list has 4 rows.
        Api.waitFor(() -> list(s, R.id.result_list_view) == 4);
        Intent item = tap(s, R.id.result_list_view, 0);
        assertEquals(ItemDetailActivity.class.getName(), item.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(ItemDetailActivity.class, item).setup().get();
        Api.waitFor(() -> list(d, R.id.mx_list_view) > 0);
        assertEquals("送1", ((TextView) d.findViewById(R.id.item_name)).getText().toString());
        // Opening a result also finishes the search screen.
        assertTrue(s.isFinishing());

        Activity s2 = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, s2.findViewById(R.id.search_history).getVisibility());
        // The keyword was saved to history and is shown at position 0 when the next search screen
        // opens.
        assertEquals("送1", row(s2, R.id.search_history_gv, 0));
        ((EditText) s2.findViewById(R.id.search_input)).setText("");
        // Tapping a history entry fills the input and searches again.
        tap(s2, R.id.search_history_gv, 0);
        assertEquals("送1", ((EditText) s2.findViewById(R.id.search_input)).getText().toString());
        Api.waitFor(() -> list(s2, R.id.result_list_view) == 4);
        ((EditText) s2.findViewById(R.id.search_input)).setText("张");
        Api.waitFor(() -> list(s2, R.id.result_list_view) == 2);
        Intent person = tap(s2, R.id.result_list_view, 0);
        // A person result opens SendReceiveActivity with the person's name as an extra instead of
        // an event detail.
        assertEquals(SendReceiveActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("张三", person.getStringExtra("name"));

        Activity s3 = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("张", row(s3, R.id.search_history_gv, 0));
        // Both keywords are kept, newest first.
        assertEquals(2, list(s3, R.id.search_history_gv));
        s3.findViewById(R.id.delete_all_history).performClick();
        assertEquals(0, list(s3, R.id.search_history_gv));
        assertEquals(View.GONE, s3.findViewById(R.id.search_history).getVisibility());

        // The reply for an earlier keyword, delivered after the input has changed, is dropped.
        EditText input = s3.findViewById(R.id.search_input);
        // The sleep lets the 送1 search return with a valid token before the input changes; the
        // empty result list at the end shows that reply was never displayed.
        input.setText("送1");
        Thread.sleep(1000);
        SharedPreferencesUtils.setParam(s3, "userToken", "lapsed");
        input.setText("送10");
        // With the lapsed token, the 送10 search ends in the login toast.
        Api.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(s3, R.id.result_list_view));
    }

    @Test
    public void detailOpensPersonHistoryWithTabs() throws Exception {
        MainActivity main = home();
        // Home position 10 is 送2, one of the three given events that include 张三, so its detail has
        // 2 rows with 张三 at row 1.
        Activity d = Robolectric.buildActivity(ItemDetailActivity.class, tap(main, R.id.item_list, 10)).setup().get();
        Api.waitFor(() -> list(d, R.id.mx_list_view) == 2);
        Intent person = tap(d, R.id.mx_list_view, 1);
        assertEquals("张三", person.getStringExtra("name"));
        Activity p = Robolectric.buildActivity(SendReceiveActivity.class, person).setup().get();
        // 张三 has 15 events: 12 received at 100 give +1200, and 3 given at 50 give -150.
        Api.waitFor(() -> list(p, R.id.send_receive_list_view) == 15);
        assertEquals("-150", ((TextView) p.findViewById(R.id.send_money)).getText().toString());
        assertEquals("+1200", ((TextView) p.findViewById(R.id.receive_money)).getText().toString());
        // The tabs filter the already loaded list with no new wait: 12 received, 3 given, 15 in
        // all.
        p.findViewById(R.id.receive_button).performClick();
        assertEquals(12, list(p, R.id.send_receive_list_view));
        p.findViewById(R.id.send_button).performClick();
        assertEquals(3, list(p, R.id.send_receive_list_view));
        p.findViewById(R.id.all_button).performClick();
        assertEquals(15, list(p, R.id.send_receive_list_view));
    }

    @Test
    public void aboutOpensAndClosesAndBackAsksBeforeLeaving() throws Exception {
        MainActivity main = Api.launch();
        View about = main.findViewById(R.id.about_us);
        main.findViewById(R.id.my_about).performClick();
        assertEquals(View.VISIBLE, about.getVisibility());
        main.findViewById(R.id.about_back).performClick();
        assertEquals(View.GONE, about.getVisibility());
        main.findViewById(R.id.my_about).performClick();
        // The first back only closes the open about panel. The second opens a confirm dialog, and
        // only its yes button finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, about.getVisibility());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertTrue(main.isFinishing());
    }
}
