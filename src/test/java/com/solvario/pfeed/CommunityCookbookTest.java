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
import com.solvario.pfeed.net.NetHelper;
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
        PetCreateRsp[] rsp = new PetCreateRsp[1];
        NetHelper.loadFromNet((c, r, f) -> rsp[0] = (PetCreateRsp) r.getData(PetCreateRequest.class),
                new PetCreateRequest(kind, name, 0, 1, 10f, "2020-01-01", "", "", null, 0));
        TestBackend.settle();
        return rsp[0].pet;
    }

    /** A cookbook of 100 g beef for the pet, public or not. */
    static int cookbook(PetBean pet, String title, boolean isPublic) throws Exception {
        CreateCookbookRsp[] rsp = new CreateCookbookRsp[1];
        NetHelper.loadFromNet((c, r, f) -> rsp[0] = (CreateCookbookRsp) r.getData(CreateCookbookRequest.class),
                new CreateCookbookRequest(pet.id, title, new JSONArray("[{\"food_id\":101,\"volume\":100}]"), new JSONArray(),
                        "", null, isPublic, 0, 1f, 0, 0, 0));
        TestBackend.settle();
        return rsp[0].cookbook_id;
    }

    static CommunityCookbookDetailRsp detail(int id) {
        CommunityCookbookDetailRsp[] rsp = new CommunityCookbookDetailRsp[1];
        NetHelper.loadFromNet((c, r, f) -> rsp[0] = (CommunityCookbookDetailRsp) r.getData(GetCommunityCookbook.class), new GetCommunityCookbook(id));
        TestBackend.settle();
        return rsp[0];
    }

    /** The first view under root that shows exactly this text, or null. */
    static TextView find(View root, String text) {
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
        ActivityController<UserCookbookDetailActivity> c = Robolectric.buildActivity(UserCookbookDetailActivity.class, it).setup();
        TestBackend.settle();
        return c;
    }

    @Test
    public void cookbookTabShowsPublicCookbooksOfTheStandIn() throws Exception {
        TestBackend.signUp("厨师");
        cookbook(pet(0, "旺财"), "旺财的牛肉餐", true);
        cookbook(pet(1, "咪咪"), "咪咪的私房菜", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();

        View root = main.getWindow().getDecorView();
        assertTrue(find(root, "推荐食谱") != null && find(root, "猫咪食谱") != null);
        // the dog page of the recommended list, inside the community page of the tab
        androidx.fragment.app.Fragment tab = main.getSupportFragmentManager().findFragmentByTag("cookbook");
        androidx.fragment.app.Fragment community = tab.getChildFragmentManager().getFragments().get(0);
        View dogPage = community.getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(find(dogPage, "旺财的牛肉餐") != null);
        assertTrue(find(root, "咪咪的私房菜") == null);
    }

    @Test
    public void detailShowsTheCookbookAndPostsAComment() throws Exception {
        TestBackend.signUp("评论者");
        int id = cookbook(pet(0, "豆豆"), "豆豆的鸡肉餐", true);
        UserCookbookDetailActivity a = openDetail(id).get();
        View root = a.getWindow().getDecorView();
        assertTrue(find(root, "豆豆的鸡肉餐") != null);
        assertTrue(find(root, "评论 | 0条") != null);

        a.findViewById(com.solvario.pfeed.R.id.comment_publish_btn).performClick();
        TestBackend.settle();
        // the comment popup is a dialog of its own window
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(com.solvario.pfeed.R.id.content)).setText("看起来不错");
        d.findViewById(com.solvario.pfeed.R.id.ok_btn).performClick();
        TestBackend.settle();

        assertEquals("看起来不错", detail(id).comments.get(0).content);
        assertTrue(find(root, "评论 | 1条") != null);
    }

    @Test
    public void likeOnTheDetailIsStoredByTheStandIn() throws Exception {
        TestBackend.signUp("点赞者");
        int id = cookbook(pet(0, "球球"), "球球的鸭肉餐", true);
        UserCookbookDetailActivity a = openDetail(id).get();
        com.sackcentury.shinebuttonlib.ShineButton like = a.findViewById(com.solvario.pfeed.R.id.like_icon);
        like.performClick();
        TestBackend.settle();

        assertEquals(1, detail(id).cookbook.like_count);
        assertTrue(detail(id).cookbook.is_like);
        assertFalse(detail(id).cookbook.is_collect);
    }
}
