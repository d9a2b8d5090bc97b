package com.solvario.pfeed.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.entity.HomeIndexRsp;
import com.solvario.pfeed.net.entity.UserSignInRsp;
import com.solvario.pfeed.net.request.GetMyProfile;
import com.solvario.pfeed.net.request.HomeIndex;
import com.solvario.pfeed.net.request.RegisterCode;
import com.solvario.pfeed.net.request.SignInRequest;
import com.solvario.pfeed.net.request.UserRegisterRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The net core against the in-process backend stand-in: a sign-up/sign-in round trip and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    private String server;

    /** What one callback delivered. */
    private static class Result {
        int code;
        NetResponse response;
        DataFrom from;
    }

    @Before
    public void startBackend() throws Exception {
        User.logout(); // a test run before may have left a user signed in (DBCache lives for the JVM)
        server = "http://127.0.0.1:" + backend.Backend.start(0);
        NetHelper.baseUrl = server;
    }

    private Result load(ApiRequest<?> request) throws InterruptedException {
        Result result = new Result();
        NetHelper.loadFromNet((code, response, from) -> {
            result.code = code;
            result.response = response;
            result.from = from;
        }, request);
        for (int i = 0; i < 500 && result.response == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", result.response);
        return result;
    }

    @Test
    public void signUpThenSignIn() throws Exception {
        String phone = "1380000" + System.nanoTime() % 10000;
        assertTrue(load(new RegisterCode(phone)).response.success);
        String code = backend.Store.smsCodes.get("register:" + phone);
        assertFalse(load(new UserRegisterRequest("000000".equals(code) ? "111111" : "000000", phone, "Amy", "pw123")).response.success);

        Result signUp = load(new UserRegisterRequest(code, phone, "Amy", "pw123"));
        assertEquals(ResultCode.codeSuccess, signUp.code);
        UserSignInRsp rsp = (UserSignInRsp) signUp.response.getData(SignInRequest.class);
        assertEquals("Amy", rsp.user.name);
        assertNotNull(rsp.token);

        Result signIn = load(new SignInRequest(phone, "pw123", "", ""));
        assertTrue(signIn.response.success);
        assertEquals(rsp.user.id, ((UserSignInRsp) signIn.response.getData(SignInRequest.class)).user.id);

        Result wrong = load(new SignInRequest(phone, "nope", "", ""));
        assertEquals(ResultCode.codeSuccess, wrong.code);
        assertFalse(wrong.response.success);
        assertFalse(wrong.response.message.isEmpty());
    }

    @Test
    public void signedInOnlyEndpointWithoutTokenIsUnauthorized() throws Exception {
        Result r = load(new GetMyProfile());
        assertEquals(ResultCode.codeUnauthorized, r.code);
        assertFalse(r.response.success);
    }

    @Test
    public void unreachableServerFallsBackToTheCachedReply() throws Exception {
        assertTrue(load(new HomeIndex()).response.success);
        NetHelper.baseUrl = "http://127.0.0.1:1";
        Result cached = load(new HomeIndex());
        assertEquals(DataFrom.CACHE, cached.from);
        assertFalse(((HomeIndexRsp) cached.response.getData(HomeIndex.class)).banners.isEmpty());

        Result failed = load(new GetMyProfile());
        assertEquals(DataFrom.NET, failed.from);
        assertFalse(failed.code == ResultCode.codeSuccess);
        assertFalse(failed.response.success);
    }
}
