/*
 * Drives the 我的 tab and the banners of MainActivity. Users, topics, comments and likes are set up
 * through direct requests, and open builds a new main screen for each test. Because one test needs
 * several users, signInAs rewrites the stored current user to switch which token requests carry.
 * tap reduces what a click opened to a short string so the banner test can compare one ordered
 * list, and clicks reads a counter straight from the backend's HTTP endpoint.
 */
package com.solvario.pfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.solvario.pfeed.activity.MainActivity;
import com.solvario.pfeed.activity.MeatyProductListActivity;
import com.solvario.pfeed.activity.MyPublishActivity;
import com.solvario.pfeed.activity.SaleLinkActivity;
import com.solvario.pfeed.eventbus.CookbookListRefreshEvent;
import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.CommentsRsp;
import com.solvario.pfeed.net.entity.MyProfileRsp;
import com.solvario.pfeed.net.request.GetMyComments;
import com.solvario.pfeed.net.request.GetMyProfile;
import com.solvario.pfeed.net.request.TopicLikeRequest;
import com.solvario.pfeed.net.request.TopicCommentCreateRequest;
import com.solvario.pfeed.net.request.TopicCreate;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the "我的" tab and the banners open: publications, messages, rating, share, the group page, collections, each banner's screen, sale links, Meaty. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Set by open and read by tap, so tap works only after open has run in the same test.
     */
    private MainActivity main;

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    private View open(String tab) {
        // Each call builds a new MainActivity, replaces the field and clicks the tab found by its
        // text.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        TestBackend.click(screen(main), tab);
        return screen(main);
    }

    private static int topic(int petKind, String title) {
        // Posts a topic with no images and empty content, then returns the id from the response
        // data.
        return ((IdBean) TestBackend.send(new TopicCreate(petKind, new JSONArray(), title, "")).getData(TopicCreate.class)).id;
    }

    @Test
    public void myPublicationsAndMessages() throws Exception {
        User me = TestBackend.signUp("楼主");
        // The token and id are kept so that signInAs can switch back to this user after the next
        // signUp.
        String token = me.token, id = me.userId;
        int topic = topic(0, "我的第一帖");
        User passer = TestBackend.signUp("路人");
        String passerToken = passer.token, passerId = passer.userId;
        int theirs = topic(0, "路人的帖");
        // These two requests run as the second user, who signed up last, so they become messages
        // for the first user.
        TestBackend.send(new TopicCommentCreateRequest(topic, "写得好", 0));
        TestBackend.send(new TopicLikeRequest(topic));
        signInAs(token, id);
        TestBackend.send(new TopicCommentCreateRequest(theirs, "同感", 0));
        signInAs(passerToken, passerId);
        // The parent id is the first comment GetMyComments(1) returns for the second user; this
        // reply is the third message counted below.
        TestBackend.send(new TopicCommentCreateRequest(theirs, "谢谢", ((CommentsRsp) TestBackend.send(new GetMyComments(1)).getData(GetMyComments.class)).comments.get(0).id));
        signInAs(token, id);

        View my = open("我的");
        assertEquals("3", ((TextView) main.findViewById(R.id.message_count)).getText().toString());  // a comment, a like and a reply to my comment
        TestBackend.click(my, "发布");
        // Built from the intent main started, rather than through follow, so that its controller
        // stays available for recreate.
        ActivityController<MyPublishActivity> publishing = Robolectric.buildActivity(MyPublishActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        publishing.recreate();  // as after a rotation: the system rebuilds the pages
        TestBackend.settle();
        Activity publish = publishing.get();
        // The label includes the count, so it reads (1) only when exactly one topic of this user
        // is listed.
        TestBackend.click(screen(publish), "我的话题(1)");
        String topics = TestBackend.text(screen(publish));
        assertTrue(topics.contains("我的第一帖") && !topics.contains("路人的帖"));

        TestBackend.click(my, "消息");
        String messages = TestBackend.text(screen(TestBackend.follow(main)));
        assertTrue(messages.contains("写得好") && messages.contains("谢谢"));
        // listed messages are read: the next profile load counts none
        assertEquals(0, ((MyProfileRsp) TestBackend.send(new GetMyProfile()).getData(GetMyProfile.class)).message_count);
    }

    private static void signInAs(String token, String userId) {
        // Changes the stored current user in place and saves it, so later requests carry the other
        // user's token.
        User current = User.current();
        current.token = token;
        current.userId = userId;
        current.save();
    }

    @Test
    public void rateShareAndJoinGroup() throws Exception {
        TestBackend.signUp("评分者");
        View my = open("我的");
        TestBackend.click(TestBackend.dialog("去五星好评"), "去五星好评");
        // Tapping the rating button must clear the profile flag that shows the rating prompt.
        assertFalse(((MyProfileRsp) TestBackend.send(new GetMyProfile()).getData(GetMyProfile.class)).show_score_alert);
        TestBackend.click(my, "分享APP");
        // Sharing is checked through the first log entry under its tag, whose message must end
        // with the app text.
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.endsWith("宠物喂养"));
        TestBackend.click(my, "交流群");
        assertTrue(TestBackend.text(screen(TestBackend.follow(main))).contains("交流知识"));
    }

    @Test
    public void emptyCollection() throws Exception {
        TestBackend.signUp("收藏家");
        View my = open("我的");
        TestBackend.click(my, "收藏");
        assertTrue(TestBackend.text(screen(TestBackend.follow(main))).contains("暂时还没有收藏食谱哦~"));
        NetHelper.baseUrl = "http://127.0.0.1:1";  // the server is out of reach: a reload says so
        try {
            // Posting the refresh event makes the open collection list reload, which now cannot
            // connect.
            EventBus.getDefault().post(new CookbookListRefreshEvent());
            TestBackend.settle();
            assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarting the test backend restores a working address for later tests even when the
            // assertion fails.
            TestBackend.start();
        }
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

        // The author's name in the row opens that user's page.
        TestBackend.click(screen(category), "狗主人");
        Activity author = TestBackend.follow(category);
        assertTrue(TestBackend.text(screen(author)).contains("我的话题"));
    }

    /** A banner of each kind on the home, cookbook and topic tabs opens its screen (or the browser, or the mini-program). */
    @Test
    public void bannersOpenTheirScreens() throws Exception {
        TestBackend.signUp("看横幅");
        int topic = topic(1, "横幅话题");
        // The topic id and the cookbook id are expected as the last two entries of the banner
        // list.
        int cookbook = CommunityCookbookTest.cookbook(CommunityCookbookTest.pet(1, "横幅猫"), "横幅食谱", true);
        List<String> opened = new ArrayList<>();
        open("首页");
        // Banners are tapped in a fixed order: two home ads, four cookbook banners, then every
        // slide of the topic tab's slider.
        for (int id : new int[]{R.id.left_ad, R.id.right_ad}) opened.add(tap(main.findViewById(id)));
        TestBackend.click(screen(main), "食谱");
        for (int id : new int[]{R.id.banner_top_left, R.id.banner_top_right, R.id.banner_bottom_left, R.id.banner_bottom_right}) opened.add(tap(main.findViewById(id)));
        TestBackend.click(screen(main), "讨论");
        // The slider's first child is taken as its ViewPager. Its pages are built with
        // instantiateItem instead of by scrolling.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.image_slider)).getChildAt(0);
        for (int i = 0; i < slides.getAdapter().getCount(); i++) opened.add(tap((View) slides.getAdapter().instantiateItem(slides, i)));
        // Entries follow tap's format. One entry is an address under the backend's base URL, and
        // the last two carry the ids created above.
        assertEquals(Arrays.asList(".activity.SaleLinkActivity 0", ".activity.MeatyProductListActivity 0", ".activity.CookbookCategoryListActivity 1",
                ".activity.CookbookCategoryListActivity 2", ".activity.TopicCategoryListActivity 1", ".activity.MeatyGroupListActivity 0",
                ".activity.TopicCategoryListActivity 2", "mini-program wx0meaty0000001", ".activity.WebviewActivity 0", NetHelper.baseUrl + "/pages/articles/2",
                ".activity.TopicDetailActivity " + topic, ".activity.UserCookbookDetailActivity " + cookbook), opened);
    }

    /** Taps v; what it opened: a screen's class, the viewed address, or the mini-program launched. */
    private String tap(View v) {
        // Logs are cleared first, so a mini-program launch found afterwards belongs to this click.
        ShadowLog.reset();
        v.performClick();
        TestBackend.settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // No started intent means a mini-program launch. An intent with a component gives its
        // short class name plus its id extra, 0 when absent, for example
        // .activity.TopicDetailActivity followed by the topic id. Any other intent gives its data
        // address.
        return next == null ? "mini-program " + TestBackend.miniProgram() : next.getComponent() != null ? next.getComponent().getShortClassName() + " " + next.getIntExtra("id", 0) : next.getDataString();
    }

    @Test
    public void saleLinksCountClicksAndMeatyOpensTheMiniProgram() throws Exception {
        TestBackend.signUp("买买买");
        SaleLinkActivity sale = Robolectric.buildActivity(SaleLinkActivity.class).setup().get();
        TestBackend.settle();
        assertTrue(TestBackend.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去看看"));
        // A dialog appears when the screen opens; it is dismissed before the screen's own text is
        // read.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(TestBackend.text(screen(sale)).contains("冻干主粮 1.5kg 第二件半价"));
        // The counter is read before and after buying, so the check holds whatever count earlier
        // runs left behind.
        int clicks = clicks();
        TestBackend.click(screen(sale), "购买");
        assertEquals(clicks + 1, clicks());

        MeatyProductListActivity meaty = Robolectric.buildActivity(MeatyProductListActivity.class, new Intent()).setup().get();
        TestBackend.settle();
        ShadowLog.reset();
        TestBackend.click(screen(meaty), "鸡胸肉 1kg");
        assertEquals("wx0meaty0000001", TestBackend.miniProgram());
    }

    /** The stand-in's click count of the first sale link, as it serves it. */
    private static int clicks() throws Exception {
        // Fetches the sale-links JSON from the backend and returns click_count of the first entry
        // in data.links.
        try (InputStream in = new URL(NetHelper.baseUrl + "/api/sgr/sale_links").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("links").get(0).getAsJsonObject().get("click_count").getAsInt();
        }
    }
}
