package com.peltatec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class Page extends BaseActivity {
        int rightClicks;

        @Override
        protected void onCreate(android.os.Bundle b) {
            super.onCreate(b);
            setContentView(R.layout.custom_alert);
            setRightText("保存");
        }

        @Override
        protected void onRightButtonClick() {
            rightClicks++;
        }
    }

    /** Under an AppCompat theme the bar sits above the page and its right text calls the one hook. */
    @Test
    public void actionBarRightTextCallsHook() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertTrue(page.findViewById(R.id.alert_title) != null);
        TextView right = (TextView) page.actionBar.getRightView();
        assertEquals("保存", right.getText().toString());
        right.performClick();
        assertEquals(1, page.rightClicks);
    }
}
