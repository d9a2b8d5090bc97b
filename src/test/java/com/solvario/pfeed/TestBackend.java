package com.solvario.pfeed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.UserSignInRsp;
import com.solvario.pfeed.net.request.EmailSignUpRequest;
import com.solvario.pfeed.net.request.SignInRequest;

import org.robolectric.shadows.ShadowLooper;

/**
 * Shared test helper (no test): the backend stand-in in-process once per JVM, a freshly signed-up
 * user, and settling the main looper while requests are answered.
 */
public final class TestBackend {
    private static int port;
    private static int users;

    /** Starts the stand-in on a free loopback port (once) and points the net core at it. */
    public static void start() {
        try {
            if (port == 0) port = backend.Backend.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        NetHelper.baseUrl = "http://127.0.0.1:" + port;
    }

    /** Signs up a new e-mail account through the app's request and stores it as the signed-in user. */
    public static User signUp(String name) {
        start();
        final UserSignInRsp[] rsp = new UserSignInRsp[1];
        NetHelper.loadFromNet((code, r, from) -> rsp[0] = (UserSignInRsp) r.getData(SignInRequest.class),
                new EmailSignUpRequest(name, "user" + (++users) + "." + System.nanoTime() + "@test.example", "secret1"));
        settle();
        User.updateUser(rsp[0].user);
        User user = User.current();
        user.token = rsp[0].token;
        user.expire_at = rsp[0].expire_at;
        user.password = "secret1";
        user.isLogin = 1;
        user.save();
        return user;
    }

    /** Runs the main looper until nothing has arrived for 300 ms (at most 10 s); the clock stays. */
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
    }
}
