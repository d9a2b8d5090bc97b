package com.solvario.pfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solvario.pfeed.activity.AppStartActivity;
import com.solvario.pfeed.activity.MainActivity;
import com.solvario.pfeed.activity.SplashAdActivity;
import com.peltatec.base.b.Prefs;
import com.solvario.pfeed.net.request.TopicCreate;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: the manifest's launcher leads to MainActivity, whose four tabs show the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMain() throws Exception {
        TestBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppStartActivity.class.getName(), launcher.getComponent().getClassName());
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class, launcher).setup().get();
        TestBackend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(start.isFinishing());
        assertTrue(TestBackend.follow(start) instanceof MainActivity);
    }

    @Test
    public void privacyConsentAndGuideLeadToMain() throws Exception {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestBackend.follow(splash) instanceof MainActivity);
        assertFalse(Prefs.getBoolean(R.string.pref_need_show_private_dialog, true));
    }

    @Test
    public void tabsShowTheStandInsData() {
        TestBackend.signUp("小满");
        TestBackend.send(new TopicCreate(0, new JSONArray(), "第一次喂生骨肉", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        View screen = main.getWindow().getDecorView();

        TestBackend.click(screen, "讨论");
        assertTrue(TestBackend.text(screen).contains("第一次喂生骨肉"));
        TestBackend.click(screen, "首页");
        assertTrue(TestBackend.text(screen).contains("生骨肉入门"));
        TestBackend.click(screen, "宠物");
        assertTrue(TestBackend.text(screen).contains("添加宠物"));
        TestBackend.click(screen, "我的");
        assertTrue(TestBackend.text(screen).contains("小满"));
        assertTrue(TestBackend.text(screen).contains("普通用户"));
    }

    /** The app starts again on the tab left last, also when that tab was opened before. */
    @Test
    public void nextStartOpensTheLastTab() {
        TestBackend.signUp("小满");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        main.findViewById(R.id.tab_cookbook).performClick();
        TestBackend.settle();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.tab_cookbook).isSelected());
    }
}
