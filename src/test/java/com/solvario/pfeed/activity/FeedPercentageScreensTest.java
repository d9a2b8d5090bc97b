/*
 * Drives the custom feed-ratio screens under Robolectric against a test backend that gets a fresh
 * sign-up before each test, and checks results through the backend's list request as well as the
 * views. The first test opens the create screen from the list footer, saves a titled ratio for
 * kind 1, then deletes it from the refreshed row. The other tests open the create screen directly
 * for kind 0, one to check its default total under a comma locale and one to check that it refuses
 * a ratio with no title.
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
import com.solvario.pfeed.model.PetFeedPercentageBean;
import com.solvario.pfeed.net.request.CustomFeedPercentageList;
import com.solvario.pfeed.utils.ActivityNavigator;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home-made ratios of one species, created from the list's footer (each category with its advice) and deleted from a row. */
@RunWith(RobolectricTestRunner.class)
public class FeedPercentageScreensTest {
    private Activity host;

    @Before
    public void signUp() {
        TestBackend.signUp("pets1");
        host = host();
    }

    /**
     * Fetches the saved ratios of one kind straight from the backend, so the assertions see what
     * was stored and not just what a screen shows.
     */
    private static List<PetFeedPercentageBean> ratios(int kind) {
        return call(new CustomFeedPercentageList(kind), CustomFeedPercentageList.class).custom_feed_percentages;
    }

    @Test
    public void createRatioFromListThenDeleteIt() {
        ActivityNavigator.openCustomFeedPercentageList(host, 1);
        CustomFeedPercentageListActivity list = next(host, CustomFeedPercentageListActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        // The last adapter position belongs to the footer, not to a ratio, and clicking it opens
        // the create screen.
        row(rows, rows.getAdapter().getCount() - 1).performClick();

        PetFeedPercentageCreateActivity create = next(list, PetFeedPercentageCreateActivity.class);
        assertTrue(TestBackend.text(create.getWindow().getDecorView()).contains(" | 建议60%~80% | "));
        ((EditText) create.findViewById(R.id.title)).setText("猫的配比");
        click(create, R.id.ok_btn);
        assertEquals("猫的配比", ratios(1).get(0).title);
        // Kind 0 stays empty, which shows the ratio was filed under the kind the list was opened
        // with.
        assertTrue(ratios(0).isEmpty());

        // The list is left to reload before counting, and footers are subtracted so that only
        // ratio rows count.
        TestBackend.settle();
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        row(rows, 0).findViewById(R.id.delete_icon).performClick();
        confirm();
        assertTrue(ratios(1).isEmpty());
        assertEquals(0, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }

    /** On a device that writes decimal commas the shares still show (each is rounded, read back, then shown). */
    @Test
    public void sharesShowUnderACommaLocale() {
        // The default is saved so the finally block can restore it; otherwise every later test in
        // the same JVM would format numbers the German way.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ActivityNavigator.openPetFeedPercentageCreate(host, 0, null);
            PetFeedPercentageCreateActivity create = next(host, PetFeedPercentageCreateActivity.class);
            assertEquals("100", ((TextView) create.findViewById(R.id.total_percentage)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void ratioNeedsTitle() {
        ActivityNavigator.openPetFeedPercentageCreate(host, 0, null);
        click(next(host, PetFeedPercentageCreateActivity.class), R.id.ok_btn);
        assertEquals("请填写标题哦！", ShadowToast.getTextOfLatestToast());
        assertTrue(ratios(0).isEmpty());
    }
}
