/*
 * Robolectric tests of the food price list and editor, cookbook bills and the keep-product list,
 * each starting from a newly signed-up account. Data is seeded with direct requests: an instock of
 * food 101, whose row the tests find by 牛肉, a cookbook through PetCookbookListTest's helpers, and
 * a keep product. Screens are opened through FoodTestSupport.open, and the results are checked
 * both on screen and by querying the backend. Where one screen starts another for a result, the
 * started intent is kept and the result is passed back by hand.
 */
package com.solvario.pfeed.activity;

import static com.solvario.pfeed.activity.FoodTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltatec.base.cache.Prefs;
import com.solvario.pfeed.R;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.entity.CookbookBillListRsp;
import com.solvario.pfeed.net.entity.FoodPriceListRsp;
import com.solvario.pfeed.net.entity.MyKeepProductListRsp;
import com.solvario.pfeed.net.request.CookbookBillListRequest;
import com.solvario.pfeed.net.request.CreateInstockRecord;
import com.solvario.pfeed.net.request.CreateKeepProductRecord;
import com.solvario.pfeed.net.request.GetKeepProductRecords;
import com.solvario.pfeed.net.request.GetUserFoodPrice;
import com.solvario.pfeed.utils.ActivityNavigator;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** MyPetFragment's price, bill and keep-product entries. */
@RunWith(RobolectricTestRunner.class)
public class PriceBillKeepTest {
    @Before
    public void signUp() throws Exception {
        TestBackend.signUp("food1");
    }

    /** Price management: the price list's right button opens the editor; a typed price is saved and shown. */
    @Test
    public void editsFoodPrice() throws Exception {
        // Stocks 500 of food 101 so the price screens have a beef row to edit.
        send(new CreateInstockRecord(items(101, 500), new JSONArray(), "2024/01/02", false, false, ""));
        FoodPriceActivity prices = open(FoodPriceActivity.class, ActivityNavigator::openFoodPrice);
        // The list's right button opens the editor, and the editor's right button saves.
        clickRight(prices);
        FoodPriceEditActivity edit = TestBackend.follow(prices);
        ((EditText) row(edit.findViewById(R.id.food_list_div), "牛肉").findViewById(R.id.price_input)).setText("60");
        clickRight(edit);

        // The backend holds 60 and the still-open price list shows ￥60, so the list refreshes once
        // the editor saves.
        assertEquals(60f, ((FoodPriceListRsp) send(new GetUserFoodPrice())).foods.get(0).price, 0.01f);
        assertNotNull(row(prices.findViewById(R.id.food_list_div), "￥60"));
    }

    /** Rule: the price calculator refuses a price over no volume and leaves the row's price as it was. */
    @Test
    public void priceCalculatorRefusesNoVolume() throws Exception {
        send(new CreateInstockRecord(items(101, 500), new JSONArray(), "2024/01/02", false, false, ""));
        FoodPriceActivity prices = open(FoodPriceActivity.class, ActivityNavigator::openFoodPrice);
        clickRight(prices);
        FoodPriceEditActivity edit = TestBackend.follow(prices);
        // The calculator icon opens a popup that works out a price from a price and a volume.
        click(row(edit.findViewById(R.id.food_list_div), "牛肉").findViewById(R.id.cal_icon));
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.price_input)).setText("30");
        ((EditText) popup.findViewById(R.id.volume_input)).setText("");
        click(popup.findViewById(R.id.ok_btn));
        // With no volume, ok is refused: the popup stays open and the row's price stays empty.
        assertTrue(popup.isShowing());
        assertEquals("", ((EditText) row(edit.findViewById(R.id.food_list_div), "牛肉").findViewById(R.id.price_input)).getText().toString());
    }

    /** Bills: a bill made from a chosen cookbook is listed and opens in its detail (sub-categories with their amount); deleting it empties the list. */
    @Test
    public void createsOpensAndDeletesBill() throws Exception {
        PetBean dog = PetCookbookListTest.pet("旺财");
        PetCookbookListTest.cookbook(dog, "牛肉餐", false, 101, 150);
        // The id list handed back as the chosen cookbooks.
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(PetCookbookListTest.cookbooks(dog).get(0).id);

        CookbookBillListActivity bills = open(CookbookBillListActivity.class, ActivityNavigator::openCookbookBillList);
        clickRight(bills);
        // Taking the intent off the queue lets the follow below reach the price editor, which is
        // started after the result arrives.
        Intent select = shadowOf(bills).getNextStartedActivity();
        // Hands the list screen a result with the chosen ids under cookbook_ids, without running
        // the selection screen.
        shadowOf(bills).receiveResult(select, 4103, new Intent().putIntegerArrayListExtra("cookbook_ids", ids));
        TestBackend.settle();
        // Peeked, not taken, so follow can open the editor and the intent can carry the editor's
        // result back.
        Intent priceIntent = shadowOf(bills).peekNextStartedActivity();
        FoodPriceEditActivity edit = TestBackend.follow(bills);
        // The editor starts with the chosen cookbook's title filled in.
        assertEquals("牛肉餐", ((EditText) edit.findViewById(R.id.title_input)).getText().toString());
        ((EditText) row(edit.findViewById(R.id.food_list_div), "牛肉").findViewById(R.id.price_input)).setText("60");
        clickRight(edit);
        // Passing the editor's result back to the list is what leads to the bill being created.
        shadowOf(bills).receiveResult(priceIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TestBackend.settle();

        assertEquals(1, ((CookbookBillListRsp) send(new CookbookBillListRequest(1))).bills.size());
        // The detail screen is the next one the list started.
        CookbookBillDetailActivity detail = TestBackend.follow(bills);
        assertEquals("牛肉餐", ((TextView) detail.findViewById(R.id.cookbook_title)).getText().toString());
        assertEquals("隐藏备注", ((TextView) detail.findViewById(R.id.hide_note_text)).getText().toString());
        // 60 typed for beef and 150 g in the cookbook give ￥9: 60 × 150 / 1000.
        assertEquals("红肉 | 100% | ￥9/150 g | ", TestBackend.text(detail.findViewById(R.id.sub_category_div)));
        // The detail's right button deletes the bill after the confirm dialog.
        clickRight(detail);
        clickInDialog(com.peltatec.base.R.id.dialog_ok_btn);
        assertEquals(0, ((CookbookBillListRsp) send(new CookbookBillListRequest(1))).bills.size());
    }

    /**
     * Builds and sends one keep product (2 of them, expiring far ahead) and returns the bean that
     * was sent, not a reply.
     */
    static KeepProductBean product(String title) {
        KeepProductBean p = new KeepProductBean();
        p.title = title;
        p.category_id = 1;
        p.unit = "袋";
        p.quantity = 2;
        p.expire_date = "2099-01-01";
        p.expiring_days_count = 30;
        send(new CreateKeepProductRecord(p));
        return p;
    }

    /**
     * Counts the first page of records in a scope such as current or used.
     */
    static int count(String scope) {
        return ((MyKeepProductListRsp) send(new GetKeepProductRecords(1, scope, "create_desc", 0))).records.size();
    }

    /** Keep products: the keep-product list shows a product under the totals of all categories; its popup marks it used. */
    @Test
    public void marksKeepProductUsed() throws Exception {
        product("猫砂");
        MyKeepProductActivity list = open(MyKeepProductActivity.class, host -> ActivityNavigator.openMyKeepProduct(host, "current"));
        ListView rows = list.findViewById(R.id.listview);
        // Position 0 is the stats row: 1 record, with the product's quantity of 2.
        assertEquals("共 1 条记录 丨 总数 2 个", ((TextView) PetScreens.row(rows, 0).findViewById(R.id.stat_info)).getText().toString());
        android.view.View row = row(rows, "猫砂");
        // row returns a child view, so its list position is its child index plus the first visible
        // position.
        rows.performItemClick(row, rows.indexOfChild(row) + rows.getFirstVisiblePosition(), 0);
        TestBackend.settle();
        // Marking the product used needs the confirm dialog too; afterwards it moves from current
        // to used.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.update_used_btn));
        clickInDialog(com.peltatec.base.R.id.dialog_ok_btn);
        assertEquals(0, count("current"));
        assertEquals(1, count("used"));
    }

    /** Rule: the chosen sort is kept under the preference resource key for the next visit. */
    @Test
    public void keepsChosenSort() throws Exception {
        MyKeepProductActivity list = open(MyKeepProductActivity.class, host -> ActivityNavigator.openMyKeepProduct(host, "current"));
        click(list.findViewById(R.id.sort_spinner));
        // Picking the fifth sort option stores title_asc.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        TestBackend.settle();
        assertEquals("title_asc", Prefs.getString(R.string.pref_keep_product_list_sort, ""));
    }
}
