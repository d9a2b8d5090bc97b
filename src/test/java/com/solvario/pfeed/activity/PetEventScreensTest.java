/*
 * Robolectric tests of a pet's weight history, its daily record list with the date filter, and the
 * list of custom record types, built on PetScreens' helpers. Before each test an account is signed
 * up, a plain host activity is built to call the navigator from, and a pet is created. Records are
 * seeded directly before a screen is opened. The tests then click through the screen and compare
 * adapter counts, shown texts and backend lists.
 */
package com.solvario.pfeed.activity;

import static com.solvario.pfeed.activity.PetScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.request.CreatePetEventRecord;
import com.solvario.pfeed.net.request.EventCustomCategoryListRequest;
import com.solvario.pfeed.utils.ActivityNavigator;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.view.popup.CalendarRangeSelectPopup;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A pet's weight history, its daily records (and all pets' through the pet picker), custom record types. */
@RunWith(RobolectricTestRunner.class)
public class PetEventScreensTest {
    /**
     * The activity that each navigator call starts from; next follows the screen it started.
     */
    private Activity host;
    private PetBean pet;

    @Before
    public void signUp() {
        TestBackend.signUp("pets1");
        host = host();
        pet = pet("Bobo", 0);
    }

    /**
     * The second argument is 1 when a weight is given and 3 when weight is 0; the daily-record
     * tests pass 0. The note is built from the date, so each record differs.
     */
    private void record(PetBean p, String date, float weight) {
        call(new CreatePetEventRecord(p.id, weight > 0 ? 1 : 3, 0, date, "note " + date, weight, 1, 0, new JSONArray()), CreatePetEventRecord.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void weightHistoryInKiloAndJinShowsAWeightAddedFromIt() {
        record(pet, "2024-01-01", 5f);
        record(pet, "2024-02-01", 6f);
        ActivityNavigator.openPetWeight(host, pet);
        PetWeightActivity weights = next(host, PetWeightActivity.class);
        ListView rows = weights.findViewById(R.id.listview);
        // Counts only data rows, by subtracting header and footer views, so the two seeded records
        // give 2.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Low and current come from the 5 kg and the 6 kg records.
        assertEquals("5", text(weights, R.id.low_weight_text));
        assertEquals("6", text(weights, R.id.current_weight_text));
        click(weights, R.id.unit_jin_btn);
        // In jin the 6 kg high reads 12, since 1 kg is 2 jin.
        assertEquals("12", text(weights, R.id.high_weight_text));
        // The right button opens the record-create screen from the weight screen.
        tapRight(weights);
        EventRecordCreateActivity create = next(weights, EventRecordCreateActivity.class);
        ((EditText) create.findViewById(R.id.weight_input)).setText("7");
        click(create, R.id.ok_btn);  // 同步宠物体重 left off
        // The list on the weight screen, still open, now has a third row: the new record is shown
        // there without reopening the screen.
        assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void dailyRecordsOfOnePetThenAllPets() {
        // A second pet with its own record, which is hidden until all pets are chosen.
        PetBean other = pet("Mimi", 1);
        record(pet, "2024-03-01", 0);
        record(other, "2024-03-02", 0);
        ActivityNavigator.openPetEventRecord(host, pet);
        PetEventRecordActivity list = next(host, PetEventRecordActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Only the opened pet's record is listed.
        assertEquals(1, rows.getAdapter().getItemCount());
        tapRight(list);
        // The right button opens the pet picker; option 0 lists both pets' records.
        pick(0);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** Picking only an end date filters from the begin date that the popup shows. */
    @Test
    public void endDateAloneKeepsTheShownBegin() {
        ActivityNavigator.openPetEventRecord(host, pet);
        PetEventRecordActivity list = next(host, PetEventRecordActivity.class);
        click(list, R.id.filter_date_icon);
        CalendarRangeSelectPopup popup = (CalendarRangeSelectPopup) ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.end_date).performClick();
        // The month is zero-based: (2024, 2, 1) is shown as 2024/03/01.
        popup.onDateSelected(2024, 2, 1);
        TestBackend.settle();
        // The begin stays DateUtils.getOffsetDate(-6), with its dashes turned into slashes,
        // because only the end was picked.
        assertEquals(DateUtils.getOffsetDate(-6).replace("-", "/") + " ~ 2024/03/01", text(list, R.id.filter_date_text));
    }

    @Test
    public void addThenDeleteCustomRecordType() {
        ActivityNavigator.openCustomEventCategoryList(host);
        CustomEventCategoryListActivity types = next(host, CustomEventCategoryListActivity.class);
        // The right button opens a dialog to name a new record type.
        tapRight(types);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_input)).setText("美容");
        dialog.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();
        // The backend lists the new type first.
        assertEquals("美容", call(new EventCustomCategoryListRequest(), EventCustomCategoryListRequest.class).categories.get(0).title);

        ListView rows = types.findViewById(R.id.listview);
        // Draws position 0 through the adapter and taps the delete on that row.
        row(rows, 0).findViewById(R.id.delete_btn).performClick();
        confirm();
        assertTrue(call(new EventCustomCategoryListRequest(), EventCustomCategoryListRequest.class).categories.isEmpty());
        // Only footer views are subtracted here, and no data rows are left.
        assertEquals(0, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }
}
