/*
 * Drives three screens that ActivityNavigator opens: the feed result, one event record's detail
 * and the custom food editor, all against the in-process backend through TestBackend. Before each
 * test, a fresh user is signed up, one pet is created with PetCreateRequest, and a bare host
 * Activity is built. A test asks the navigator to start its screen from that host, then
 * TestBackend.follow builds the started screen and settles the looper. Results are checked on
 * screen (text, toasts, dialogs, finishing) and then read back from the backend with a second
 * request to confirm the data itself changed.
 */
package com.solvario.pfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.solvario.pfeed.activity.FoodSelectActivity;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.entity.EventRecordListRsp;
import com.solvario.pfeed.net.entity.PetCreateRsp;
import com.solvario.pfeed.net.request.CreatePetEventRecord;
import com.solvario.pfeed.net.request.EventRecordDetailRequest;
import com.solvario.pfeed.net.request.EventRecordList;
import com.solvario.pfeed.net.request.FeedFoodListRequest;
import com.solvario.pfeed.net.request.PetCreateRequest;
import com.solvario.pfeed.utils.ActivityNavigator;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** This area's screens that the pet and food areas open: feed result, event record detail, custom food. */
@RunWith(RobolectricTestRunner.class)
public class PetFoodScreensTest {
    /**
     * Plain Activity used only as the context for navigator calls; follow reads the next started
     * intent off it.
     */
    private Activity host;
    private PetBean pet;

    /**
     * Runs before each test, so each test has its own account (signUp makes a unique e-mail) and
     * one pet; the pet request goes out as that signed-in user, so sign-up must come first.
     */
    @Before
    public void signUpWithPet() {
        TestBackend.signUp("养狗的人");
        // getData is given the request class to pick the payload type, and the payload is cast to
        // PetCreateRsp to reach the created pet.
        pet = ((PetCreateRsp) TestBackend.send(new PetCreateRequest(0, "旺财", 1, 2, 5f, "2020-01-01", null, null, null, 0))
                .getData(PetCreateRequest.class)).pet;
        // setup() takes the host through create, start and resume, so it can start other
        // activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The decor view is used as the root so text and taps also reach views outside the content
     * area.
     */
    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void feedResultShowsThePet() throws Exception {
        // Only the pet's name on the result screen and the dialog that opens with it are checked;
        // the numeric arguments are passed through unchanged.
        ActivityNavigator.openPetFeedInfo(host, pet.id, 0, 1.6f, 500f, 100f, 150f, 0);
        Activity info = TestBackend.follow(host);
        assertTrue(TestBackend.text(screen(info)).contains("旺财"));
        // a free user's result comes with the pro ad and the day's remaining free views
        assertTrue(TestBackend.text(TestBackend.dialog("关闭广告")).contains("今日还剩2次"));
    }

    @Test
    public void eventRecordDetailDeletes() throws Exception {
        // The record is created by request, and the list is read back to learn its server id,
        // because the detail screen is opened by that id.
        TestBackend.send(new CreatePetEventRecord(pet.id, 3, 0, "2026-01-02", "打了疫苗", 0, 0, 0, new JSONArray()));
        // The new user has only this one record, so the first row of page 1 is it.
        int id = ((EventRecordListRsp) TestBackend.send(new EventRecordList(pet.id, 1, 0, 0, null, null))
                .getData(EventRecordList.class)).records.get(0).id;
        ActivityNavigator.openPetEventRecordDetail(host, pet, id);
        Activity detail = TestBackend.follow(host);
        assertTrue(TestBackend.text(screen(detail)).contains("打了疫苗"));
        TestBackend.click(screen(detail), "删除");
        // Deleting asks for confirmation in a dialog, so 确认 is tapped in the latest dialog's
        // window.
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(detail.isFinishing());
        // A failed detail request for the same id proves the server deleted the record, not just
        // that the screen closed.
        assertFalse(TestBackend.send(new EventRecordDetailRequest(id)).success);
    }

    @Test
    public void customFoodIsCreatedThenDeletedFromThePicker() throws Exception {
        ActivityNavigator.openCustomFoodCreate(host, 0, 0);
        Activity create = TestBackend.follow(host);
        // Saving with an empty name must stop at the form with a toast and leave the screen open.
        create.findViewById(R.id.ok_btn).performClick();
        assertEquals("请填写名称哦！", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.title_input)).setText("自制鸡肉干");
        ((EditText) create.findViewById(R.id.attr_calory_input)).setText("320");
        create.findViewById(R.id.ok_btn).performClick();
        // The save reply arrives asynchronously; settle lets it land so the screen can finish.
        TestBackend.settle();
        assertTrue(create.isFinishing());
        // The food list payload is serialised to JSON so the new name can be searched for without
        // depending on its field layout.
        assertTrue(new Gson().toJson(TestBackend.send(new FeedFoodListRequest(0)).getData(FeedFoodListRequest.class)).contains("自制鸡肉干"));

        // The picker is built directly rather than through the navigator; settle lets its food
        // list load.
        FoodSelectActivity picker = Robolectric.buildActivity(FoodSelectActivity.class).setup().get();
        TestBackend.settle();
        ListView foods = picker.findViewById(R.id.food_listview);
        // FoodPickTest.row finds the row showing the name; its edit icon opens the editor for that
        // food.
        FoodPickTest.row(foods, "自制鸡肉干").findViewById(R.id.food_edit_icon).performClick();
        Activity edit = TestBackend.follow(picker);
        TestBackend.click(screen(edit), "删除");
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(edit.isFinishing());
        // The same ListView is read again after the editor closes; row returns null once the
        // reloaded list no longer holds the food.
        assertNull(FoodPickTest.row(foods, "自制鸡肉干"));
    }
}
