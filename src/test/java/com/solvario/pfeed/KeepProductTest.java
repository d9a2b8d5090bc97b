/*
 * Tests the pet-supplies screens: creating a product from its form, filtering the search screen by
 * keyword, and deleting a custom category after confirming. Setup goes through request objects via
 * data(...), and search(keyword) reads saved products back from the backend. Row lookup, tapping
 * and dialog confirmation come from the food and stock tests.
 */
package com.solvario.pfeed;

import static com.solvario.pfeed.FoodPickTest.row;
import static com.solvario.pfeed.CommunityCookbookTest.data;
import static com.solvario.pfeed.FoodStockTest.tap;
import static com.solvario.pfeed.FoodStockTest.tapDialogOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.solvario.pfeed.activity.CustomProductCategoryListActivity;
import com.solvario.pfeed.activity.KeepProductCreateActivity;
import com.solvario.pfeed.activity.MyKeepProductActivity;
import com.solvario.pfeed.activity.SearchKeepProductActivity;
import com.solvario.pfeed.model.KeepProductBean;
import com.solvario.pfeed.net.entity.MyKeepProductListRsp;
import com.solvario.pfeed.net.request.CreateKeepProductRecord;
import com.solvario.pfeed.net.request.KeepProductCategoryCreateRequest;
import com.solvario.pfeed.net.request.KeepProductSearchRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keep-products (pet supplies): create, search and custom categories against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KeepProductTest {

    static MyKeepProductListRsp search(String keyword) {
        // Runs the search request directly and casts its data to the list response. Callers take
        // the first record, which a unique title makes the saved one.
        return (MyKeepProductListRsp) data(new KeepProductSearchRequest(keyword));
    }

    @Test
    public void productIsCreatedWithTheFirstCategoryAndItsDates() throws Exception {
        TestBackend.signUp("囤货");
        MyKeepProductActivity list = Robolectric.buildActivity(MyKeepProductActivity.class, new Intent().putExtra("scope", "all")).setup().get();
        TestBackend.settle();
        tap(list, "添加物品");
        KeepProductCreateActivity create = TestBackend.follow(list);

        ((EditText) create.findViewById(R.id.title_input)).setText("冻干零食");
        create.findViewById(R.id.save_btn).performClick();
        // Saving with only a title is refused with this toast until an expiry date has been
        // chosen.
        assertEquals("请选择过期日期", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        create.findViewById(R.id.expire_date_div).performClick();
        TestBackend.settle();
        // The date picker is taken as the first fragment in the support manager, and ensure
        // accepts the date it proposes without changes.
        DialogFragment picker = (DialogFragment) create.getSupportFragmentManager().getFragments().get(0);
        picker.getDialog().findViewById(R.id.ensure).performClick();
        create.findViewById(R.id.save_btn).performClick();
        TestBackend.settle();

        assertTrue(create.isFinishing());
        KeepProductBean saved = search("冻干零食").records.get(0);
        // The fields the test never touched must carry the expected defaults: quantity 1, a
        // nonzero category and 30 days until expiry.
        assertEquals(1, saved.quantity);
        assertTrue(saved.category_id != 0);
        assertEquals(30, saved.expiring_days_count);
    }

    @Test
    public void searchShowsMatchingProducts() throws Exception {
        TestBackend.signUp("找东西");
        KeepProductBean p = new KeepProductBean();
        p.title = "猫砂";
        p.quantity = 3;
        p.unit = "袋";
        p.category_id = 1;
        p.product_date = "2024-01-01";
        p.expire_date = "2026-01-01";
        // The product is created through the request rather than the form, so only the search
        // screen is under test.
        data(new CreateKeepProductRecord(p));
        SearchKeepProductActivity s = Robolectric.buildActivity(SearchKeepProductActivity.class).setup().get();

        ((EditText) s.findViewById(R.id.keyword_input)).setText("猫");
        // The search runs from the text change plus settle, without any button being pressed.
        TestBackend.settle();
        assertNotNull(row(s.findViewById(R.id.listview), "猫砂"));
        ((EditText) s.findViewById(R.id.keyword_input)).setText("狗");
        TestBackend.settle();
        // A keyword that does not match must drop the row from the same list.
        assertNull(row(s.findViewById(R.id.listview), "猫砂"));
    }

    @Test
    public void customCategoryIsDeletedAfterConfirming() throws Exception {
        TestBackend.signUp("分类");
        data(new KeepProductCategoryCreateRequest("驱虫药"));
        CustomProductCategoryListActivity a = Robolectric.buildActivity(CustomProductCategoryListActivity.class).setup().get();
        TestBackend.settle();
        ListView list = a.findViewById(R.id.listview);

        // The delete button sits inside the bound row; the list is searched again afterwards to
        // confirm the row is gone.
        row(list, "驱虫药").findViewById(R.id.delete_btn).performClick();
        tapDialogOk();
        assertNull(row(list, "驱虫药"));
    }
}
