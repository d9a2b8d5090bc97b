/*
 * Checks cookbook-related entries of MainActivity against the in-process backend. The entries are
 * the cookbook tab's page for pet kind 0 with its cook-kind filter, a banner routed to a cookbook
 * category list, and the pet tab header's links to food screens and a mini-program. Setup signs up
 * a user and creates a pet and a public cookbook through PetCookbookListTest's helpers, so the
 * lists have one known row. Fragments are located by type in the fragment managers. The static
 * helpers click, row, find and open come from FoodTestSupport.
 */
package com.solvario.pfeed.activity;

import static com.solvario.pfeed.activity.FoodTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.solvario.pfeed.R;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.fragment.CookbookFragment;
import com.solvario.pfeed.fragment.MyPetFragment;
import com.solvario.pfeed.fragment.PetCookbookFragment;
import com.solvario.pfeed.model.BannerBean;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.utils.ActivityNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The cookbook tab's dog page, a cookbook-category banner and the pet tab's stock/bill/price/keep entries. */
@RunWith(RobolectricTestRunner.class)
public class CookbookTabTest {
    /**
     * The pet and cookbook exist before any screen is built, so each screen's first load already
     * contains the cookbook.
     */
    @Before
    public void signUpWithPublicCookbook() throws Exception {
        TestBackend.signUp("food1");
        PetBean dog = PetCookbookListTest.pet("旺财");
        PetCookbookListTest.cookbook(dog, "公开牛肉餐", true, 101, 150);
    }

    /**
     * Settling after setup lets the tabs' first requests return before fragments are inspected.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        return main;
    }

    /**
     * Returns the skip-th match in list order, counted from 0: skip-- compares first and then
     * decrements, so with skip 1 the first match brings skip to 0 and the second match is
     * returned. Fails the test instead of returning null.
     */
    private static <T extends Fragment> T fragment(java.util.List<Fragment> fragments, Class<T> cls, int skip) {
        for (Fragment f : fragments) if (cls.isInstance(f) && skip-- == 0) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Cookbook tab: the dog page lists the public cookbook; a cook-kind filter it doesn't match empties the list. */
    @Test
    public void dogPageListsCommunityCookbooksAndFilters() throws Exception {
        MainActivity main = main();
        CookbookFragment tab = fragment(main.getSupportFragmentManager().getFragments(), CookbookFragment.class, 0);
        PetCookbookFragment dogPage = null;
        // The cookbook tab holds its pet-kind pages as child fragments; the one whose petKind
        // argument is 0 is taken, and if several match, the last one wins.
        for (Fragment f : tab.getChildFragmentManager().getFragments())
            if (f instanceof PetCookbookFragment && f.getArguments().getInt("petKind") == 0) dogPage = (PetCookbookFragment) f;
        View page = dogPage.getView();
        ListView list = page.findViewById(R.id.listview);
        assertNotNull(row(list, "公开牛肉餐"));

        click(page.findViewById(R.id.filter_cook_kind));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class)).setValue(1);
        TestBackend.click(picker.getWindow().getDecorView(), "确定");
        assertEquals("暂无符合条件的食谱哦", ShadowToast.getTextOfLatestToast());
        // Only data rows are counted: header and footer views are subtracted from the adapter's
        // count.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** Cookbook tab: a cookbook-category banner opens the category's list. */
    @Test
    public void categoryBannerListsItsCookbooks() throws Exception {
        // The banner is built in memory as a server reply would hold it; resource_type selects the
        // category route and resource_id names the category.
        BannerBean banner = new BannerBean();
        banner.resource_type = "SgrCookbookCategory";
        banner.resource_id = 1;
        banner.title = "狗狗食谱";
        // open lets the navigator start the screen from a host, follows it and checks its class.
        CookbookCategoryListActivity category = open(CookbookCategoryListActivity.class, host -> ActivityNavigator.openBanner(host, banner));
        assertNotNull(row(category.findViewById(R.id.listview), "公开牛肉餐"));
    }

    /** The pet tab's header leads to the stock, keep-product, bill and price screens and the Meaty mini-program. */
    @Test
    public void petTabHeaderOpensFoodScreens() throws Exception {
        MainActivity main = main();
        click(main.findViewById(R.id.tab_my_pet));
        // The fragment is looked up after the tab tap, so its view exists.
        MyPetFragment pets = fragment(main.getSupportFragmentManager().getFragments(), MyPetFragment.class, 0);
        // Each pair is a header view id and the activity that tapping it must start.
        Object[][] entries = {{R.id.my_stock_div, MyFoodStockActivity.class}, {R.id.keep_total, MyKeepProductActivity.class},
                {R.id.bill_manage_div, CookbookBillListActivity.class}, {R.id.food_price_manage_div, FoodPriceActivity.class}};
        for (Object[] e : entries) {
            click(pets.getView().findViewById((Integer) e[0]));
            // Taking the next started intent consumes it, so each loop pass reads the activity its
            // own tap started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
        }
        // Clearing the log first means miniProgram only sees a launch made by the following tap.
        ShadowLog.reset();
        click(pets.getView().findViewById(R.id.meaty_div));  // shown as the stand-in serves the Meaty mini-program
        // The launched id is read from the SDK's log line and must equal the id the backend
        // serves.
        assertEquals("wx0meaty0000001", TestBackend.miniProgram());
    }
}
