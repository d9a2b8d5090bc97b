/*
 * Covers feed schedules built on a seven-day cookbook holding 700 g of one food, which each test's
 * setup creates for a fresh pet. One test makes a schedule from the current-schedule screen by
 * picking that cookbook and a start date, then checks the screen that splits it over days. Another
 * seeds a schedule directly and feeds a meal from it. The picker's key handling and the create
 * screen's demand for a cookbook are tested too.
 */
package com.solvario.pfeed.activity;

import static com.solvario.pfeed.activity.PetScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.request.CreateCookbookRequest;
import com.solvario.pfeed.net.request.CreateFeedSchedule;
import com.solvario.pfeed.net.request.PetFeedScheduleListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The current feed schedule (a meal fed from it), a schedule made from a cookbook, and its split over days and meals. */
@RunWith(RobolectricTestRunner.class)
public class FeedScheduleScreensTest {
    private Activity host;
    private PetBean pet;
    private int cookbookId;

    @Before
    public void signUp() throws Exception {
        TestBackend.signUp("pets1");
        host = host();
        pet = pet("Bobo", 0);
        JSONArray foods = new JSONArray().put(new JSONObject().put("food_id", 101).put("volume", 700));
        // The 700 g spread over the cookbook's 7 days gives the 100g per day that the create
        // screen shows later.
        cookbookId = call(new CreateCookbookRequest(pet.id, "一周食谱", foods, new JSONArray(), "", null, false, 0, 7f, 0, 0, 0),
                CreateCookbookRequest.class).cookbook_id;
    }

    /**
     * Counts the pet's schedules stored in the backend.
     */
    private int schedules() {
        return call(new PetFeedScheduleListRequest(pet.id, 1), PetFeedScheduleListRequest.class).schedules.size();
    }

    @Test
    public void createScheduleFromCookbookThenSeeItsSplit() {
        ActivityNavigator.openFeedScheduleCurrent(host, pet);
        FeedScheduleCurrentActivity current = next(host, FeedScheduleCurrentActivity.class);
        // With no current schedule the screen offers a choice, and the test takes the option to
        // create one.
        choose("去创建");
        FeedScheduleCreateActivity create = next(current, FeedScheduleCreateActivity.class);

        click(create, R.id.select_cookbook_title);
        // Peek leaves the started intent queued so next can still open the picker, and the intent
        // is kept to route the picker's result back.
        Intent pick = shadowOf(create).peekNextStartedActivityForResult().intent;
        CookbookSelectListActivity cookbooks = next(create, CookbookSelectListActivity.class);
        ListView rows = cookbooks.findViewById(R.id.listview);
        rows.performItemClick(row(rows, 0), 0, 0);
        // The picker's own result code and intent are passed to the create screen, as the system
        // would pass them on return.
        shadowOf(create).receiveResult(pick, shadowOf(cookbooks).getResultCode(), shadowOf(cookbooks).getResultIntent());
        assertEquals("7", ((TextView) create.findViewById(R.id.cookbook_days_count)).getText().toString());
        assertEquals("100g", ((TextView) create.findViewById(R.id.feed_perday_weight)).getText().toString());

        LocalDate today = LocalDate.now();
        click(create, R.id.begin_date);
        // Months are passed zero-based, so March goes in as 2.
        create.onDateSelected(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        tapRight(create);
        assertEquals(1, schedules());

        FeedScheduleAssignActivity assign = next(create, FeedScheduleAssignActivity.class);
        assertEquals("共7天", ((TextView) assign.findViewById(R.id.days_count)).getText().toString());
    }

    @Test
    public void currentScheduleListsItsMeals() {
        LocalDate today = LocalDate.now();
        // Meals 1 and 3 on each of three days, today through today + 2, give 3 × 2 = 6 meal rows.
        call(new CreateFeedSchedule(pet.id, cookbookId, "1,3", today.toString(), today.plusDays(2).toString()), CreateFeedSchedule.class);
        ActivityNavigator.openFeedScheduleCurrent(host, pet);
        FeedScheduleCurrentActivity current = next(host, FeedScheduleCurrentActivity.class);
        ListView meals = current.findViewById(R.id.listview);
        // Header and footer views are subtracted so that only meal rows count.
        assertEquals(6, meals.getAdapter().getCount() - meals.getFooterViewsCount() - meals.getHeaderViewsCount());
        assertTrue(((TextView) current.findViewById(R.id.date_range)).getText().toString().contains(today.toString()));
        // Tapping a meal's status opens the record screen to feed it, and saving closes that
        // screen.
        row(meals, 0).findViewById(R.id.status).performClick();
        PetFeedRecordCreateActivity record = next(current, PetFeedRecordCreateActivity.class);
        click(record, R.id.ok_btn);
        assertTrue(record.isFinishing());
        // A new current screen is opened to read the fed status from fresh data, while the older
        // one is still used for the calendar tab.
        ActivityNavigator.openFeedScheduleCurrent(host, pet);
        meals = (ListView) next(host, FeedScheduleCurrentActivity.class).findViewById(R.id.listview);
        assertEquals("已喂食", ((TextView) row(meals, 0).findViewById(R.id.status)).getText().toString());
        click(current, R.id.calendar_tab_btn);
        assertTrue(((android.view.ViewGroup) current.findViewById(R.id.calendar_layout)).getChildCount() > 1);
    }

    /** The cookbook picker's loading footer is no row: the down key stays on the last cookbook and confirm picks it. */
    @Test
    public void pickerFooterIsNoCookbook() {
        ActivityNavigator.openFeedScheduleCreate(host, pet);
        FeedScheduleCreateActivity create = next(host, FeedScheduleCreateActivity.class);
        click(create, R.id.select_cookbook_title);
        CookbookSelectListActivity cookbooks = next(create, CookbookSelectListActivity.class);
        ListView rows = cookbooks.findViewById(R.id.listview);
        rows.requestFocus();
        // Sends down and then enter, each as a press and a release; with one cookbook, down must
        // not move onto the loading footer, so enter picks the cookbook.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            rows.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            rows.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("一周食谱", ((CookbookBean) shadowOf(cookbooks).getResultIntent().getSerializableExtra("cookbook")).title);
    }

    @Test
    public void scheduleNeedsCookbook() {
        ActivityNavigator.openFeedScheduleCreate(host, pet);
        tapRight(next(host, FeedScheduleCreateActivity.class));
        assertEquals("请选择喂食食谱", ShadowToast.getTextOfLatestToast());
        // Nothing is stored when the cookbook is missing.
        assertEquals(0, schedules());
    }
}
