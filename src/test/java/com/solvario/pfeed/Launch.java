package com.solvario.pfeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.solvario.pfeed.net.NetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher (no test; surefire's default includes skip it): runs the app in Robolectric from the
 * manifest's launcher activity to MainActivity against the backend stand-in, and prints each tab's
 * visible text. Run: mvn -B test -Dtest=Launch [-Dbackend=http://127.0.0.1:8680]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static final String[][] TABS = {{"home", "tab_home"}, {"cookbook", "tab_cookbook"}, {"my_pet", "tab_my_pet"}, {"my", "tab_my"}};

    @Test
    public void launch() throws Exception {
        String server = System.getProperty("backend");
        if (server == null || server.isEmpty()) TestBackend.start();
        else NetHelper.baseUrl = server;
        TestBackend.signUp("launcher");

        android.content.Context app = ApplicationProvider.getApplicationContext();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("== launcher: " + start.getClass().getSimpleName());
        TestBackend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(start).getNextStartedActivity();
        FragmentActivity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();
        System.out.println("== " + main.getClass().getSimpleName());
        for (String[] tab : TABS) {
            main.findViewById(main.getResources().getIdentifier(tab[1], "id", main.getPackageName())).performClick();
            show(main, tab[0], main.getSupportFragmentManager().findFragmentByTag(tab[0]).getView());
        }
    }

    private static void show(FragmentActivity main, String name, View root) {
        frame();
        List<ViewPager> pagers = new ArrayList<>();
        collect(root, null, pagers);
        if (pagers.isEmpty()) {
            System.out.println("-- tab " + name + ": " + text(root));
            return;
        }
        ViewPager pager = pagers.get(0);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            frame();
            System.out.println("-- tab " + name + " page " + i + ": " + text(root));
        }
    }

    private static void frame() {
        TestBackend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestBackend.settle();
    }

    private static String text(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, new ArrayList<>());
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out, List<ViewPager> pagers) {
        if (!v.isShown()) return;
        if (v instanceof ViewPager) pagers.add((ViewPager) v);
        if (out != null && v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, pagers);
    }
}
