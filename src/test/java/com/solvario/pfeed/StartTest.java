/*
 * Covers the launch path and MainActivity's start-up against the in-process backend. The
 * manifest's launcher intent is resolved and must name SplashAdActivity. From there, the consent
 * dialog, the guide dialog with its slider and a two-second wait lead on to MainActivity, and the
 * consent answer is read back from Prefs. Other tests build MainActivity directly and check its
 * start-up dialogs (start ad, upgrade offer), the download service it starts and the notification
 * that service posts. The remaining tests check the four tabs' content and which tab is reselected
 * on the next start. Dialogs are found through ShadowDialog and tapped by their visible text with
 * TestBackend.click, which settles the main looper after each tap.
 */
package com.solvario.pfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.solvario.pfeed.activity.MainActivity;
import com.solvario.pfeed.activity.MeatyProductListActivity;
import com.solvario.pfeed.activity.SplashAdActivity;
import com.solvario.pfeed.appupgrade.AppUpgradeService;
import com.solvario.pfeed.utils.AppCacheFileUtil;
import com.solvario.pfeed.view.popup.AppStartAdPopup;
import com.peltatec.base.cache.Prefs;
import com.solvario.pfeed.net.request.TopicCreate;
import com.solvario.pfeed.view.popup.PrivacyPolicyDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The start: the manifest's launcher (SplashAdActivity) asks consent on the first start and leads to MainActivity, whose four tabs show the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksConsentThenGuidesToMain() throws Exception {
        // Points the net core at the local backend; no user is signed up in this test.
        TestBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the package's launch intent keeps the test on the manifest's real entry point
        // instead of a hard-coded class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashAdActivity.class.getName(), launcher.getComponent().getClassName());
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, launcher).setup().get();
        // The privacy dialog is shown during setup(), so it is the latest dialog here.
        View privacy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestBackend.text(privacy).contains("用户协议与隐私政策"));
        TestBackend.click(privacy, "同意");
        Dialog guide = ShadowDialog.getLatestDialog();
        // On the guide's first slide the OK button must be hidden; it only shows once the last
        // slide is reached.
        assertFalse(guide.findViewById(R.id.ok_btn).isShown());
        swipeToLastSlide(guide);
        TestBackend.click(guide.getWindow().getDecorView(), "开始使用");
        // idleFor moves the paused main looper's clock forward 2 s, so delayed posts such as the
        // hand-over to the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestBackend.follow(splash) instanceof MainActivity);
        // Agreeing stores false; reading with default true means a pref never written would still
        // count as "ask again".
        assertFalse(Prefs.getBoolean(R.string.pref_need_show_private_dialog, true));

        // A second start with the same launcher intent; no taps follow, so the 2 s wait alone must
        // reach MainActivity.
        SplashAdActivity second = Robolectric.buildActivity(SplashAdActivity.class, launcher).setup().get();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestBackend.follow(second) instanceof MainActivity);
    }

    @Test
    public void decliningStillGuidesButAsksAgain() throws Exception {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // 不同意 declines consent; the guide still follows.
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意");
        Dialog guide = ShadowDialog.getLatestDialog();
        swipeToLastSlide(guide);
        TestBackend.click(guide.getWindow().getDecorView(), "开始使用");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestBackend.follow(splash) instanceof MainActivity);
        // After declining, the pref still reads true, so the next start asks for consent again.
        assertTrue(Prefs.getBoolean(R.string.pref_need_show_private_dialog, true));
    }

    /** Swipes the guide's slider to its last slide, as a user does before 开始使用 shows. */
    static void swipeToLastSlide(Dialog guide) {
        // guide_slider is a container whose first child is the ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.guide_slider)).getChildAt(0);
        // Starts at 1 because the pager opens on item 0; each page change is settled before the
        // next, so the last slide is reached as a swipe would reach it.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            TestBackend.settle();
        }
    }

    @Test
    public void startAdOpensItsScreen() throws Exception {
        TestBackend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        // All shown dialogs are searched because the start ad may not be the latest one while
        // other start-up dialogs are open.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AppStartAdPopup) d.findViewById(R.id.ad_image).performClick();
        assertTrue(TestBackend.follow(main) instanceof MeatyProductListActivity);
    }

    @Test
    public void upgradeDownloadsTheNewVersion() throws Exception {
        TestBackend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        // The upgrade offer opens by itself at start-up; tapping 升级 starts a service, not an
        // activity.
        TestBackend.click(TestBackend.dialog("检测到新版本啦"), "升级");
        // Robolectric records started services without running them, so the intent is taken here
        // and the service is run by hand below.
        Intent download = shadowOf(main).getNextStartedService();
        // The download is expected in the upgrade cache directory, named after the app name
        // string.
        File apk = new File(AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.Upgrade), main.getString(R.string.app_name));
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(AppUpgradeService.class, download).create().startCommand(0, 1);
        NotificationManager notices = main.getSystemService(NotificationManager.class);
        // Polls for up to 10 s until a notification with a content intent exists; the download
        // runs off the main thread, and settle lets its main-thread posts run.
        for (long end = System.currentTimeMillis() + 10000; installOf(notices) == null && System.currentTimeMillis() < end; ) TestBackend.settle();
        // The file must start with the version text the backend serves as the new package.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("pfeed 1.1"));
        // the finished download opens the install; Android 12+ refuses a PendingIntent that is neither immutable nor mutable
        assertEquals("application/vnd.android.package-archive", shadowOf(installOf(notices)).getSavedIntent().getType());
        assertTrue(installOf(notices).isImmutable());
    }

    /**
     * Returns the first notification's content intent, or null while none is posted, which is what
     * the polling loop waits on.
     */
    private static PendingIntent installOf(NotificationManager notices) {
        List<Notification> shown = shadowOf(notices).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0).contentIntent;
    }

    @Test
    public void tabsShowTheStandInsData() {
        // The topic is posted before MainActivity is built, so the discussion tab's first load
        // already includes it.
        TestBackend.signUp("小满");
        TestBackend.send(new TopicCreate(0, new JSONArray(), "第一次喂生骨肉", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        View screen = main.getWindow().getDecorView();

        // Tabs are tapped by their labels; each click settles, so a tab's data has loaded before
        // its text is read.
        TestBackend.click(screen, "讨论");
        assertTrue(TestBackend.text(screen).contains("第一次喂生骨肉"));
        TestBackend.click(screen, "首页");
        // The home tab's text comes from content the backend serves.
        assertTrue(TestBackend.text(screen).contains("生骨肉入门"));
        TestBackend.click(screen, "宠物");
        assertTrue(TestBackend.text(screen).contains("添加宠物"));
        TestBackend.click(screen, "我的");
        assertTrue(TestBackend.text(screen).contains("小满"));
        // A freshly signed-up account shows as an ordinary, non-paying user.
        assertTrue(TestBackend.text(screen).contains("普通用户"));
    }

    /** The app starts again on the tab left last, also when that tab was opened before. */
    @Test
    public void nextStartOpensTheLastTab() {
        TestBackend.signUp("小满");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two tabs are tapped in a row; only the last one tapped, the cookbook tab, must be
        // remembered.
        main.findViewById(R.id.tab_my).performClick();
        main.findViewById(R.id.tab_cookbook).performClick();
        // Settling lets the tab choice be stored before a second MainActivity is built in the same
        // process.
        TestBackend.settle();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.tab_cookbook).isSelected());
    }
}
