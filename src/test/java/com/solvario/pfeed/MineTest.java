package com.solvario.pfeed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solvario.pfeed.activity.MainActivity;
import com.solvario.pfeed.activity.MeatyProductListActivity;
import com.solvario.pfeed.activity.SaleLinkActivity;
import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.request.TopicCommentCreateRequest;
import com.solvario.pfeed.net.request.TopicCreate;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the "我的" tab and the banners open: publications, messages, collections, a topic category, sale links. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private MainActivity main;

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    private View open(String tab) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        TestBackend.click(screen(main), tab);
        return screen(main);
    }

    private static int topic(int petKind, String title) {
        return ((IdBean) TestBackend.send(new TopicCreate(petKind, new JSONArray(), title, "")).getData(TopicCreate.class)).id;
    }

    @Test
    public void myPublicationsAndMessages() throws Exception {
        User me = TestBackend.signUp("楼主");
        String token = me.token, id = me.userId;
        int topic = topic(0, "我的第一帖");
        TestBackend.signUp("路人");
        TestBackend.send(new TopicCommentCreateRequest(topic, "写得好", 0));
        me = User.current();
        me.token = token;
        me.userId = id;
        me.save();

        View my = open("我的");
        TestBackend.click(my, "发布");
        Activity publish = TestBackend.follow(main);
        TestBackend.click(screen(publish), "我的话题(1)");
        assertTrue(TestBackend.text(screen(publish)).contains("我的第一帖"));

        TestBackend.click(my, "消息");
        assertTrue(TestBackend.text(screen(TestBackend.follow(main))).contains("写得好"));
    }

    @Test
    public void emptyCollection() throws Exception {
        TestBackend.signUp("收藏家");
        View my = open("我的");
        TestBackend.click(my, "收藏");
        assertTrue(TestBackend.text(screen(TestBackend.follow(main))).contains("暂时还没有收藏食谱哦~"));
    }

    @Test
    public void topicBannerOpensItsCategoryAndAuthorsPage() throws Exception {
        TestBackend.signUp("狗主人");
        topic(0, "狗狗的骨头");
        open("食谱");
        main.findViewById(R.id.banner_bottom_left).performClick();
        Activity category = TestBackend.follow(main);
        ((ListView) category.findViewById(R.id.listview)).setSelection(0);  // the newest topic is the top row
        TestBackend.settle();
        assertTrue(TestBackend.text(screen(category)).contains("狗狗的骨头"));

        TestBackend.click(screen(category), "狗主人");
        Activity author = TestBackend.follow(category);
        assertTrue(TestBackend.text(screen(author)).contains("我的话题"));
    }

    @Test
    public void saleLinksAndMeatyListsOpen() throws Exception {
        TestBackend.start();
        SaleLinkActivity sale = Robolectric.buildActivity(SaleLinkActivity.class).setup().get();
        TestBackend.settle();
        assertTrue(TestBackend.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去看看"));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(TestBackend.text(screen(sale)).contains("零食"));

        MeatyProductListActivity meaty = Robolectric.buildActivity(MeatyProductListActivity.class, new Intent()).setup().get();
        TestBackend.settle();
        assertTrue(TestBackend.text(screen(meaty)).contains("Meaty"));
    }
}
