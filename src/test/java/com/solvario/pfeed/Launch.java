/*
 * The launcher activity is resolved at run time through the package manager rather than named in
 * code. Each main tab is reached through an id and a fragment tag derived from its name in TABS.
 * Everything is printed to standard output and nothing is asserted, so the run fails only if a
 * lookup along the way returns null or throws.
 */
package com.solvario.pfeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.solvario.pfeed.net.NetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Launcher (no test; surefire's default includes skip it): runs the app in Robolectric from the
 * manifest's launcher activity as a new user (privacy consent, the guide's slides) to MainActivity
 * against the backend stand-in, and prints each tab's visible text.
 * Run: mvn -B test -Dtest=Launch [-Dbackend=http://127.0.0.1:8680]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Each name is both the suffix of a tab button id, such as tab_home, and the tag of that tab's
     * fragment.
     */
    private static final String[] TABS = {"home", "cookbook", "my_pet", "my"};

    @Test
    public void launch() throws Exception {
        String server = System.getProperty("backend");
        // An empty property counts as unset and starts the local test backend. Otherwise requests
        // go to the given address.
        if (server == null || server.isEmpty()) TestBackend.start();
        else NetHelper.baseUrl = server;
        TestBackend.signUp("launcher");

        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class named in the launcher intent is loaded reflectively; asSubclass throws if it
        // is not an Activity.
        Activity start = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("== launcher: " + start.getClass().getSimpleName());
        TestBackend.settle();
        // Relies on the privacy dialog being the latest dialog shown after the first load settles.
        View privacy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("-- first start, privacy dialog: " + TestBackend.text(privacy));
        TestBackend.click(privacy, "同意");
        // Once consent is given, the latest dialog is the guide.
        Dialog guide = ShadowDialog.getLatestDialog();
        StartTest.swipeToLastSlide(guide);
        System.out.println("-- guide, last slide: " + TestBackend.text(guide.getWindow().getDecorView()));
        TestBackend.click(guide.getWindow().getDecorView(), "开始使用");
        // Two seconds of main-looper time are run so that delayed work after the start button
        // completes before following to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FragmentActivity main = TestBackend.follow(start);
        System.out.println("== " + main.getClass().getSimpleName());
        for (String tab : TABS) {
            main.findViewById(main.getResources().getIdentifier("tab_" + tab, "id", main.getPackageName())).performClick();
            TestBackend.settle();
            // The fragment is found by the same name used as its tag.
            View root = main.getSupportFragmentManager().findFragmentByTag(tab).getView();
            ViewPager pager = pager(root);
            // Without a pager the loop runs once. With one, each page is selected without
            // animation, settled and printed.
            for (int i = 0; i < (pager == null ? 1 : pager.getAdapter().getCount()); i++) {
                if (pager != null) pager.setCurrentItem(i, false);
                TestBackend.settle();
                System.out.println("-- tab " + tab + (pager == null ? "" : " page " + i) + ": " + TestBackend.text(root));
            }
        }
    }

    private static ViewPager pager(View v) {
        // A depth-first search that returns the first ViewPager found, the root included, or null
        // when there is none.
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }
}
