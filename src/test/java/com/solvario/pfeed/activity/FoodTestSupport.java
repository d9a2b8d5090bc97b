package com.solvario.pfeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

/** Small helpers of the food screens' tests (not a test): stand-in calls and screens opened as the navigator opens them. */
final class FoodTestSupport {
    /** Sends a request through the shared helper and returns the reply's payload (the reply must succeed). */
    static Object send(ApiRequest<?> request) {
        NetResponse reply = TestBackend.send(request);
        assertTrue(reply.message, reply.success);
        return reply.getData(request.getClass());
    }

    /** [{food_id, volume}, ...] from id/volume pairs. */
    static JSONArray items(int... idVolume) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < idVolume.length; i += 2) a.put(new JSONObject().put("food_id", idVolume[i]).put("volume", idVolume[i + 1]));
        return a;
    }

    /** Runs a navigator call from a host screen and follows to the screen it started. */
    static <T extends Activity> T open(Class<T> cls, Consumer<Activity> navigate) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        navigate.accept(host);
        T screen = TestBackend.follow(host);
        assertEquals(cls, screen.getClass());
        return screen;
    }

    /** The row (direct child) of a list or container that shows text somewhere inside. */
    static View row(ViewGroup list, String text) {
        if (list instanceof ListView) shadowOf((ListView) list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) if (TestBackend.text(list.getChildAt(i)).contains(text + " | ")) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    /** The first view under root of the given type, or null. */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = find(((ViewGroup) root).getChildAt(i), type);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Clicks a view of the newest dialog, then lets the network settle. */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        TestBackend.settle();
    }

    /** Taps the action bar's right text, which calls the screen's onRightButtonClick. */
    static void clickRight(Activity activity) {
        click(((com.peltatec.base.view.BaseActionBar) activity.findViewById(com.peltatec.base.R.id.base_actionbar)).getRightView());
    }

    static void click(View view) {
        assertTrue(view.performClick());
        TestBackend.settle();
    }
}
