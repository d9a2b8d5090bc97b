/*
 * Robolectric tests that drive a pet's cookbook screens against TestBackend. Before each test an
 * account is signed up and a dog is created; data is then seeded with direct requests, a screen is
 * opened through FoodTestSupport.open as the navigator opens it, and each test checks both the
 * views and what the backend lists afterwards. When one screen starts another for a result, the
 * started intent is kept, the child screen is followed, and its result is handed back with
 * receiveResult before the network is settled. The static helpers pet, cookbooks and cookbook are
 * also used by PriceBillKeepTest, so changing their arguments changes those tests too.
 */
package com.solvario.pfeed.activity;

import static com.solvario.pfeed.activity.FoodTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.CookbookBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.entity.PetCookbookListRsp;
import com.solvario.pfeed.net.entity.PetCreateRsp;
import com.solvario.pfeed.net.request.CreateCookbookRequest;
import com.solvario.pfeed.net.request.CreateFeedPercentages;
import com.solvario.pfeed.net.request.PetCookbookList;
import com.solvario.pfeed.net.request.PetCreateRequest;
import com.solvario.pfeed.utils.ActivityNavigator;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A pet's cookbooks (MyPetFragment's pet row → PetCookbookList): create, list, copy, delete. */
@RunWith(RobolectricTestRunner.class)
public class PetCookbookListTest {
    /**
     * The dog created before each test; it owns every cookbook the tests create unless another pet
     * is made.
     */
    private PetBean dog;

    /**
     * Signs up first and then creates the dog, so every test starts with a pet to attach cookbooks
     * to.
     */
    @Before
    public void signUp() throws Exception {
        TestBackend.signUp("food1");
        dog = pet("旺财");
    }

    /**
     * Creates a pet with PetCreateRequest and returns the pet from the reply; send fails the test
     * unless the reply reports success. Only the name varies, and every other argument is fixed.
     */
    static PetBean pet(String name) {
        return ((PetCreateRsp) send(new PetCreateRequest(0, name, 1, 2, 10f, "2020-01-01", "", "", "", 0))).pet;
    }

    /**
     * Reads the pet's cookbooks back from the backend, with 1 as the second argument; tests use it
     * to check what a screen saved, copied or deleted.
     */
    static ArrayList<CookbookBean> cookbooks(PetBean pet) {
        return ((PetCookbookListRsp) send(new PetCookbookList(pet.id, 1))).cookbooks;
    }

    /**
     * Creates a cookbook without going through any screen; items reads idVolume as food id/volume
     * pairs, so (101, 150) gives one item with food_id 101 and volume 150. The count of numbers
     * must be even, or items reads past the end of the array.
     */
    static void cookbook(PetBean pet, String title, boolean isPublic, int... idVolume) throws Exception {
        send(new CreateCookbookRequest(pet.id, title, items(idVolume), new JSONArray(), "", "", isPublic, -1, 1f, 0, 0, 0));
    }

    /** Creating a cookbook: the create screen's food picker returns beef, 计算 gives it red meat's share of the chosen ratio, an amount is typed, and the cookbook is saved. */
    @Test
    public void createsCookbookWithPickedFood() throws Exception {
        // Seeds the ratio 红肉六成 so the ratio list opened later has a row to tap. With the 500 typed
        // further on, the 0.6 share gives the 300 that is checked below.
        send(new CreateFeedPercentages(0, "红肉六成", "{\"category_id_1\":1,\"category_id_11\":0.6,\"category_id_12\":0.4}"));
        // The last argument 0 opens the screen for a new cookbook; the edit test passes an
        // existing cookbook's id instead.
        CookbookCreateActivity create = open(CookbookCreateActivity.class, host -> ActivityNavigator.openCookbookCreate(host, dog, 0));
        ((EditText) create.findViewById(R.id.title_input)).setText("牛肉餐");
        create.findViewById(R.id.add_food_btn).performClick();
        // Peeking leaves the intent queued, so follow can still open the picker, and the kept
        // intent is used later to deliver the picker's result back.
        Intent pick = shadowOf(create).peekNextStartedActivity();
        FoodSelectActivity select = TestBackend.follow(create);
        // Ticks beef and then finishes, which sets the picker's result code and intent.
        click(row(select.findViewById(R.id.food_listview), "牛肉").findViewById(R.id.food_select_icon));
        click(select.findViewById(R.id.select_finish_div));
        // Delivers the picker's result to the create screen by hand, and settle lets any requests
        // it triggers come back.
        shadowOf(create).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        TestBackend.settle();

        // the ratio is picked in its list, then the target weight is asked for
        click(create.findViewById(R.id.percentage_title));
        // The ratio list is the screen this click started; tapping its 红肉六成 row brings up the
        // dialog that asks for the target weight.
        ListView ratios = TestBackend.follow(create).findViewById(R.id.listview);
        ratios.performItemClick(row(ratios, "红肉六成"), 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.weight)).setText("500");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        // Auto-calculate asks what to do in a dialog, and choosing 计算 fills in the food amount
        // from the ratio and the weight.
        click(create.findViewById(R.id.foods_auto_cal_btn));
        PetScreens.choose("计算");

        LinearLayout rows = create.findViewById(R.id.food_edit_list_div), refer = create.findViewById(R.id.refer_category_layout);
        // Beef is the only food picked, so there is exactly one edit row; its amount is 500 × 0.6
        // = 300.
        assertEquals(1, rows.getChildCount());
        EditText volume = rows.getChildAt(0).findViewById(R.id.volume_input);
        assertEquals("300", volume.getText().toString());
        // After 150 is typed, the reference line reads 150g of the 300g target, so the category
        // total follows the edited amount rather than the computed one.
        volume.setText("150");
        assertEquals("150g | 300g", ((TextView) row(refer, "红肉").findViewById(R.id.weight_target)).getText().toString());
        click(create.findViewById(R.id.ok_btn));

        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // This is the only cookbook, so the first one listed is the saved one; its food keeps the
        // typed 150, not the computed 300.
        CookbookBean saved = cookbooks(dog).get(0);
        assertEquals("牛肉餐", saved.title);
        assertEquals(150f, saved.feed_foods.get(0).volume, 0.01f);
    }

    /** Rule: the create screen refuses an empty title and sends nothing. */
    @Test
    public void createRefusesEmptyTitle() throws Exception {
        CookbookCreateActivity create = open(CookbookCreateActivity.class, host -> ActivityNavigator.openCookbookCreate(host, dog, 0));
        // Ok is pressed while the title is still empty; the list request afterwards confirms that
        // nothing was created.
        click(create.findViewById(R.id.ok_btn));
        assertEquals("请填写食谱名称哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cookbooks(dog).size());
    }

    /** Editing a cookbook: a food taken out in the picker leaves no row behind. */
    @Test
    public void editDropsTheFoodTakenOutInThePicker() throws Exception {
        cookbook(dog, "牛肉餐", false, 101, 150);
        // Opens the create screen with the seeded cookbook's id, so it starts with beef already in
        // its food rows.
        CookbookCreateActivity edit = open(CookbookCreateActivity.class, host -> ActivityNavigator.openCookbookCreate(host, dog, cookbooks(dog).get(0).id));
        edit.findViewById(R.id.add_food_btn).performClick();
        Intent pick = shadowOf(edit).peekNextStartedActivity();
        FoodSelectActivity select = TestBackend.follow(edit);
        // Beef is already part of the cookbook, so tapping its icon in the picker takes it out
        // again.
        click(row(select.findViewById(R.id.food_listview), "牛肉").findViewById(R.id.food_select_icon));
        click(select.findViewById(R.id.select_finish_div));
        shadowOf(edit).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        TestBackend.settle();
        // The food taken out in the picker leaves no edit row behind.
        assertEquals(0, ((LinearLayout) edit.findViewById(R.id.food_edit_list_div)).getChildCount());
    }

    /** Copying a cookbook: the copy popup copies the cookbook whose row was tapped (also after another row's tap); the result's 购买肉源 opens the Meaty mini-program. */
    @Test
    public void copiesTheTappedCookbookToAnotherPet() throws Exception {
        // A second pet is created so the copy has another pet it can go to.
        PetBean cat = pet("咪咪");
        cookbook(dog, "牛肉餐", false, 101, 150);
        cookbook(dog, "鸡肉餐", false, 103, 120);
        PetCookbookListActivity list = open(PetCookbookListActivity.class, host -> ActivityNavigator.openPetCookbookList(host, dog));
        ListView rows = list.findViewById(R.id.listview);
        // The first copy popup is dismissed before the second row is tapped, which proves the
        // popup copies the row tapped last and not the first.
        click(row(rows, "牛肉餐").findViewById(R.id.copy_btn));
        ShadowDialog.getLatestDialog().dismiss();
        click(row(rows, "鸡肉餐").findViewById(R.id.copy_btn));

        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.title_input)).setText("猫的鸡肉餐");
        ((EditText) popup.findViewById(R.id.weight_input)).setText("100");
        // Confirming the copy opens a result dialog that carries the 购买肉源 button.
        click(popup.findViewById(R.id.ok_btn));
        // Clears the log captured so far, so earlier entries do not mix with what the tap
        // produces.
        ShadowLog.reset();
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "购买肉源");
        // Checks the mini-program id that the helper reports after the tap.
        assertEquals("wx0meaty0000001", TestBackend.miniProgram());

        ArrayList<CookbookBean> copied = new ArrayList<>();
        // Both pets' lists are searched, since the copy can land on either pet.
        for (PetBean p : new PetBean[]{dog, cat}) copied.addAll(cookbooks(p));
        CookbookBean copy = copied.stream().filter(c -> c.title.equals("猫的鸡肉餐")).findFirst().get();
        // 103 is the food of 鸡肉餐, so the copy came from the row tapped last.
        assertEquals(103, copy.feed_foods.get(0).id);
    }

    /** Deleting a cookbook: deleting a row after the confirm dialog empties the list. */
    @Test
    public void deletesCookbookAfterConfirm() throws Exception {
        cookbook(dog, "牛肉餐", false, 101, 150);
        PetCookbookListActivity list = open(PetCookbookListActivity.class, host -> ActivityNavigator.openPetCookbookList(host, dog));
        // The delete icon asks for confirmation first; the cookbook is removed only after the
        // dialog's ok.
        click(row(list.findViewById(R.id.listview), "牛肉餐").findViewById(R.id.delete_icon));
        clickInDialog(com.peltatec.base.R.id.dialog_ok_btn);
        assertEquals(0, cookbooks(dog).size());
        // Once the list is empty, the add-cookbook area is shown.
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.add_cookbook_div).getVisibility());
    }
}
