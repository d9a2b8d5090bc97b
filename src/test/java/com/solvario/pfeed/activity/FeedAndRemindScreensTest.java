/*
 * Exercises the pet feeding and reminder screens against the in-process backend. Each test seeds
 * data through the app's own request classes with call, then opens a screen through
 * ActivityNavigator from a bare host Activity with open. It drives that screen's views directly
 * and checks either the text on screen or the server's data read back with another request. Setup
 * grants calendar permissions and registers DeviceCalendar as the calendar provider, so screens
 * that write reminders into the device calendar work in-process. schedule and record build the
 * shared fixtures, all dated today: a cookbook with one food, a feed schedule over it, and feed
 * records.
 */
package com.solvario.pfeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvario.pfeed.R;
import com.solvario.pfeed.fragment.FeedRecordFoodStatFragment;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.EventRemindBean;
import com.solvario.pfeed.model.FeedScheduleFoodBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPercentageBean;
import com.solvario.pfeed.model.PetFeedRecordBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.CreateCookbookRsp;
import com.solvario.pfeed.net.entity.CreateFeedScheduleRsp;
import com.solvario.pfeed.net.entity.EventRemindListRsp;
import com.solvario.pfeed.net.entity.FeedScheduleDetailRsp;
import com.solvario.pfeed.net.entity.PetCreateRsp;
import com.solvario.pfeed.net.entity.PetFeedPercentageListRsp;
import com.solvario.pfeed.net.entity.WeightIndexRsp;
import com.solvario.pfeed.net.request.CreateCookbookRequest;
import com.solvario.pfeed.net.request.CreateFeedRecord;
import com.solvario.pfeed.net.request.CreateFeedSchedule;
import com.solvario.pfeed.net.request.CreatePetEventRemind;
import com.solvario.pfeed.net.request.CustomFeedPercentageList;
import com.solvario.pfeed.net.request.EventRemindList;
import com.solvario.pfeed.net.request.WeightRecordsRequest;
import com.solvario.pfeed.net.request.GetFeedSchedule;
import com.solvario.pfeed.net.request.PetCreateRequest;
import com.solvario.pfeed.net.request.RecommendFeedPercentageCopy;
import com.solvario.pfeed.utils.ActivityNavigator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The pets2 screens (calories, ratios, plans, schedules, feed records and statistics, event
 * records, reminders) against the backend stand-in, opened the way the pet list opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAndRemindScreensTest {
    /**
     * Created fresh for each test in setup; its id and kind are passed to requests and navigator
     * calls.
     */
    private PetBean pet;
    /**
     * Today in yyyy-MM-dd, used as the date of every record and schedule so "this month" and
     * default-range statistics include them.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void signUpWithPet() {
        // Permissions are granted before any screen runs, so calendar access is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers DeviceCalendar under the calendar authority, so the app's calendar queries and
        // inserts reach it.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        TestBackend.signUp("喂养测试");
        pet = call(new PetCreateRequest(0, "旺财", 1, 2, 5f, "2020-01-01", null, null, null, 0), PetCreateRsp.class).pet;
    }

    /** Daily amount: the calorie screen works out the daily amount and hands it to the feed result. */
    @Test
    public void calorieScreenOpensFeedResult() throws Exception {
        PetCaloryInfoActivity screen = open(PetCaloryInfoActivity.class, c -> ActivityNavigator.openPetCaloryInfo(c, pet));
        ((EditText) screen.findViewById(R.id.calory_value_edit)).setText("1.5");
        assertTrue(text(screen, R.id.pet_calory_param).matches("[1-9]\\d* Kcal"));
        screen.findViewById(R.id.next_btn).performClick();
        // The next button starts PetFeedInfoActivity; its extras must carry the typed coefficient
        // and rule 0, and the -1 default detects a missing rule extra.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PetFeedInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1.5f, next.getFloatExtra("coefficient", 0), 0.001f);
        assertEquals(0, next.getIntExtra("rule", -1));
    }

    /** The weight tab with an emptied coefficient asks for the weight coefficient. */
    @Test
    public void weightTabAsksForWeightCoefficient() throws Exception {
        PetCaloryInfoActivity screen = open(PetCaloryInfoActivity.class, c -> ActivityNavigator.openPetCaloryInfo(c, pet));
        // Switching to the weight tab computes the daily amount from a weight coefficient instead
        // of calories.
        screen.findViewById(R.id.weight_tab).performClick();
        EditText weight = screen.findViewById(R.id.weight_value_edit);
        weight.setText("2");
        // For the pet created in setup, coefficient 2 must show as 100 克.
        assertEquals("100 克", text(screen, R.id.pet_feed_perday));
        weight.setText("");
        // An emptied coefficient replaces the amount with a prompt rather than computing 0.
        assertEquals("请先填写体重系数", text(screen, R.id.pet_feed_perday));
    }

    /** Recommended ratios: tapping one copies it into the user's ratios and closes the list. */
    @Test
    public void recommendedRatioIsCopied() throws Exception {
        RecommendFeedPercentageActivity screen = open(RecommendFeedPercentageActivity.class,
                c -> ActivityNavigator.openRecommendFeedPercentage(c, pet.kind));
        ListView list = screen.findViewById(R.id.listview);
        // populateItems lays out the list's rows, so performItemClick has a child view at position
        // 0.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        TestBackend.settle();
        assertTrue(screen.isFinishing());
        // The user's custom ratios for this pet kind must now hold exactly one entry, the copy.
        assertEquals(1, call(new CustomFeedPercentageList(pet.kind), PetFeedPercentageListRsp.class).custom_feed_percentages.size());
    }

    /** Picking a ratio: the pet's ratio list shows the copied ratio and a tap picks it and closes the list. */
    @Test
    public void ratioListPicksRatio() throws Exception {
        // Copying recommended ratio 1 first gives the user's list a row; Object.class is used
        // because the payload is not read.
        call(new RecommendFeedPercentageCopy(1), Object.class);
        PetFeedPercentageListActivity screen = open(PetFeedPercentageListActivity.class,
                c -> ActivityNavigator.openPetFeedPercentageList(c, pet, 0));
        ListView list = screen.findViewById(R.id.listview);
        // The adapter's item is the ratio bean, and its title must not be empty.
        assertTrue(((PetFeedPercentageBean) list.getAdapter().getItem(0)).title.length() > 0);
        shadowOf(list).performItemClick(0);
        assertTrue(screen.isFinishing());
    }

    /** Switching schedules: the schedule list hands the tapped schedule back to the current-schedule screen. */
    @Test
    public void scheduleListReturnsPickedSchedule() throws Exception {
        int scheduleId = schedule();
        // Built directly with the pet as an extra, not through the navigator.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedScheduleListActivity.class).putExtra("pet", pet);
        FeedScheduleListActivity screen = Robolectric.buildActivity(FeedScheduleListActivity.class, intent).setup().get();
        TestBackend.settle();
        ListView list = screen.findViewById(R.id.listview);
        shadowOf(list).performItemClick(0);
        // Picking a schedule must set result code 4105 and return the schedule's id in the id
        // extra.
        assertEquals(4105, shadowOf(screen).getResultCode());
        assertEquals(scheduleId, shadowOf(screen).getResultIntent().getIntExtra("id", 0));
    }

    /** Editing a schedule: changed volumes of its foods are saved through the right button. */
    @Test
    public void scheduleFoodEditSavesVolumes() throws Exception {
        int scheduleId = schedule();
        FeedScheduleFoodEditActivity screen = open(FeedScheduleFoodEditActivity.class,
                c -> ActivityNavigator.openFeedScheduleFoodEdit(c, scheduleId));
        ViewGroup foods = screen.findViewById(R.id.edit_foods_list_layout);
        ((EditText) foods.getChildAt(0).findViewById(R.id.volume_input)).setText("700");
        // Called directly instead of tapping the title bar's right button.
        screen.onRightButtonClick();
        TestBackend.settle();
        assertTrue(screen.isFinishing());
        FeedScheduleDetailRsp rsp = call(new GetFeedSchedule(scheduleId), FeedScheduleDetailRsp.class);
        assertEquals(700f, rsp.schedule.feed_foods_data.get(0).volume, 0.01f);
    }

    /** Splitting a schedule over meals: unticking a meal gives its share back, and the remaining label shows what is left. */
    @Test
    public void foodAssignShowsRemainder() throws Exception {
        int scheduleId = schedule();
        FeedScheduleDetailRsp rsp = call(new GetFeedSchedule(scheduleId), FeedScheduleDetailRsp.class);
        FeedScheduleFoodBean food = rsp.schedule.feed_foods_data.get(0);
        FeedScheduleFoodAssignActivity screen = open(FeedScheduleFoodAssignActivity.class,
                c -> ActivityNavigator.openFeedScheduleFoodAssign(c, scheduleId, 0, rsp.schedule.feed_foods_data));
        ViewGroup rows = screen.findViewById(R.id.assign_items_div);
        // Unticking the first meal returns its share; the assigned and remaining labels must then
        // add up to the food's volume.
        rows.getChildAt(0).findViewById(R.id.select_icon).performClick();
        // Labels read as a number followed by the unit, e.g. "350 克"; the unit is removed and the
        // rest trimmed before parsing.
        float assigned = Float.parseFloat(text(screen, R.id.assign_volume).replace(food.unit, "").trim());
        float remain = Float.parseFloat(text(screen, R.id.remain_volume).replace(food.unit, "").trim());
        assertTrue(remain > 0);
        // The 0.5 tolerance allows for rounding in the displayed numbers.
        assertEquals(food.volume, assigned + remain, 0.5f);
    }

    /** Feed records: the record list shows the pet's feed records. */
    @Test
    public void feedRecordListShowsRecords() throws Exception {
        record(150);
        PetFeedRecordListActivity screen = open(PetFeedRecordListActivity.class, c -> ActivityNavigator.openPetFeedRecordList(c, pet, 0));
        ListView list = screen.findViewById(R.id.listview);
        // The footer is subtracted, so exactly one record row must remain.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(150, ((PetFeedRecordBean) list.getAdapter().getItem(0)).food_total_weight);
    }

    /** Feed statistics: the food tab totals the records of the range. */
    @Test
    public void statisticsShowFoodTotals() throws Exception {
        record(150);
        // Two records of 150 and 50 g give a count of 2 and a total of 200.
        record(50);
        PetFeedRecordStatActivity screen = open(PetFeedRecordStatActivity.class,
                c -> ActivityNavigator.openPetFeedRecordStat(c, pet, 0, "", ""));
        View foodTab = foodStat(screen);
        assertEquals("2", text(foodTab, R.id.total_record_count));
        assertEquals("200", text(foodTab, R.id.total_record_weight));
    }

    /** A preset range in the range dialog reloads the statistics screen. */
    @Test
    public void rangePresetReloadsStatistics() throws Exception {
        record(150);
        PetFeedRecordStatActivity screen = open(PetFeedRecordStatActivity.class,
                c -> ActivityNavigator.openPetFeedRecordStat(c, pet, 0, "2000-01-01", "2000-01-02"));
        assertEquals(View.VISIBLE, foodStat(screen).findViewById(R.id.empty_div).getVisibility());
        screen.findViewById(R.id.calendar_select_range_div).performClick();
        // The this-month preset covers today, so the reloaded statistics count the one record.
        ShadowDialog.getLatestDialog().findViewById(R.id.range_this_month).performClick();
        TestBackend.settle();
        assertEquals("1", text(foodStat(screen), R.id.total_record_count));
    }

    /** Feed calendar: the month calendar sums the month's feeding. */
    @Test
    public void feedCalendarSumsMonth() throws Exception {
        record(150);
        FeedRecordCalendarActivity screen = open(FeedRecordCalendarActivity.class, c -> ActivityNavigator.openBillCalendar(c, pet));
        // The text itself is the failure message; all records are dated today, so exactly one day
        // of feeding is counted.
        assertTrue(text(screen, R.id.feed_info), text(screen, R.id.feed_info).startsWith("累计喂食 1天"));
    }

    /** Reminders: a new reminder shows in the list, and its detail screen deletes it. */
    @Test
    public void remindCreatedListedAndDeleted() throws Exception {
        // A null reminder opens an empty create form.
        EventRemindCreateActivity create = open(EventRemindCreateActivity.class, c -> ActivityNavigator.openEventRemindCreate(c, pet, null));
        ((ViewGroup) create.findViewById(R.id.category_flowlayout)).getChildAt(2).performClick();
        create.findViewById(R.id.select_time_div).performClick();
        // The time picker dialog is confirmed with its default time.
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        create.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        PetRemindRecordActivity list = open(PetRemindRecordActivity.class, c -> ActivityNavigator.openPetRemindRecord(c, pet));
        ListView rows = list.findViewById(R.id.listview);
        // The only reminder is the first item.
        EventRemindBean remind = (EventRemindBean) rows.getAdapter().getItem(0);
        assertEquals("疫苗", remind.title);

        PetEventRemindDetailActivity detail = open(PetEventRemindDetailActivity.class,
                c -> ActivityNavigator.openPetEventRemindDetail(c, pet, remind));
        assertEquals("疫苗", text(detail, R.id.title));
        // The delete icon opens a confirmation dialog; settling first makes sure it is shown
        // before 确认 is tapped.
        detail.findViewById(R.id.delete_icon).performClick();
        TestBackend.settle();
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // An empty list read back from the server proves the reminder was deleted there.
        assertEquals(0, call(new EventRemindList(pet.id, 1, 0, 0), EventRemindListRsp.class).reminds.size());
    }

    /** Weight records: a weight record from the weight screen starts on the weight type and is stored. */
    @Test
    public void weightRecordIsStored() throws Exception {
        // The final true opens the form on the weight type, so the weight field must be visible.
        EventRecordCreateActivity create = open(EventRecordCreateActivity.class, c -> ActivityNavigator.openEventRecordCreate(c, pet, null, true));
        assertEquals(View.VISIBLE, create.findViewById(R.id.weight_div).getVisibility());
        ((EditText) create.findViewById(R.id.weight_input)).setText("6.5");
        create.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();
        assertTrue(create.isFinishing());
        // The one stored weight record is read back from the server, where it must hold 6.5.
        assertEquals(6.5f, call(new WeightRecordsRequest(pet.id, "", ""), WeightIndexRsp.class).records.get(0).weight, 0.01f);
    }

    /** A reminder without a type is refused on the form, before any request. */
    @Test
    public void remindWithoutTypeIsRefused() throws Exception {
        EventRemindCreateActivity create = open(EventRemindCreateActivity.class, c -> ActivityNavigator.openEventRemindCreate(c, pet, null));
        // Nothing is picked on the form, so saving must stop at the type check.
        create.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();
        assertEquals("请选择提醒类型", ShadowToast.getTextOfLatestToast());
    }

    /** A half-yearly reminder opens with the half-year label, not the yearly one. */
    @Test
    public void halfYearlyRemindShowsItsLabel() throws Exception {
        // The request wants the date with slashes plus a time, so today's date has its dashes
        // replaced, e.g. 2024-05-01 becomes 2024/05/01 08:00; the repeat arguments are the ones
        // the screen labels 每半年.
        call(new CreatePetEventRemind(pet.id, 3, 0, today.replace("-", "/") + " 08:00", "疫苗", 3, 6, ""), Object.class);
        EventRemindBean remind = call(new EventRemindList(pet.id, 1, 0, 0), EventRemindListRsp.class).reminds.get(0);
        EventRemindCreateActivity edit = open(EventRemindCreateActivity.class, c -> ActivityNavigator.openEventRemindCreate(c, pet, remind));
        assertEquals("每半年", text(edit, R.id.remind_repeat));
    }

    /**
     * Creates a cookbook with food 101 at volume 700, then a feed schedule over it running from
     * today to today, and returns the schedule's id.
     */
    private int schedule() {
        int cookbook = call(new CreateCookbookRequest(pet.id, "一周食谱", foods(101, 700), new JSONArray(), "", null, false, 0, 7, 0, 0, 0),
                CreateCookbookRsp.class).cookbook_id;
        return call(new CreateFeedSchedule(pet.id, cookbook, "1,3", today, today), CreateFeedScheduleRsp.class).feed_schedule_id;
    }

    /**
     * Stores one feed record of the given grams of food 101, dated today.
     */
    private void record(int grams) {
        call(new CreateFeedRecord(pet.id, foods(101, grams), new JSONArray(), today, "", 0, null, false, "", 0, 0), Object.class);
    }

    /**
     * Builds a one-element array such as [{"food_id":101,"volume":150}]; the checked JSONException
     * is rethrown unchecked so callers stay plain.
     */
    private static JSONArray foods(int foodId, int volume) {
        try {
            return new JSONArray().put(new JSONObject().put("food_id", foodId).put("volume", volume));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one request of the app against the stand-in and returns its payload. */
    private static <T> T call(ApiRequest<?> request, Class<T> type) {
        // A failed reply fails the test with the server's message; the payload is then cast to the
        // expected type, so a wrong type throws ClassCastException.
        NetResponse reply = TestBackend.send(request);
        assertTrue(reply.message, reply.success);
        return type.cast(reply.getData(request.getClass()));
    }

    /** Lets the navigator start the screen from a host screen, then follows it there. */
    private static <T extends Activity> T open(Class<T> type, Consumer<Context> opener) throws Exception {
        // A fresh host for each call, so getNextStartedActivity sees only the intent this opener
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        opener.accept(host);
        T screen = TestBackend.follow(host);
        // An exact class check, so the navigator's routing is verified too.
        assertEquals(type, screen.getClass());
        return screen;
    }

    /**
     * The food statistics tab is a fragment of the screen's support manager; its view holds the
     * totals and the empty view.
     */
    private static View foodStat(PetFeedRecordStatActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedRecordFoodStatFragment) return f.getView();
        }
        throw new AssertionError("no food statistics tab");
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The id must name a TextView, otherwise the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The device's calendar: rows kept in memory, one calendar to start with. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Tables are keyed by the URI's first path segment, e.g. "calendars" or "events"; rows are
         * kept in insert order.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();
        /**
         * One counter serves all tables, so ids are unique across the provider: the calendar gets
         * 1 and the first event 2.
         */
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            // One calendar row exists from the start, so the app finds a calendar to write into.
            ContentValues calendar = new ContentValues();
            calendar.put(CalendarContract.Calendars.NAME, "本机");
            insert(CalendarContract.Calendars.CONTENT_URI, calendar);
            return true;
        }

        private List<ContentValues> table(Uri uri) {
            // An unknown path gets an empty table on first use, so a query on it returns an empty
            // cursor.
            return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        private boolean matches(ContentValues row, Uri uri, String selection, String[] args) {
            // A URI ending in an id, e.g. …/events/5, matches the row whose _ID reads "5", and the
            // selection is ignored.
            if (uri.getPathSegments().size() > 1) return uri.getLastPathSegment().equals(row.getAsString(BaseColumns._ID));
            // Otherwise only a single "column=?" selection is understood: "account_name=?" becomes
            // column account_name and is compared with args[0]; a null selection matches every
            // row.
            return selection == null || args[0].equals(row.getAsString(selection.replace("=?", "").trim()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the projection; a value missing from a row comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : table(uri)) {
                if (!matches(row, uri, selection, args)) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied and given the next _ID; the returned URI carries that id, and
            // only then is the counter advanced.
            ContentValues row = new ContentValues(values);
            row.put(BaseColumns._ID, nextId);
            table(uri).add(row);
            return ContentUris.withAppendedId(uri, nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> rows = table(uri);
            int before = rows.size();
            rows.removeIf(row -> matches(row, uri, selection, args));
            // Returns how many rows removeIf took out, e.g. 1 when a single event is deleted by
            // its id URI.
            return before - rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
