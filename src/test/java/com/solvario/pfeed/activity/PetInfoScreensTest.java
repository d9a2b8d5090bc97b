/*
 * Robolectric tests of the pet create and edit screen, opened through
 * ActivityNavigator.openPetInfoCreate from a plain host activity. A pet id of 0 opens it for a new
 * pet, while openEdit passes every field of an existing pet. The results are checked through
 * GetMyPets and through the latest toast.
 */
package com.solvario.pfeed.activity;

import static com.solvario.pfeed.activity.PetScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.solvario.pfeed.R;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.request.GetMyPets;
import com.solvario.pfeed.utils.ActivityNavigator;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Creating, editing and deleting a pet on PetInfoCreateActivity, opened as the pet tab and a pet row open it. */
@RunWith(RobolectricTestRunner.class)
public class PetInfoScreensTest {
    /**
     * The host activity that each navigator call starts from.
     */
    private Activity host;

    @Before
    public void signUp() {
        TestBackend.signUp("pets1");
        host = host();
    }

    /**
     * Reads the account's pets back from the backend; a freshly signed-up account has none.
     */
    private static List<PetBean> pets() {
        return call(new GetMyPets(-1), GetMyPets.class).pets;
    }

    /**
     * Passes every field of the pet, so the screen opens in edit mode for that pet's id.
     */
    private PetInfoCreateActivity openEdit(PetBean p) {
        ActivityNavigator.openPetInfoCreate(host, p.id, p.kind, p.name, p.sex, p.weight, p.birthday,
                p.adopt_date, p.death_date, p.body_kind, p.avatar_url, p.sort);
        return next(host, PetInfoCreateActivity.class);
    }

    @Test
    public void createPetOpensCalorieScreen() {
        // A new pet: id 0, empty fields, and body kind -1.
        ActivityNavigator.openPetInfoCreate(host, 0, 0, "", 0, 0f, "", "", "", -1, "", 0);
        PetInfoCreateActivity screen = next(host, PetInfoCreateActivity.class);
        ((EditText) screen.findViewById(R.id.pet_name_edit)).setText("Bobo");
        ((EditText) screen.findViewById(R.id.pet_weight_edit)).setText("6.5");
        // The month is zero-based and not padded: (2021, 2, 3) is saved as 2021-3-3.
        screen.onDateSelected(2021, 2, 3);
        // The third body option is saved as body_kind 2.
        screen.findViewById(R.id.pet_body_wrap_3).performClick();
        click(screen, R.id.next_btn);

        // A successful save moves on to the calorie screen.
        next(screen, PetCaloryInfoActivity.class);
        PetBean saved = pets().get(0);
        assertEquals("Bobo", saved.name);
        assertEquals(2, saved.body_kind);
        assertEquals("2021-3-3", saved.birthday);
    }

    @Test
    public void emptyNameIsRefused() {
        ActivityNavigator.openPetInfoCreate(host, 0, 1, "", 0, 0f, "", "", "", -1, "", 0);
        // Next is pressed with no name typed; the toast and the empty pet list show that nothing
        // was sent.
        click(next(host, PetInfoCreateActivity.class), R.id.next_btn);
        assertEquals("请输填写宠物名称", ShadowToast.getTextOfLatestToast());
        assertTrue(pets().isEmpty());
    }

    @Test
    public void unreadableWeightIsRefused() {
        ActivityNavigator.openPetInfoCreate(host, 0, 1, "", 0, 0f, "", "", "", -1, "", 0);
        PetInfoCreateActivity screen = next(host, PetInfoCreateActivity.class);
        ((EditText) screen.findViewById(R.id.pet_name_edit)).setText("Bobo");
        ((EditText) screen.findViewById(R.id.pet_weight_edit)).setText(".");
        click(screen, R.id.next_btn);
        assertEquals("请填写宠物体重", ShadowToast.getTextOfLatestToast());
        assertTrue(pets().isEmpty());
    }

    @Test
    public void editThenDeletePet() {
        PetBean p = pet("Mimi", 1);
        PetInfoCreateActivity screen = openEdit(p);
        ((EditText) screen.findViewById(R.id.pet_name_edit)).setText("Mimi2");
        click(screen, R.id.next_btn);
        assertEquals("Mimi2", pets().get(0).name);

        // Reopens the screen with the saved pet, which now carries the new name; its right button
        // deletes the pet after confirmation and closes the screen.
        screen = openEdit(pets().get(0));
        tapRight(screen);
        confirm();
        assertTrue(pets().isEmpty());
        assertTrue(screen.isFinishing());
    }
}
