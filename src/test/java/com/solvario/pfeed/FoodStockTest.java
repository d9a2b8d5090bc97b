/*
 * Covers the stock screens: an in-stock record from picked foods, opening the out-stock form,
 * deleting an in-stock record after a refusal, and editing a stock volume. Starting state is
 * created and stock is read through request objects via data(...), while the screens are driven by
 * clicks. Each check can therefore compare what a screen shows with what the backend reports. tap,
 * tapDialogOk and emptyHint are reused by other test classes.
 */
package com.solvario.pfeed;

import static com.solvario.pfeed.CommunityCookbookTest.data;
import static com.solvario.pfeed.CommunityCookbookTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solvario.pfeed.activity.EditFoodStockActivity;
import com.solvario.pfeed.activity.InstockRecordCreateActivity;
import com.solvario.pfeed.activity.InstockRecordListActivity;
import com.solvario.pfeed.activity.MyFoodStockActivity;
import com.solvario.pfeed.activity.OutstockRecordCreateActivity;
import com.solvario.pfeed.activity.OutstockRecordListActivity;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.net.entity.FoodStockIndexRsp;
import com.solvario.pfeed.net.request.CreateInstockRecord;
import com.solvario.pfeed.net.request.CreateOutstockRecord;
import com.solvario.pfeed.net.request.GetFoodStocks;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The stock sub-area (stock overview, in/out records, stock editing) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FoodStockTest {

    static void tap(Activity a, String text) {
        // Clicks whatever view in the activity's window TestBackend.click finds by this text.
        TestBackend.click(a.getWindow().getDecorView(), text);
    }

    static void tapDialogOk() {
        // Presses OK on the most recent dialog, whose button id comes from the base library's
        // layout. It then settles so the action it starts finishes before the next check.
        ShadowDialog.getLatestDialog().findViewById(com.peltatec.base.R.id.dialog_ok_btn).performClick();
        TestBackend.settle();
    }

    static float stockOf(String title) {
        // Reads the stock list through the request rather than the screen, and returns the volume
        // of the first food whose title matches.
        for (com.solvario.pfeed.model.FoodStockBean f : ((FoodStockIndexRsp) data(new GetFoodStocks(false))).foods) {
            if (f.title.equals(title)) return f.volume;
        }
        // -1 when no stock entry has this title.
        return -1;
    }

    static void instock(int foodId, int grams) throws Exception {
        // Builds a one-food in-stock record. For example, instock(101, 500) sends
        // [{"food_id":101,"volume":500}] with an empty second array and fixed remaining arguments.
        data(new CreateInstockRecord(new JSONArray("[{\"food_id\":" + foodId + ",\"volume\":" + grams + "}]"), new JSONArray(), "2024/5/1", false, false, ""));
    }

    static MyFoodStockActivity myStock() {
        MyFoodStockActivity a = Robolectric.buildActivity(MyFoodStockActivity.class).setup().get();
        // Lets the overview's first load finish before a test clicks on it.
        TestBackend.settle();
        return a;
    }

    @Test
    public void instockFromPickedFoodsShowsInTheStock() throws Exception {
        TestBackend.signUp("仓管");
        MyFoodStockActivity stock = myStock();
        stock.findViewById(R.id.instock_btn).performClick();
        InstockRecordListActivity list = TestBackend.follow(stock);
        tap(list, "添加入库");
        InstockRecordCreateActivity create = TestBackend.follow(list);

        create.findViewById(R.id.foods_add_btn).performClick();
        // The food picker is never run: its pending request is taken here and answered with a
        // hand-built result.
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        FeedFoodBean beef = new FeedFoodBean();
        beef.id = 101;
        beef.title = "牛肉";
        beef.unit = "g";
        ArrayList<FeedFoodBean> picked = new ArrayList<>();
        picked.add(beef);
        // Result code 4097 with a selectFoods list is what the form accepts from its food picker.
        // Food 101 is read back under the title 牛肉.
        shadowOf(create).receiveResult(picker.intent, 4097, new Intent().putExtra("selectFoods", picked));
        ((EditText) create.findViewById(R.id.volume_input)).setText("500");
        create.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();

        assertTrue(create.isFinishing());
        // The backend is checked before the screens, so a failure here points at saving rather
        // than at the refresh.
        assertEquals(500, stockOf("牛肉"), 0);
        // both open screens reloaded through their refresh events
        assertNotNull(find(stock.getWindow().getDecorView(), "牛肉"));
        assertNotNull(find(stock.getWindow().getDecorView(), "500 g"));
        // The record list opened earlier must no longer show its empty hint.
        assertNull(emptyHint(list));
    }

    /** The empty hint of a list screen when it is shown, else null. */
    static View emptyHint(Activity a) {
        View empty = a.findViewById(R.id.empty_div);
        // Returns the view itself, so callers assert non-null when it is shown and null when it is
        // hidden.
        return empty.getVisibility() == View.VISIBLE ? empty : null;
    }

    @Test
    public void outstockListOpensTheCreateScreenOnlyFromItsRightButton() throws Exception {
        TestBackend.signUp("出库员");
        MyFoodStockActivity stock = myStock();
        stock.findViewById(R.id.outstock_btn).performClick();
        OutstockRecordListActivity list = TestBackend.follow(stock);
        // Opening the list alone must not start any other screen.
        assertNull(shadowOf(list).getNextStartedActivity());

        tap(list, "添加出库");
        // The check is that follow obtains the create screen after the right-hand button is
        // tapped.
        OutstockRecordCreateActivity created = TestBackend.follow(list);
    }

    @Test
    public void refusedInstockDeleteIsRetriedAfterConfirming() throws Exception {
        TestBackend.signUp("删除者");
        instock(101, 500);
        // 500 go in and then 300 go out of the same food, so part of the in-stock record has
        // already left stock, which makes the first delete get refused.
        data(new CreateOutstockRecord(new JSONArray("[{\"food_id\":101,\"volume\":300}]"), new JSONArray(), "2024/5/2", ""));
        InstockRecordListActivity list = Robolectric.buildActivity(InstockRecordListActivity.class).setup().get();
        TestBackend.settle();

        android.widget.ListView rows = list.findViewById(R.id.listview);
        // Row 0 is the only in-stock record; its delete icon is clicked on a freshly bound view.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_icon).performClick();
        tapDialogOk();
        // the stand-in refuses (part of it went out); its message is asked about, and OK forces it
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该入库记录的部分食材已出库，删除后库存将按0计算，确定删除吗？"));
        // The second OK confirms the forced delete. The stock check then accepts 0 or below rather
        // than one exact value.
        tapDialogOk();

        assertNotNull(emptyHint(list));
        assertTrue(stockOf("牛肉") <= 0);
    }

    @Test
    public void editedStockIsSavedFromTheRightButton() throws Exception {
        TestBackend.signUp("盘点员");
        // Food 103 is the one listed under the title 鸡胸肉, as the check at the end relies on.
        instock(103, 800);
        MyFoodStockActivity stock = myStock();
        stock.findViewById(R.id.edit_btn).performClick();
        EditFoodStockActivity edit = TestBackend.follow(stock);

        ((EditText) edit.findViewById(R.id.volume_input)).setText("650");
        // The save action is found by its label. The overview opened earlier must show the new
        // volume afterwards.
        tap(edit, "更新库存");

        assertTrue(edit.isFinishing());
        assertEquals(650, stockOf("鸡胸肉"), 0);
        assertNotNull(find(stock.getWindow().getDecorView(), "650 g"));
    }
}
