/*
 * Exercises the food and supplement pickers, keyword search over foods, the custom-supplement form
 * and the food request form. Each test signs up a fresh user first. The static helpers are shared
 * with other test classes: picker builds the screen an activity started for a result, row finds a
 * list row by its text, and returnResult passes a finished picker's result back. picker only peeks
 * at the pending request, so returnResult can later consume that same request with get.
 */
package com.solvario.pfeed;

import static com.solvario.pfeed.CommunityCookbookTest.find;
import static com.solvario.pfeed.FoodStockTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvario.pfeed.activity.CookbookFoodApplyActivity;
import com.solvario.pfeed.activity.CustomNutritionCreateActivity;
import com.solvario.pfeed.activity.FoodSearchActivity;
import com.solvario.pfeed.activity.FoodSelectActivity;
import com.solvario.pfeed.activity.InstockRecordCreateActivity;
import com.solvario.pfeed.activity.NutritionSelectActivity;
import com.solvario.pfeed.model.FeedFoodBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Picking foods and supplements, searching foods, custom supplements and food requests. */
@RunWith(RobolectricTestRunner.class)
public class FoodPickTest {

    /** Starts the picker that `from` opened for a result, from the intent it made. */
    static <T extends Activity> T picker(Activity from, Class<T> cls) {
        // peek leaves the request pending so returnResult can take it later. Using picker and then
        // returnResult on one request relies on that order.
        Intent it = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Fails at once if the click started some other screen than the expected class.
        assertEquals(cls.getName(), it.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, it).setup().get();
        TestBackend.settle();
        return a;
    }

    /** Row `title` of a food list, bound by its adapter (headers included). */
    static View row(ListView list, String title) {
        // Every position, headers included, is bound afresh with a null convertView. The returned
        // view is therefore a new view built by the adapter, not the one on screen, though clicks
        // on it still reach the adapter's listeners.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (find(v, title) != null) return v;
        }
        // Null when no row contains the text, which lets tests assert that an entry is absent.
        return null;
    }

    /** Hands the picker's result back to the screen that opened it. */
    static void returnResult(Activity from, Activity picker) {
        // Consumes the request the picker was started with, so it is meant to be called once per
        // started picker.
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void supplementPickedInTheListComesBackToTheInstockForm() throws Exception {
        TestBackend.signUp("补充剂");
        InstockRecordCreateActivity create = Robolectric.buildActivity(InstockRecordCreateActivity.class).setup().get();
        TestBackend.settle();
        create.findViewById(R.id.nutritions_add_btn).performClick();
        NutritionSelectActivity pick = picker(create, NutritionSelectActivity.class);

        row(pick.findViewById(R.id.food_listview), "鱼油胶囊").findViewById(R.id.food_select_icon).performClick();
        tap(pick, "选好了");

        // The picker's exact result code is checked before it is forwarded, since returnResult
        // passes it on unchanged.
        assertEquals(4098, shadowOf(pick).getResultCode());
        returnResult(create, pick);
        assertNotNull(find(create.findViewById(R.id.nutritions_foods_layout), "鱼油胶囊"));
    }

    @Test
    public void customSupplementIsCreatedAndTheOpenListReloads() throws Exception {
        TestBackend.signUp("自定义");
        NutritionSelectActivity pick = Robolectric.buildActivity(NutritionSelectActivity.class).setup().get();
        TestBackend.settle();
        ListView list = pick.findViewById(R.id.food_listview);
        list.getAdapter().getView(0, null, list).performClick(); // the "not found, add your own" header
        // Checked absent before creation, so the later check shows that the open list reloaded
        // rather than already holding the row.
        assertNull(row(list, "自制骨粉"));
        CustomNutritionCreateActivity create = TestBackend.follow(pick);

        create.findViewById(R.id.ok_btn).performClick();
        // Submitting with an empty name shows this toast and leaves the form open.
        assertEquals("请填写营养剂名称哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.title_input)).setText("自制骨粉");
        ((EditText) create.findViewById(R.id.attr_ca_input)).setText("300");
        create.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();

        assertTrue(create.isFinishing());
        // The same ListView taken before the form opened is searched, so the new row must come
        // from that list refreshing itself.
        assertNotNull(row(list, "自制骨粉"));
    }

    @Test
    public void searchFiltersTheFoodsAndReturnsTheSelection() throws Exception {
        TestBackend.signUp("搜索者");
        FoodSelectActivity select = Robolectric.buildActivity(FoodSelectActivity.class).setup().get();
        TestBackend.settle();
        select.findViewById(R.id.search_div).performClick();
        FoodSearchActivity search = picker(select, FoodSearchActivity.class);

        ((EditText) search.findViewById(R.id.keyword_input)).setText("鸡");
        // No search button is pressed; the list is expected to filter from the text change alone.
        ListView list = search.findViewById(R.id.food_listview);
        assertNotNull(row(list, "鸡胸肉"));
        assertNull(row(list, "牛肉"));
        // The select icon is clicked on a freshly bound row, and the selection is then read back
        // from the result rather than from the list.
        row(list, "鸡胸肉").findViewById(R.id.food_select_icon).performClick();
        search.findViewById(R.id.select_finish_div).performClick();

        assertEquals(4100, shadowOf(search).getResultCode());
        // The result carries the chosen foods as a serializable ArrayList under selectFoods, which
        // is the shape this unchecked cast assumes.
        ArrayList<FeedFoodBean> chosen = (ArrayList<FeedFoodBean>) shadowOf(search).getResultIntent().getSerializableExtra("selectFoods");
        assertEquals("鸡胸肉", chosen.get(0).title);
    }

    @Test
    public void foodRequestNeedsANameAndIsSent() throws Exception {
        TestBackend.signUp("申请人");
        FoodSearchActivity search = Robolectric.buildActivity(FoodSearchActivity.class).setup().get();
        search.findViewById(R.id.apply_food_btn).performClick();
        CookbookFoodApplyActivity apply = TestBackend.follow(search);

        apply.findViewById(R.id.submit).performClick();
        // An empty food name is rejected with a toast before the form finishes.
        assertEquals("食物名称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.food_name_edit)).setText("鹿肉");
        apply.findViewById(R.id.pet_cat_text).performClick();
        apply.findViewById(R.id.submit).performClick();
        TestBackend.settle();
        // The success toast is read only after settle, once the submit has been answered.
        assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
    }
}
