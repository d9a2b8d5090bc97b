/*
 * Hosts four tabbed fragments in one container, shows one at a time, and keeps the chosen tab in
 * preferences so the next launch opens the same one. onCreate reads the saved tab tag and, after a
 * recreation, takes back the fragment references from the saved bundle; initListener then performs
 * a click on the matching tab, and onTabClick hides every known fragment and either shows the one
 * the fragment manager already holds under that tag or adds a new one. A start ad is requested
 * from initData and again on resume once enough time has passed since the last request, tracked by
 * a stored timestamp. Two back presses within two seconds send the user to the home screen instead
 * of closing the activity.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.appupgrade.UpgradeChecker;
import com.solvario.pfeed.fragment.CookbookFragment;
import com.solvario.pfeed.fragment.HomeFragment;
import com.solvario.pfeed.fragment.MyFragment;
import com.solvario.pfeed.fragment.MyPetFragment;
import com.solvario.pfeed.net.DataFrom;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.ResponseCallback;
import com.solvario.pfeed.net.ResultCode;
import com.solvario.pfeed.net.entity.AppStartAdRsp;
import com.solvario.pfeed.net.request.AppStartAdRequest;
import com.solvario.pfeed.utils.DateUtils;
import com.solvario.pfeed.utils.ToastUtils;
import com.solvario.pfeed.view.popup.AppStartAdPopup;
import com.peltatec.base.BaseFragment;
import com.peltatec.base.cache.Prefs;
import com.peltatec.base.view.MainTabLayout;

public class MainActivity extends PetBaseActivity implements View.OnClickListener,
        MainTabLayout.TabClickListener
{
    private MainTabLayout homeTab, cookbookTab, myPetTab, myTab;
    /**
     * Each reference stays null until its tab is first opened or it is restored from the saved
     * bundle; hideAllFragments skips null ones.
     */
    private Fragment homeFragment, cookbookFragment, myPetFragment, myFragment;

    /**
     * Together with lastBackPressTime, counts back presses that fall within two seconds of each
     * other.
     */
    private int backPressCount = 0;
    private long lastBackPressTime = 0;
    /**
     * Holds one of the tab tags "home", "cookbook", "my" or "my_pet"; the default here is replaced
     * in onCreate by the stored value.
     */
    private String currentTab = "cookbook";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setContentViewWithActionBar so the tag is ready when initListener picks the
        // tab to click.
        currentTab = Prefs.getString(R.string.pref_menu_select_position, "cookbook");
        // After a recreation the fragment manager already holds the fragments; restoring the
        // references lets hideAllFragments hide them, otherwise a restored fragment could stay
        // visible under the newly shown one. Each stored fragment must be of the class it is cast
        // to.
        if (savedInstanceState != null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "pfeed_home_fragment");
            myPetFragment = (MyPetFragment) getSupportFragmentManager().getFragment(savedInstanceState, "pfeed_my_pet_fragment");
            myFragment = (MyFragment) getSupportFragmentManager().getFragment(savedInstanceState, "pfeed_my_fragment");
            cookbookFragment = (CookbookFragment) getSupportFragmentManager().getFragment(savedInstanceState, "pfeed_cookbook_fragment");
        }
        setContentViewWithActionBar(R.layout.activity_main, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the app after the ad interval has passed
        // triggers a new ad request.
        checkStartAdTimeout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Only fragments that were created get saved, and the keys must match those read back in
        // onCreate.
        if (homeFragment != null) {
            getSupportFragmentManager().putFragment(outState, "pfeed_home_fragment", homeFragment);
        }
        if (myPetFragment != null) {
            getSupportFragmentManager().putFragment(outState, "pfeed_my_pet_fragment", myPetFragment);
        }
        if (myFragment != null) {
            getSupportFragmentManager().putFragment(outState, "pfeed_my_fragment", myFragment);
        }
        if (cookbookFragment != null) {
            getSupportFragmentManager().putFragment(outState, "pfeed_cookbook_fragment", cookbookFragment);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        homeTab = (MainTabLayout) findView(R.id.tab_home);
        myTab = (MainTabLayout) findView(R.id.tab_my);
        myPetTab = (MainTabLayout) findView(R.id.tab_my_pet);
        cookbookTab = (MainTabLayout) findView(R.id.tab_cookbook);
    }

    @Override
    protected void initData() {
        // Besides requesting the ad, this stamps the time that checkStartAdTimeout compares
        // against.
        showStartAd();
        UpgradeChecker.checkUpdate(MainActivity.this, true, null);
    }

    @Override
    protected void initListener() {
        // These tags are what get stored in preferences and matched by the switch in this method,
        // so the four strings must agree.
        homeTab.setTabInfo(this, "home");
        myTab.setTabInfo(this, "my");
        cookbookTab.setTabInfo(this, "cookbook");
        myPetTab.setTabInfo(this, "my_pet");

        // A stored value that matches no case clicks no tab, so no fragment is added or shown.
        switch (currentTab) {
            case "cookbook":
                cookbookTab.performClick();
                break;
            case "home":
                homeTab.performClick();
                break;
            case "my":
                myTab.performClick();
                break;
            case "my_pet":
                myPetTab.performClick();
                break;
        }
    }

    @Override
    public void onTabClick(MainTabLayout tabLayout) {
        // Clicking the tab that is already selected does nothing, so no transaction is built.
        if (!tabLayout.isSelected()) {
            String tag = tabLayout.getTabTag();
            // Finds the fragment added earlier with this same tag; null means it has never been
            // added to the manager.
            BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);

            homeTab.setSelected(false);
            myTab.setSelected(false);
            cookbookTab.setSelected(false);
            myPetTab.setSelected(false);

            currentTab = tabLayout.getTabTag();
            // Stored right away, so the next launch reopens this tab even if the app is killed
            // without saving state.
            Prefs.putString(R.string.pref_menu_select_position, currentTab);

            tabLayout.setSelected(true);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // Every known fragment is hidden first so only the one shown or added below stays
            // visible.
            hideAllFragments(transaction);

            // The field may already hold an instance restored in onCreate, which is reused instead
            // of creating a new one.
            if (fragment == null) {
                if (tabLayout == homeTab) {
                    if (homeFragment == null) {
                        homeFragment = HomeFragment.create();
                    }
                    transaction.add(R.id.main_content, homeFragment, tabLayout.getTabTag());
                } else if (tabLayout == myPetTab) {
                    if (myPetFragment == null) {
                        myPetFragment = MyPetFragment.newInstance();
                    }
                    transaction.add(R.id.main_content, myPetFragment, tabLayout.getTabTag());
                } else if (tabLayout == myTab) {
                    if (myFragment == null) {
                        myFragment = MyFragment.newInstance();
                    }
                    transaction.add(R.id.main_content, myFragment, tabLayout.getTabTag());
                } else if (tabLayout == cookbookTab) {
                    if (cookbookFragment == null) {
                        cookbookFragment = CookbookFragment.newInstance();
                    }
                    transaction.add(R.id.main_content, cookbookFragment, tabLayout.getTabTag());
                }
            } else {
                transaction.show(fragment);
            }
            transaction.commit();

        }
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (myPetFragment != null) {
            transaction.hide(myPetFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        if (cookbookFragment != null) {
            transaction.hide(cookbookFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // A press more than two seconds after the last one starts over with the warning.
        long now = SystemClock.elapsedRealtime();
        // Example: presses at 0 ms and 1500 ms give a count of 2 and leave for the home screen;
        // presses at 0 ms and 2500 ms reset the count to 0 before the second press, so it only
        // shows the warning again.
        if (now - lastBackPressTime > 2000) {
            backPressCount = 0;
        }
        lastBackPressTime = now;
        backPressCount++;
        if (backPressCount == 1) {
            ToastUtils.showToast(this, getString(R.string.click_again_to_exit_app));
        } else {
            // The count is reset because the activity stays alive, so returning to the app needs
            // two presses again.
            backPressCount = 0;
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
    }

    /**
     * A stored value of 0 (the default) means no ad was ever requested, so nothing happens;
     * example with stored 1000 and current 2900, the gap 1900 exceeds 1800 and a new ad is
     * requested.
     */
    private void checkStartAdTimeout() {
        int time = Prefs.getInt(R.string.pref_app_start_ad_show_time, 0);
        if (time != 0 && DateUtils.getCurrentTimestamp() - time > 1800) {
            showStartAd();
        }
    }

    private void showStartAd() {
        // The timestamp is written before the request, so a failed or empty response still
        // restarts the interval.
        Prefs.putInt(R.string.pref_app_start_ad_show_time, DateUtils.getCurrentTimestamp());
        NetHelper.loadFromNet(new ResponseCallback() {
            @Override
            public void onResult(int resultCode, NetResponse response, DataFrom dataFrom) {
                // Both the transport result and the server's success flag must pass; an ad is
                // shown only when the response holds one.
                if (resultCode == ResultCode.codeSuccess && response.success) {
                    AppStartAdRsp rsp = (AppStartAdRsp) response.getData(AppStartAdRequest.class);
                    if (rsp != null && rsp.ad != null) {
                        AppStartAdPopup.showAd(MainActivity.this, rsp.ad);
                    }
                }
            }
        }, new AppStartAdRequest());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
