/*
 * Covers a pet's feed plans on screen. In one test a plan is made on the create screen, which is
 * opened from the list's right action, then marked finished and deleted from its list row; in the
 * other, the create screen refuses a plan with no name. Each test starts from a fresh sign-up with
 * one pet, and every outcome is checked through the backend's plan list as well as the views.
 */
package com.solvario.pfeed.activity;

import static com.solvario.pfeed.activity.PetScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPlanBean;
import com.solvario.pfeed.net.request.PetFeedPlanList;
import com.solvario.pfeed.utils.ActivityNavigator;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A feed plan added from the pet's plan list, then finished and deleted from its row. */
@RunWith(RobolectricTestRunner.class)
public class FeedPlanScreensTest {
    private Activity host;
    private PetBean pet;

    @Before
    public void signUp() {
        TestBackend.signUp("pets1");
        host = host();
        pet = pet("Bobo", 0);
    }

    /**
     * Reads the pet's plans back from the backend so the assertions see the stored state.
     */
    private List<PetFeedPlanBean> plans() {
        return call(new PetFeedPlanList(pet.id, 1), PetFeedPlanList.class).feed_plans;
    }

    @Test
    public void addPlanThenFinishAndDeleteIt() {
        ActivityNavigator.openPetFeedPlanList(host, pet);
        PetFeedPlanListActivity list = next(host, PetFeedPlanListActivity.class);
        tapRight(list);
        FeedPlanCreateActivity create = next(list, FeedPlanCreateActivity.class);
        assertEquals("创建喂食计划", ((TextView) create.findViewById(R.id.action_bar_title)).getText().toString());
        ((EditText) create.findViewById(R.id.title_input)).setText("减肥计划");
        click(create, R.id.ok_btn);
        assertEquals("减肥计划", plans().get(0).title);

        // The list screen is still alive under the create screen, and its first row already shows
        // the new plan.
        ListView rows = list.findViewById(R.id.listview);
        assertEquals("减肥计划", ((TextView) row(rows, 0).findViewById(R.id.title)).getText().toString());
        row(rows, 0).findViewById(R.id.finish_btn).performClick();
        confirm();
        // Finishing sets the status to 1 and keeps the plan; only the delete that follows removes
        // it.
        assertEquals(1, plans().get(0).status);
        row(rows, 0).findViewById(R.id.delete_btn).performClick();
        confirm();
        assertTrue(plans().isEmpty());
    }

    @Test
    public void planNeedsTitle() {
        ActivityNavigator.openFeedPlanCreate(host, pet, 0);
        click(next(host, FeedPlanCreateActivity.class), R.id.ok_btn);
        assertEquals("请填写喂食计划名称", ShadowToast.getTextOfLatestToast());
        assertTrue(plans().isEmpty());
    }
}
