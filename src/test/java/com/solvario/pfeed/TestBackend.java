package com.solvario.pfeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.NetResponse;
import com.solvario.pfeed.net.entity.UserSignInRsp;
import com.solvario.pfeed.net.request.AppStartImageRequest;
import com.solvario.pfeed.net.request.EmailSignUpRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared test helper (no test): the backend stand-in in-process once per JVM, a freshly signed-up
 * user, requests through the net core, settling the main looper, following a started screen and
 * reading a screen's visible text.
 */
public final class TestBackend {
    private static int port;
    private static int users;

    /** Starts the stand-in on a free loopback port (once) and points the net core at it. */
    public static void start() {
        boolean first = port == 0;
        try {
            if (first) port = backend.Backend.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        NetHelper.baseUrl = "http://127.0.0.1:" + port;
        if (first) send(new AppStartImageRequest());  // warms the client and the server up
    }

    /** Signs up a new e-mail account through the app's request and stores it as the signed-in user. */
    public static User signUp(String name) {
        String email = "user" + (++users) + "." + System.nanoTime() + "@test.example";
        UserSignInRsp rsp = (UserSignInRsp) send(new EmailSignUpRequest(name, email, "secret1")).getData(EmailSignUpRequest.class);
        User.updateUser(rsp.user);
        User user = User.current();
        user.email = email;
        user.token = rsp.token;
        user.expire_at = rsp.expire_at;
        user.password = "secret1";
        user.isLogin = 1;
        user.save();
        return user;
    }

    /** Sends a request through the net core as the current user and returns the reply. */
    public static NetResponse send(ApiRequest<?> request) {
        if (port == 0) start();
        final NetResponse[] reply = new NetResponse[1];
        NetHelper.loadFromNet((code, r, from) -> reply[0] = r, request);
        for (long end = System.currentTimeMillis() + 10000; reply[0] == null && System.currentTimeMillis() < end; ) settle();
        return reply[0];
    }

    /** Runs the main looper until nothing has arrived for 300 ms (at most 10 s), then one frame. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quiet = System.currentTimeMillis(), end = quiet + 10000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 300) {
            if (!main.isIdle()) {
                main.idle();
                quiet = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        main.idleFor(Duration.ofMillis(100));
    }

    /** Creates, starts and resumes the screen that from started last, as the user reaches it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        settle();
        return screen;
    }

    /** Taps the view showing text under root (or the nearest ancestor that takes taps), then settles. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in: " + text(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** The window of the shown dialog that shows text (e.g. one a screen opens by itself as it starts). */
    public static View dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    /** The app id of the last WeChat mini-program launched since ShadowLog.reset() (the WeChat SDK logs it), or null. */
    public static String miniProgram() {
        String id = null;
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) if (l.msg.startsWith("createWXAPI, appId = ")) id = l.msg.substring(21).split(",")[0];
        return id;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = inView(v, ((ViewGroup) v).getChildAt(i)) ? find(((ViewGroup) v).getChildAt(i), text) : null;
                if (hit != null) return hit;
            }
        return null;
    }

    /** The text a user sees under root (pages of a pager other than the one in view are skipped). */
    public static String text(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /** A pager keeps pages beside the current one attached; only the current page is in view. */
    private static boolean inView(View parent, View child) {
        return !(parent instanceof ViewPager) || child.getLeft() == ((ViewPager) parent).getCurrentItem() * parent.getWidth();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (inView(v, child)) collect(child, out);
            }
    }
}
