package com.solvario.pfeed.activity;

import android.app.Activity;

import com.peltatec.base.view.BaseActionBar;
import com.solvario.pfeed.TestBackend;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.request.PetCreateRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Small steps the pets screen tests share, on top of TestBackend (no test). */
final class PetScreens {
    /** The activity the navigator is called from, as the app calls it from a screen. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Sends one of the app's requests and returns what getData gives for the key class. */
    @SuppressWarnings("unchecked")
    static <T> T call(ApiRequest<T> request, Class<? extends ApiRequest<T>> key) {
        return (T) TestBackend.send(request).getData(key);
    }

    static PetBean pet(String name, int kind) {
        return call(new PetCreateRequest(kind, name, 0, 2, 5.5f, "2020-1-2", "", "", null, 100), PetCreateRequest.class).pet;
    }

    /** The screen the last navigator call (or startActivity) on {@code from} opened, of the type expected. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        try {
            return type.cast(TestBackend.follow(from));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the text on the action bar's right. */
    static void tapRight(Activity screen) {
        ((BaseActionBar) screen.findViewById(com.peltatec.base.R.id.base_actionbar)).getRightView().performClick();
        TestBackend.settle();
    }

    /** Taps the confirm button of the dialog on top. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(com.peltatec.base.R.id.dialog_ok_btn).performClick();
        TestBackend.settle();
    }

    /** Taps the button of the dialog on top that carries this label. */
    static void choose(String label) {
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /** Clicks a view of the screen and lets the requests it sends come back. */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        TestBackend.settle();
    }

    /** The view a list shows at a position (header and footer views included), as the list would draw it. */
    static android.view.View row(android.widget.ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Turns the wheel of the picker dialog on top to an option and confirms it. */
    static void pick(int option) {
        android.view.View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, android.widget.NumberPicker.class).setValue(option);
        TestBackend.click(root, "确定");
    }

    static <V> V find(android.view.View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
