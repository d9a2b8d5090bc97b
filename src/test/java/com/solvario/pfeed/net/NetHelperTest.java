package com.solvario.pfeed.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.entity.HomeIndexRsp;
import com.solvario.pfeed.net.request.GetMyProfile;
import com.solvario.pfeed.net.request.HomeIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The net core against the in-process backend stand-in: its rules for a missing login, an unreachable server and the cached reply. */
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
