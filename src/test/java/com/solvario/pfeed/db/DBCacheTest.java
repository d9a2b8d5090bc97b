package com.solvario.pfeed.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvario.pfeed.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBCacheTest {
    /** The signed-in user, email included, is read back from the database when the app starts again. */
    @Test
    public void keepsSignedInUserAcrossRestart() {
        User user = User.current();
        user.isLogin = 1;
        user.token = "t1";
        user.email = "a@example.com";
        user.save();

        User.currentUser = null;
        assertTrue(User.isLogin());
        assertEquals("t1", User.current().token);
        assertEquals("a@example.com", User.current().email);
    }
}
