/*
 * Robolectric tests of a user's own cookbooks and their bills: the cookbook detail, choosing
 * cookbooks for a bill, bill statistics over date ranges, and the food stock's price sheet and
 * stock history. Data is made through app requests with the static helpers of
 * CommunityCookbookTest, while FoodPickTest and FoodStockTest supply row lookup, picker following
 * and tapping by label. Each test signs up a new user, seeds its data, then builds the screen with
 * Robolectric and checks views or the returned result.
 */
package com.solvario.pfeed;

import static com.solvario.pfeed.CommunityCookbookTest.cookbook;
import static com.solvario.pfeed.CommunityCookbookTest.find;
import static com.solvario.pfeed.CommunityCookbookTest.pet;
import static com.solvario.pfeed.FoodPickTest.picker;
import static com.solvario.pfeed.FoodPickTest.row;
import static com.solvario.pfeed.CommunityCookbookTest.data;
import static com.solvario.pfeed.FoodStockTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.peltatec.base.cache.Prefs;
import com.solvario.pfeed.activity.CookbookBillListActivity;
import com.solvario.pfeed.activity.CookbookBillStatActivity;
import com.solvario.pfeed.activity.CookbookDetailActivity;
import com.solvario.pfeed.activity.FoodStockBillActivity;
import com.solvario.pfeed.activity.MultiCookbookSelectListActivity;
import com.solvario.pfeed.activity.MyFoodStockActivity;
import com.solvario.pfeed.activity.NutritionStockRecordListActivity;
import com.solvario.pfeed.activity.PetCookbookListActivity;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.request.CookbookBillCreateRequest;
import com.solvario.pfeed.net.request.CreateInstockRecord;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;

/** My cookbook's detail, bills (cookbook choice, statistics) and the stock's price sheet and history. */
@RunWith(RobolectricTestRunner.class)
public class CookbookBillTest {

    @Test
    public void myCookbookDetailShowsItsFoodsAndCategories() throws Exception {
        TestBackend.signUp("花花主人");
        PetBean pet = pet(0, "花花");
        cookbook(pet, "花花的晚餐", false);
        // The pet goes to the list screen as an Intent extra named pet.
        PetCookbookListActivity list = Robolectric.buildActivity(PetCookbookListActivity.class, new Intent().putExtra("pet", pet)).setup().get();
        TestBackend.settle();

        // The row's detail_div, not the row itself, opens the detail.
        row(list.findViewById(R.id.listview), "花花的晚餐").findViewById(R.id.detail_div).performClick();
        CookbookDetailActivity detail = TestBackend.follow(list);
        View root = detail.getWindow().getDecorView();
        assertNotNull(find(root, "花花的晚餐"));
        assertNotNull(find(root, "花花"));
        assertNotNull(find(root, "牛肉"));
        // At least one category view must be built from the cookbook's foods.
        assertTrue(((android.view.ViewGroup) detail.findViewById(R.id.food_category_div)).getChildCount() > 0);
    }

    @Test
    public void billCookbooksAreChosenInTheMultiSelectList() throws Exception {
        TestBackend.signUp("记账");
        PetBean pet = pet(0, "点点");
        cookbook(pet, "早餐", false);
        // Only lunch's id is kept; breakfast stays in the list as a row that must not be chosen.
        int lunch = cookbook(pet, "午餐", false);
        CookbookBillListActivity bills = Robolectric.buildActivity(CookbookBillListActivity.class).setup().get();
        TestBackend.settle();
        tap(bills, "添加账单");
        MultiCookbookSelectListActivity select = picker(bills, MultiCookbookSelectListActivity.class);

        ListView list = select.findViewById(R.id.listview);
        // Each row's built view is searched for the title, so the test does not depend on row
        // order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), "午餐") != null) list.performItemClick(null, i, i);
        }
        // The button label carries the number picked, so 选好了(1) exists only after exactly one
        // pick.
        tap(select, "选好了(1)");

        // The result code and the cookbook_ids extra must both match, and the list must hold
        // lunch's id.
        assertEquals(4103, shadowOf(select).getResultCode());
        ArrayList<Integer> ids = (ArrayList<Integer>) shadowOf(select).getResultIntent().getSerializableExtra("cookbook_ids");
        assertEquals(lunch, (int) ids.get(0));
    }

    @Test
    public void billStatSumsTheRangeAndStartsWithTheSavedNoteChoice() throws Exception {
        TestBackend.signUp("统计");
        JsonArray ids = new JsonArray();
        ids.add(cookbook(pet(0, "团团"), "团团的账单食谱", false));
        data(new CookbookBillCreateRequest(ids, "本月账单", LocalDate.now().toString()));
        // The hide-note preference is saved before the screens open, so the stats screen starts
        // with notes hidden and its toggle offers 显示备注.
        Prefs.putBoolean(R.string.pref_food_price_hide_note, true);
        CookbookBillListActivity bills = Robolectric.buildActivity(CookbookBillListActivity.class).setup().get();
        TestBackend.settle();

        bills.findViewById(R.id.more_btn).performClick();
        CookbookBillStatActivity stat = TestBackend.follow(bills);
        // One bill was created, so the summary begins 累计1份账单.
        assertTrue(((TextView) stat.findViewById(R.id.bill_stat_info)).getText().toString().startsWith("累计1份账单"));
        assertEquals("显示备注", ((TextView) stat.findViewById(R.id.hide_note_text)).getText().toString());

        // the right button picks another range, and the bills of that range are loaded
        tap(stat, "选择日期");
        // range_all starts the range at 2000/01/01, as the label then shows; only the start date
        // is checked because the end varies.
        ShadowDialog.getLatestDialog().findViewById(R.id.range_all).performClick();
        TestBackend.settle();
        assertTrue(((TextView) stat.findViewById(R.id.bill_stat_date_range)).getText().toString().startsWith("账单日期: 2000/01/01 ~ "));
    }

    @Test
    public void billStatOfARangeWithoutBillsSaysSo() throws Exception {
        TestBackend.signUp("无账单");
        // This new user has no bills in 2001, so the screen opens a dialog saying the range is
        // empty.
        Intent it = new Intent().putExtra("beginDate", "2001-01-01").putExtra("endDate", "2001-12-31");
        Robolectric.buildActivity(CookbookBillStatActivity.class, it).setup();
        TestBackend.settle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前选择日期范围无账单记录"));
    }

    @Test
    public void stockPriceSheetHidesZeroPricesUntilAskedAndHistoryListsTheMoves() throws Exception {
        TestBackend.signUp("价格");
        // Food 101 is stocked with price 40 and food 103 without a price; 103 is the one shown as
        // 鸡胸肉 below.
        data(new CreateInstockRecord(new JSONArray("[{\"food_id\":101,\"volume\":1000,\"price\":40},{\"food_id\":103,\"volume\":500}]"),
                new JSONArray("[{\"food_id\":502,\"volume\":30}]"), "2024/5/1", true, false, ""));
        MyFoodStockActivity stock = Robolectric.buildActivity(MyFoodStockActivity.class).setup().get();
        TestBackend.settle();

        stock.findViewById(R.id.stock_amount_div).performClick();
        FoodStockBillActivity sheet = TestBackend.follow(stock);
        View foods = sheet.findViewById(R.id.food_list_div);
        assertNotNull(find(foods, "牛肉"));
        assertNull(find(foods, "鸡胸肉"));
        // hide_zero_wrap toggles the zero-priced rows back in, and the same foods view is searched
        // again.
        sheet.findViewById(R.id.hide_zero_wrap).performClick();
        assertNotNull(find(foods, "鸡胸肉"));

        ((android.view.ViewGroup) stock.findViewById(R.id.nutrition_stock_list_div)).getChildAt(0).performClick();
        NutritionStockRecordListActivity history = TestBackend.follow(stock);
        ListView moves = history.findViewById(R.id.listview);
        // The 入库 move is checked at row 1 of the history list.
        assertNotNull(find(moves.getAdapter().getView(1, null, moves), "入库"));
    }
}
