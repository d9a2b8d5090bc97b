/*
 * Robolectric tests of the stock screens, run against the in-process backend through TestBackend
 * and FoodTestSupport. Before each test, a freshly signed-up user stocks in 500 of food 101 and
 * 300 of food 103. Each test opens a screen the way ActivityNavigator opens it from a host
 * activity, acts on its views, and then checks both what the screen shows and the stock read back
 * from the backend with GetFoodStocks.
 */
package com.solvario.pfeed.activity;

import static com.solvario.pfeed.activity.FoodTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.FoodStockBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.entity.FoodStockIndexRsp;
import com.solvario.pfeed.net.request.CreateInstockRecord;
import com.solvario.pfeed.net.request.CreateOutstockRecord;
import com.solvario.pfeed.net.request.GetFoodStocks;
import com.solvario.pfeed.utils.ActivityNavigator;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The stock sub-area reached from MyPetFragment's "my stock" entry: stock-out, statistics, days left, a food's records. */
@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {
    /**
     * Runs before every test, so each test starts with a new account and the same two stocked
     * foods. No stock is carried over from an earlier test.
     */
    @Before
    public void signUpWithStock() throws Exception {
        TestBackend.signUp("food1");
        send(new CreateInstockRecord(items(101, 500, 103, 300), new JSONArray(), "2024/01/02", false, false, ""));
    }

    /**
     * Looks up the current stock on the backend and picks the food with this id, returning null
     * when no entry matches.
     */
    static FoodStockBean stock(int foodId) {
        for (FoodStockBean f : ((FoodStockIndexRsp) send(new GetFoodStocks(false))).foods) if (f.food_id == foodId) return f;
        return null;
    }

    /**
     * Returns the container whose direct children are the per-food rows that row() searches by
     * their visible text.
     */
    private LinearLayout outstockRows() throws Exception {
        OutstockRecordCreateActivity create = open(OutstockRecordCreateActivity.class, ActivityNavigator::openOutstockRecordCreate);
        return create.findViewById(R.id.edit_foods_list_layout);
    }

    /** Stock-out: a typed amount leaves the stock, and the toast names a stock-out. */
    @Test
    public void stockOutTakesTypedAmount() throws Exception {
        LinearLayout rows = outstockRows();
        ((EditText) row(rows, "牛肉").findViewById(R.id.volume_input)).setText("200");
        // The rows' context is the stock-out screen itself, so its OK button can be reached
        // without keeping a reference to the activity.
        click(((android.app.Activity) rows.getContext()).findViewById(R.id.ok_btn));
        assertEquals("出库清单提交成功", ShadowToast.getTextOfLatestToast());
        // 500 − 200 leaves 300 of food 101, while food 103 keeps its 300.
        assertEquals(300, stock(101).volume);
        assertEquals(300, stock(103).volume);
    }

    /** Rule: more than the stock is clamped to the stock; the emptied food shows on my stock once 0 stock is shown. */
    @Test
    public void stockOutIsClampedToStock() throws Exception {
        LinearLayout rows = outstockRows();
        ((EditText) row(rows, "鸡胸肉").findViewById(R.id.volume_input)).setText("800");
        // The toast appears as soon as the amount is typed, before anything is submitted, and
        // names the 300 in stock.
        assertEquals("输入数量不能大于库存数量: 300", ShadowToast.getTextOfLatestToast());
        click(((android.app.Activity) rows.getContext()).findViewById(R.id.ok_btn));
        // The 800 was clamped to the 300 in stock, so 300 − 300 leaves 0.
        assertEquals(0, stock(103).volume);
        assertEquals(500, stock(101).volume);

        MyFoodStockActivity mine = open(MyFoodStockActivity.class, ActivityNavigator::openMyFoodStock);
        LinearLayout foods = mine.findViewById(R.id.food_stock_list_div);
        // At first only food 101 is listed, because the emptied food appears only after the right
        // action-bar text is tapped.
        assertEquals(1, foods.getChildCount());
        clickRight(mine);
        assertTrue(TestBackend.text(row(foods, "鸡胸肉")).contains("| 0 g | "));
    }

    /** Stock statistics show the count and weight of the stock. */
    @Test
    public void statShowsTotals() throws Exception {
        FoodStockStatActivity stat = open(FoodStockStatActivity.class, ActivityNavigator::openFoodStockStat);
        assertEquals("2", ((TextView) stat.findViewById(R.id.total_food_count)).getText().toString());
        // Two foods were stocked in, and 500 + 300 gives the 800 shown.
        assertEquals("800", ((TextView) stat.findViewById(R.id.total_stock_weight)).getText().toString());
    }

    /** Stock records: a food's record list shows its stock-in. */
    @Test
    public void foodRecordsListStockIn() throws Exception {
        FoodStockBean beef = stock(101);
        FoodStockRecordListActivity records = open(FoodStockRecordListActivity.class, host -> ActivityNavigator.openFoodStockRecordList(host, beef));
        assertNotNull(row(records.findViewById(R.id.listview), "入库"));
        assertEquals("牛肉", ((TextView) records.findViewById(R.id.title)).getText().toString());
    }

    /** Remaining days: after a cookbook is chosen the days the stock lasts are shown per food (an emptied stock row stays). */
    @Test
    public void remainDaysForChosenCookbook() throws Exception {
        // Empties food 103 before the screen opens, so the check below can show that its row
        // stays.
        send(new CreateOutstockRecord(items(103, 300), new JSONArray(), "2024/01/03", ""));
        PetBean dog = PetCookbookListTest.pet("旺财");
        // The cookbook uses 100 of food 101, so the 500 in stock gives the 5 days checked below.
        PetCookbookListTest.cookbook(dog, "牛肉餐", false, 101, 100);
        int cookbookId = PetCookbookListTest.cookbooks(dog).get(0).id;
        FoodStockRemainDaysActivity remain = open(FoodStockRemainDaysActivity.class, ActivityNavigator::openFoodStockRemainDays);
        // The screen opens a dialog by itself as it starts, and confirming it starts the cookbook
        // picker.
        clickInDialog(com.peltatec.base.R.id.dialog_ok_btn);
        Intent select = shadowOf(remain).getNextStartedActivity();
        assertEquals(MultiCookbookSelectListActivity.class.getName(), select.getComponent().getClassName());
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(cookbookId);
        // Delivers the picker's result as if this one cookbook had been chosen. The settle that
        // follows lets the load this triggers come back before the assertions.
        shadowOf(remain).receiveResult(select, 0x1007, new Intent().putIntegerArrayListExtra("cookbook_ids", ids));
        TestBackend.settle();
        assertEquals("牛肉餐", ((TextView) remain.findViewById(R.id.cookbook_title)).getText().toString());
        assertTrue(TestBackend.text(row(remain.findViewById(R.id.cookbook_items_layout), "牛肉")).contains("5天"));
        assertEquals(0, stock(103).volume);
    }
}
