package com.peltatec.base.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solvario.pfeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    /** A setting stored under a string resource is found by that resource's text after a restart. */
    @Test
    public void storesByResourceKeyAcrossRestart() {
        Context app = RuntimeEnvironment.getApplication();
        Prefs.init(app);
        Prefs.putBoolean2(R.string.pref_need_show_private_dialog, false);
        Prefs.putInt2(R.string.pref_menu_select_position, 3);

        Prefs.init(app);
        assertFalse(Prefs.getBoolean(R.string.pref_need_show_private_dialog, true));
        assertEquals(3, Prefs.getIntByKey("pref_menu_select_position", 0));
    }
}
