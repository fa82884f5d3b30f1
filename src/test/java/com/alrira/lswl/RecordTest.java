/*
 * Checks adding and editing gift records through the app's screens, then verifies the result by
 * reading the item list straight from the API server. Each test logs in as a new user, so the list
 * holds only that test's records. The helpers type into views, pick dates and categories, and add
 * or delete row views. save() waits for the screen to finish before items() is queried. show()
 * flattens an item into one pipe-separated string, so a single assertEquals covers its name,
 * category, date and every row.
 */
package com.alrira.lswl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrira.lswl.activity.AddRecordActivity;
import com.alrira.lswl.activity.ItemDetailActivity;
import com.alrira.lswl.activity.ItemEditActivity;
import com.alrira.lswl.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * Token of the user created by login(), sent with every direct API call.
     */
    private String token;

    private void login() throws Exception {
        // nanoTime makes the uid unique, so records from earlier tests never appear in this user's
        // list.
        Api.login("rec" + System.nanoTime(), "记账人");
        token = (String) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "userToken", "");
    }

    private JSONArray items() throws Exception {
        return new JSONObject(Api.call("itemList", token)).getJSONArray("data");
    }

    /** Name, category, date and rows (name:money) of an item as the server has it. */
    private static String show(JSONObject it) throws Exception {
        // An item with two rows flattens to e.g. 婚礼|结婚|2023-05-06|张三:100|李四:200, with rows in the
        // order the server returns them.
        StringBuilder s = new StringBuilder(it.getString("itemName") + "|" + it.getString("itemType") + "|" + it.getString("itemDate"));
        JSONArray mx = it.getJSONArray("mxList");
        for (int i = 0; i < mx.length(); i++) {
            s.append("|").append(mx.getJSONObject(i).getString("mxName")).append(":").append(mx.getJSONObject(i).getString("mxMoney"));
        }
        return s.toString();
    }

    private static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /**
     * Takes any view, so it can target one row inside add_one as well as the whole screen.
     */
    private static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a date and the category at pos of the grid. */
    private static void dateAndType(Activity a, int y, int m, int d, int pos) {
        // DatePicker months are zero-based, so (2023, 4, 6) is saved as 2023-05-06; the category
        // is chosen by clicking grid position pos with a view built by the grid's adapter.
        click(a, R.id.add_time);
        ((DatePicker) a.findViewById(R.id.date_picker)).updateDate(y, m, d);
        click(a, R.id.time_submit);
        click(a, R.id.add_type);
        GridView gv = a.findViewById(R.id.type_gv);
        gv.performItemClick(gv.getAdapter().getView(pos, null, gv), pos, pos);
    }

    /** Adds a row to add_one with a name and amount. */
    private static void row(Activity a, String name, String money) {
        click(a, R.id.add_many);
        LinearLayout one = a.findViewById(R.id.add_one);
        // add_many appends a new row view to add_one, so the last child is the one just added.
        person(one.getChildAt(one.getChildCount() - 1), name, money);
    }

    private static void person(View v, String name, String money) {
        type(v, R.id.mx_name_input, name);
        type(v, R.id.mx_money_input, money);
    }

    private static void save(Activity a) throws Exception {
        // Saving is asynchronous; the screen finishing is the signal that the record was accepted.
        click(a, R.id.add_save);
        Api.waitFor(a::isFinishing);
    }

    @Test
    public void addsReceivedAndGivenRecordsWithRowsDateAndCategory() throws Exception {
        login();
        Activity a = Robolectric.buildActivity(AddRecordActivity.class).setup().get();
        // Choosing send and then receive checks that the last choice wins: this record's amounts
        // stay positive.
        click(a, R.id.send_gift);
        click(a, R.id.receive_gift);
        type(a, R.id.item_name_input, "婚礼");
        person(a.getWindow().getDecorView(), "张三", "100");
        row(a, "李四", "200");
        dateAndType(a, 2023, 4, 6, 5);
        save(a);

        a = Robolectric.buildActivity(AddRecordActivity.class).setup().get();
        click(a, R.id.send_gift);
        type(a, R.id.item_name_input, "寿宴");
        person(a.getWindow().getDecorView(), "王五", "50");
        row(a, "赵六", "60");
        // The row 错行 is added and then removed with its own delete button, so it must not reach
        // the server.
        row(a, "错行", "1");
        LinearLayout one = a.findViewById(R.id.add_one);
        one.getChildAt(one.getChildCount() - 1).findViewById(R.id.mx_delete).performClick();
        row(a, "钱七", "70");
        dateAndType(a, 2022, 11, 9, 3);
        save(a);

        JSONArray it = items();
        assertEquals(2, it.length());
        assertEquals("婚礼|结婚|2023-05-06|张三:100|李四:200", show(it.getJSONObject(0)));
        // Grid position 5 is saved as 结婚 and position 3 as 生日, and the given amounts come back
        // negated: 50 becomes -50.
        assertEquals("寿宴|生日|2022-12-09|王五:-50|赵六:-60|钱七:-70", show(it.getJSONObject(1)));
    }

    @Test
    public void emptyEventNameIsRefusedOnTheSpot() throws Exception {
        login();
        Activity a = Robolectric.buildActivity(AddRecordActivity.class).setup().get();
        person(a.getWindow().getDecorView(), "张三", "100");
        // Counting toasts before the click lets the last check prove exactly one toast appeared,
        // with no second message arriving later.
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.add_save);
        assertEquals("事件名称为空", ShadowToast.getTextOfLatestToast());
        // Waits and then runs delayed tasks, so any late finish or extra toast would already have
        // happened before the assertions.
        Thread.sleep(300);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertFalse(a.isFinishing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** An event made through the API, opened on the detail screen once it has loaded. */
    private Activity detail() throws Exception {
        login();
        // Creates the event directly: postData holds the event fields as JSON and mxList its three
        // rows.
        Api.call("addRecord", token, "postData", "{\"chose\":\"receive\",\"date\":\"2021-02-03\",\"type\":\"满月\",\"itemName\":\"满月酒\"}",
                "mxList", "{\"mxList\":[{\"mxName\":\"甲\",\"mxMoney\":\"10\"},{\"mxName\":\"乙\",\"mxMoney\":\"20\"},{\"mxName\":\"丙\",\"mxMoney\":\"30\"}]}");
        Intent i = new Intent().putExtra("itemId", items().getJSONObject(0).getString("itemId"));
        Activity d = Robolectric.buildActivity(ItemDetailActivity.class, i).setup().get();
        TextView name = d.findViewById(R.id.item_name);
        // The name view stays empty until the detail has loaded.
        Api.waitFor(() -> name.getText().length() > 0);
        return d;
    }

    @Test
    public void detailAddButtonAddsRowsToThatEvent() throws Exception {
        Activity d = detail();
        click(d, R.id.add);
        // The add button starts AddRecordActivity for a result; replaying that intent by hand must
        // prefill the event's name, date and category.
        Intent next = shadowOf(d).getNextStartedActivityForResult().intent;
        Activity a = Robolectric.buildActivity(AddRecordActivity.class, next).setup().get();
        assertEquals("满月酒", text(a, R.id.item_name_input));
        assertEquals("2021-02-03", text(a, R.id.date));
        assertEquals("满月", text(a, R.id.add_type_text));
        person(a.getWindow().getDecorView(), "丁", "40");
        save(a);
        JSONArray it = items();
        // Still one event: the new row 丁 is appended to the existing event instead of creating a
        // second record.
        assertEquals(1, it.length());
        assertEquals("满月酒|满月|2021-02-03|甲:10|乙:20|丙:30|丁:40", show(it.getJSONObject(0)));
    }

    @Test
    public void editSavesChangesAndDeletedRowInOneGo() throws Exception {
        Activity d = detail();
        click(d, R.id.edit);
        Intent next = shadowOf(d).getNextStartedActivityForResult().intent;
        Activity e = Robolectric.buildActivity(ItemEditActivity.class, next).setup().get();
        type(e, R.id.item_name_input, "百日宴席");
        // Month 0 is January, giving 2020-01-15; grid position 2 is saved as 百日宴.
        dateAndType(e, 2020, 0, 15, 2);
        LinearLayout one = e.findViewById(R.id.add_one);
        // 丙 is edited at index 2 before 乙 at index 1 is deleted, because the deletion shifts 丙
        // down to index 1; 甲 stays at index 0.
        type(one.getChildAt(2), R.id.mx_money_input, "33");
        one.getChildAt(1).findViewById(R.id.mx_delete).performClick();
        type(one.getChildAt(0), R.id.mx_money_input, "11");
        // One save carries the rename, the new date and category, both amount changes and the
        // deleted row.
        save(e);
        assertEquals("百日宴席|百日宴|2020-01-15|甲:11|丙:33", show(items().getJSONObject(0)));
    }
}
