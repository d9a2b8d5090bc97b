/*
 * Robolectric tests of public community cookbooks: the detail screen's content, comments, like,
 * copying to one's own pet, copying the feed percentage, and a guest's try at liking. Static
 * helpers create pets and cookbooks through the app's own requests via TestBackend.send, read
 * stored replies back, and search a view tree for text; CookbookBillTest reuses pet, cookbook,
 * data and find. Each test signs a user up first, since every cookbook belongs to a pet of the
 * signed-in user.
 */
package com.solvario.pfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solvario.pfeed.activity.MainActivity;
import com.solvario.pfeed.activity.UserCookbookDetailActivity;
import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.entity.CommunityCookbookDetailRsp;
import com.solvario.pfeed.net.entity.CreateCookbookRsp;
import com.solvario.pfeed.net.entity.PetCreateRsp;
import com.solvario.pfeed.net.request.CreateCookbookRequest;
import com.solvario.pfeed.net.request.GetCommunityCookbook;
import com.solvario.pfeed.net.request.PetCreateRequest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Community cookbooks (cookbook tab pages, list rows, the public cookbook detail) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCookbookTest {

    /** A pet of the signed-in user, created through the app's request. */
    static PetBean pet(int kind, String name) {
        // Arguments after kind and name are fixed sample values; the caller gets the pet from the
        // reply's pet field.
        return ((PetCreateRsp) data(new PetCreateRequest(kind, name, 0, 1, 10f, "2020-01-01", "", "", null, 0))).pet;
    }

    /** A cookbook of 100 g beef for the pet, public or not. */
    static int cookbook(PetBean pet, String title, boolean isPublic) throws Exception {
        // The one food row is food_id 101 at volume 100; CookbookBillTest expects this food to
        // show as 牛肉. The id comes from the reply's cookbook_id.
        return ((CreateCookbookRsp) data(new CreateCookbookRequest(pet.id, title, new JSONArray("[{\"food_id\":101,\"volume\":100}]"),
                new JSONArray(), "", null, isPublic, 0, 1f, 0, 0, 0))).cookbook_id;
    }

    static CommunityCookbookDetailRsp detail(int id) {
        return (CommunityCookbookDetailRsp) data(new GetCommunityCookbook(id));
    }

    /** The parsed reply of a request of the app, sent through the shared helper. */
    static Object data(com.solvario.pfeed.net.ApiRequest<?> req) {
        // getData gets the request's class so the reply is parsed into that request's reply type;
        // callers cast the Object to it.
        return TestBackend.send(req).getData(req.getClass());
    }

    /** The first view under root (shown or not, e.g. an adapter's row) that shows exactly this text, or null. */
    static TextView find(View root, String text) {
        // Depth-first in child order, so the first match in layout order wins; visibility is never
        // checked, so hidden views match too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static ActivityController<UserCookbookDetailActivity> openDetail(int id) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), UserCookbookDetailActivity.class).putExtra("id", id);
        // setup() brings the activity to resumed, and settle runs before returning, so callers can
        // check the loaded title at once.
        ActivityController<UserCookbookDetailActivity> c = Robolectric.buildActivity(UserCookbookDetailActivity.class, it).setup();
        TestBackend.settle();
        return c;
    }

    @Test
    public void detailShowsTheCookbookAndPostsAComment() throws Exception {
        TestBackend.signUp("评论者");
        int id = cookbook(pet(0, "豆豆"), "豆豆的鸡肉餐", true);
        UserCookbookDetailActivity a = openDetail(id).get();
        View root = a.getWindow().getDecorView();
        assertTrue(find(root, "豆豆的鸡肉餐") != null);
        assertTrue(find(root, "评论 | 0条") != null);
        // The log is reset just before the tap, so the check below sees only what this tap
        // produces.
        org.robolectric.shadows.ShadowLog.reset();
        a.findViewById(R.id.meaty_btn).performClick();
        assertEquals("wx0meaty0000001", TestBackend.miniProgram());

        // Two comments are posted in order, each through its own popup dialog and settled before
        // the next.
        for (String text : new String[]{"看起来不错", "明天试试"}) {
            a.findViewById(com.solvario.pfeed.R.id.comment_publish_btn).performClick();
            TestBackend.settle();
            // the comment popup is a dialog of its own window
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(com.solvario.pfeed.R.id.content)).setText(text);
            d.findViewById(com.solvario.pfeed.R.id.ok_btn).performClick();
            TestBackend.settle();
        }

        // Index 1 holds the first comment posted, so the server keeps the newest first.
        assertEquals("看起来不错", detail(id).comments.get(1).content);
        assertTrue(find(root, "评论 | 2条") != null);
        // the newest comment comes first, right under the header
        android.widget.ListView comments = a.findViewById(R.id.comment_listview);
        assertTrue(find(comments.getAdapter().getView(1, null, comments), "明天试试") != null);
    }

    @Test
    public void likeOnTheDetailIsStoredByTheStandIn() throws Exception {
        TestBackend.signUp("点赞者");
        int id = cookbook(pet(0, "球球"), "球球的鸭肉餐", true);
        UserCookbookDetailActivity a = openDetail(id).get();
        com.sackcentury.shinebuttonlib.ShineButton like = a.findViewById(com.solvario.pfeed.R.id.like_icon);
        like.performClick();
        TestBackend.settle();

        // Three fresh reads of the stored detail: one like, liked by this user, and liking does
        // not also collect.
        assertEquals(1, detail(id).cookbook.like_count);
        assertTrue(detail(id).cookbook.is_like);
        assertFalse(detail(id).cookbook.is_collect);
    }

    @Test
    public void copyGivesMyPetItsOwnCookbook() throws Exception {
        TestBackend.signUp("作者");
        int id = cookbook(pet(0, "大黄"), "大黄的生骨肉", true);
        // A second sign-up switches the session, so the copy below is made by another user into
        // that user's pet 小黑.
        TestBackend.signUp("抄作业");
        PetBean mine = pet(0, "小黑");
        UserCookbookDetailActivity a = openDetail(id).get();

        a.findViewById(R.id.copy_cookbook).performClick();
        TestBackend.settle();
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.title_input)).setText("小黑的新食谱");
        ((EditText) popup.findViewById(R.id.weight_input)).setText("200");
        popup.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();

        // dialog returns the result popup's view, so its 购买肉源 button can be tapped.
        View result = TestBackend.dialog("小黑的食谱「小黑的新食谱」已复制成功");
        org.robolectric.shadows.ShadowLog.reset();
        TestBackend.click(result, "购买肉源");
        assertEquals("wx0meaty0000001", TestBackend.miniProgram());
        com.solvario.pfeed.net.entity.PetCookbookListRsp mineNow = (com.solvario.pfeed.net.entity.PetCookbookListRsp)
                data(new com.solvario.pfeed.net.request.PetCookbookList(mine.id, 1));
        // The copy is the first cookbook on page 1 of the copying user's pet.
        assertEquals("小黑的新食谱", mineNow.cookbooks.get(0).title);
        assertEquals(200, mineNow.cookbooks.get(0).food_total_weight, 1);
    }

    @Test
    public void feedPercentageIsCopiedUnderTheGivenName() throws Exception {
        TestBackend.signUp("配比");
        int id = cookbook(pet(0, "阿福"), "阿福的配比餐", true);
        UserCookbookDetailActivity a = openDetail(id).get();

        // The name prompt is read straight after the click, with no settle in between.
        a.findViewById(R.id.copy_feed_percentage_btn).performClick();
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.title)).setText("阿福同款");
        name.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();

        assertEquals("食谱配比已复制", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After the copy the next started activity is the feed-percentage list screen.
        assertEquals(com.solvario.pfeed.activity.CustomFeedPercentageListActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsAskedToSignInAndLikesNothing() throws Exception {
        TestBackend.signUp("游客看的作者");
        int id = cookbook(pet(0, "贝贝"), "贝贝的兔肉餐", true);
        // Logging out after creating leaves the public cookbook open to a guest.
        com.solvario.pfeed.model.User.logout();
        UserCookbookDetailActivity a = openDetail(id).get();
        assertTrue(find(a.getWindow().getDecorView(), "贝贝的兔肉餐") != null);

        a.findViewById(R.id.like_icon).performClick();
        // Confirming the sign-in prompt starts SignInActivity, and the stored like count stays 0.
        FoodStockTest.tapDialogOk();

        assertEquals(com.solvario.pfeed.activity.SignInActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, detail(id).cookbook.like_count);
    }
}
