/*
 * Exercises feed records end to end under Robolectric. One test writes a record on the create
 * screen with a food chosen through the picker, reads it on the detail screen, and edits and
 * deletes it from there; another checks that the create screen demands a meal kind. Two statistics
 * tests seed records directly through the create request, then open the statistics screen for a
 * date range and read the fragment behind a chosen pager page. A fresh sign-up and one pet come
 * before each test, and stored records are read back from the backend.
 */
package com.solvario.pfeed.activity;

import static com.solvario.pfeed.activity.PetScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.FeedFoodBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedRecordBean;
import com.solvario.pfeed.eventbus.FeedRecordStatReloadListEvent;
import com.solvario.pfeed.fragment.FeedRecordCategoryStatFragment;
import com.solvario.pfeed.fragment.FeedRecordFoodStatFragment;
import com.solvario.pfeed.net.request.CreateFeedRecord;
import com.solvario.pfeed.net.request.PetFeedRecordListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A feed record written on the create screen (foods from the food picker), then seen and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FeedRecordScreensTest {
    private Activity host;
    private PetBean pet;

    @Before
    public void signUp() {
        TestBackend.signUp("pets1");
        host = host();
        pet = pet("Bobo", 0);
    }

    private List<PetFeedRecordBean> records() {
        // Reads the pet's stored records back from the backend for the assertions.
        return call(new PetFeedRecordListRequest(pet.id, 1, 0, "", ""), PetFeedRecordListRequest.class).records;
    }

    @Test
    public void writeRecordThenSeeAndDeleteIt() {
        ActivityNavigator.openPetFeedRecordCreate(host, 0, pet, 0, 0);
        PetFeedRecordCreateActivity create = next(host, PetFeedRecordCreateActivity.class);
        ((ViewGroup) create.findViewById(R.id.kind_flowlayout)).getChildAt(1).performClick();

        click(create, R.id.foods_add_btn);
        // The add button starts the food picker for a result, and the test answers that request
        // itself instead of driving the picker.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(FoodSelectActivity.class.getName(), pick.getComponent().getClassName());
        FeedFoodBean beef = new FeedFoodBean();
        beef.id = 101;
        beef.title = "牛肉";
        ArrayList<FeedFoodBean> foods = new ArrayList<>();
        foods.add(beef);
        // Hands back one food, id 101, under the selectFoods extra with 4097 as the result code,
        // and the screen adds one editable food row for it.
        shadowOf(create).receiveResult(pick, 4097, new Intent().putExtra("selectFoods", foods));
        ViewGroup rows = create.findViewById(R.id.edit_foods_list_layout);
        ((EditText) rows.getChildAt(0).findViewById(R.id.volume_input)).setText("120");
        // One food row at 120 gives a total of 120 g, the same figure that is later stored as
        // food_total_weight.
        assertEquals("| 合计 120 g", ((TextView) create.findViewById(R.id.total_feed_weight)).getText().toString());
        click(create, R.id.ok_btn);

        PetFeedRecordBean record = records().get(0);
        assertEquals("午餐", record.kind);
        assertEquals(120, record.food_total_weight);

        ActivityNavigator.openPetFeedRecordDetail(host, record.id, pet);
        PetFeedRecordDetailActivity detail = next(host, PetFeedRecordDetailActivity.class);
        assertEquals("午餐", ((TextView) detail.findViewById(R.id.record_kind)).getText().toString());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.feed_food_items_div)).getChildCount());
        click(detail, R.id.edit_btn);
        // Edit opens the create screen in edit mode, which shows in its title, while the detail
        // screen stays open for the delete.
        assertEquals("编辑喂食记录", ((TextView) next(detail, PetFeedRecordCreateActivity.class).findViewById(R.id.action_bar_title)).getText().toString());
        click(detail, R.id.delete_btn);
        confirm();
        assertTrue(records().isEmpty());
        // Deleting the record also closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    /** The feed statistics' category tab: the records of the range summed per food category. */
    @Test
    public void statisticsCategoryTab() throws Exception {
        // The record and the range both use today's ISO date, so the record falls inside the
        // range.
        String today = java.time.LocalDate.now().toString();
        JSONArray foods = new JSONArray().put(new JSONObject().put("food_id", 101).put("volume", 150));
        call(new CreateFeedRecord(pet.id, foods, new JSONArray(), today, "", 0, null, false, "", 0, 0), CreateFeedRecord.class);
        ActivityNavigator.openPetFeedRecordStat(host, pet, 0, today, today);
        PetFeedRecordStatActivity stat = next(host, PetFeedRecordStatActivity.class);
        ((ViewPager) stat.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestBackend.settle();
        View tab = null;
        // Keeps the category fragment's view; if no such fragment is found, tab stays null and the
        // next assertion fails.
        for (Fragment f : stat.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedRecordCategoryStatFragment) tab = f.getView();
        }
        assertEquals("1", ((TextView) tab.findViewById(R.id.total_record_count)).getText().toString());
        assertTrue(((ViewGroup) tab.findViewById(R.id.food_category_div)).getChildCount() > 0);
    }

    /** The feed statistics' food tab: a range without supplements shows none of the range before. */
    @Test
    public void statisticsFoodTabFollowsTheRange() throws Exception {
        // Today's record carries a supplement (food 501, volume 2) and yesterday's has none, so
        // the two ranges differ in supplement rows.
        String today = java.time.LocalDate.now().toString(), yesterday = java.time.LocalDate.now().minusDays(1).toString();
        JSONArray foods = new JSONArray().put(new JSONObject().put("food_id", 101).put("volume", 150));
        JSONArray eggshell = new JSONArray().put(new JSONObject().put("food_id", 501).put("volume", 2));
        call(new CreateFeedRecord(pet.id, foods, eggshell, today, "", 0, null, false, "", 0, 0), CreateFeedRecord.class);
        call(new CreateFeedRecord(pet.id, foods, new JSONArray(), yesterday, "", 0, null, false, "", 0, 0), CreateFeedRecord.class);
        ActivityNavigator.openPetFeedRecordStat(host, pet, 0, today, today);
        PetFeedRecordStatActivity stat = next(host, PetFeedRecordStatActivity.class);
        ((ViewPager) stat.findViewById(R.id.view_pager)).setCurrentItem(2);
        TestBackend.settle();
        ViewGroup supplements = null;
        for (Fragment f : stat.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedRecordFoodStatFragment) supplements = f.getView().findViewById(R.id.nutritions_div);
        }
        assertEquals(1, supplements.getChildCount());
        // Reloading the open tab for yesterday alone, through the event bus, must replace the
        // supplement rows rather than add to them: 1 row before, 0 after.
        EventBus.getDefault().post(new FeedRecordStatReloadListEvent(yesterday, yesterday, 0));
        TestBackend.settle();
        assertEquals(0, supplements.getChildCount());
    }

    @Test
    public void recordNeedsMealKind() {
        ActivityNavigator.openPetFeedRecordCreate(host, 0, pet, 0, 0);
        click(next(host, PetFeedRecordCreateActivity.class), R.id.ok_btn);
        assertEquals("请选择喂食类型", ShadowToast.getTextOfLatestToast());
        assertTrue(records().isEmpty());
    }
}
