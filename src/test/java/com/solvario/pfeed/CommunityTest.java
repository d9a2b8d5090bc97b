/*
 * Robolectric tests of community topics reached from the cookbook tab's "讨论" page: creating,
 * refusing an untitled topic, commenting, liking and deleting, a guest's like, search and report.
 * A new user is signed up before each test. Topics are made either through the create screen or
 * straight through a TopicCreate request, and results are checked on screen or by reading the
 * stored topic back.
 */
package com.solvario.pfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.solvario.pfeed.activity.MainActivity;
import com.solvario.pfeed.activity.TopicCreateActivity;
import com.solvario.pfeed.activity.TopicDetailActivity;
import com.solvario.pfeed.activity.TopicSearchActivity;
import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.model.TopicListBean;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.entity.CommunityTopicDetailRsp;
import com.solvario.pfeed.net.request.GetCommunityTopic;
import com.solvario.pfeed.net.request.TopicCreate;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community's topics, reached from the cookbook tab's "讨论" page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private MainActivity main;
    private View feed;

    /**
     * Runs before every test, so each starts signed in as a new author; likeNeedsSignIn logs out
     * afterwards.
     */
    @Before
    public void signUp() {
        TestBackend.signUp("话题作者");
    }

    private void openFeed() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        feed = main.getWindow().getDecorView();
        TestBackend.click(feed, "讨论");
    }

    private int topic(String title) {
        // Creates the topic without the create screen and returns the new id from the reply's
        // IdBean; the other arguments are fixed values.
        return ((IdBean) TestBackend.send(new TopicCreate(1, new JSONArray(), title, "七天过渡")).getData(TopicCreate.class)).id;
    }

    private TopicListBean stored(int id) {
        return ((CommunityTopicDetailRsp) TestBackend.send(new GetCommunityTopic(id)).getData(GetCommunityTopic.class)).topic;
    }

    /**
     * The feed is built afresh, so a topic created before the call is loaded; the topic is then
     * opened by its title text.
     */
    private TopicDetailActivity detail(String title) throws Exception {
        openFeed();
        TestBackend.click(feed, title);
        return TestBackend.follow(main);
    }

    @Test
    public void createdTopicShowsInTheFeed() throws Exception {
        openFeed();
        TestBackend.click(feed, "发布话题");
        TopicCreateActivity create = TestBackend.follow(main);
        ((EditText) create.findViewById(R.id.title_input)).setText("换粮经验");
        create.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();
        assertTrue(create.isFinishing());
        // The feed shows the new title once the create screen has finished.
        assertTrue(TestBackend.text(feed).contains("换粮经验"));
    }

    @Test
    public void topicWithoutTitleIsRefused() throws Exception {
        openFeed();
        TestBackend.click(feed, "发布话题");
        TopicCreateActivity create = TestBackend.follow(main);
        create.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();
        assertEquals("讨论标题不能为空哦!", ShadowToast.getTextOfLatestToast());
        // An empty title keeps the create screen open.
        assertFalse(create.isFinishing());
    }

    @Test
    public void commentOnTopic() throws Exception {
        topic("猫咪挑食");
        TopicDetailActivity detail = detail("猫咪挑食");
        TestBackend.click(detail.getWindow().getDecorView(), "写评论...");
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.content)).setText("试试少量多餐");
        popup.findViewById(R.id.ok_btn).performClick();
        TestBackend.settle();
        assertTrue(TestBackend.text(detail.getWindow().getDecorView()).contains("试试少量多餐"));
    }

    @Test
    public void likeAndDeleteOwnTopic() throws Exception {
        int id = topic("狗狗掉毛");
        TopicDetailActivity detail = detail("狗狗掉毛");
        detail.findViewById(R.id.like_icon).performClick();
        TestBackend.settle();
        // The like is checked on the server through stored, not only on the icon.
        assertEquals(1, stored(id).like_count);

        TestBackend.click(detail.getWindow().getDecorView(), "删除");
        // Deleting asks for confirmation; after 确认 the detail closes and the topic can no longer
        // be fetched.
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(detail.isFinishing());
        assertFalse(TestBackend.send(new GetCommunityTopic(id)).success);
    }

    @Test
    public void likeNeedsSignIn() throws Exception {
        int id = topic("要登录才能赞");
        // The topic is made while signed in, then the user logs out, so a guest views it.
        User.logout();
        TopicDetailActivity detail = detail("要登录才能赞");
        detail.findViewById(R.id.like_icon).performClick();
        TestBackend.settle();
        // Any dialog text containing 登录 counts as the sign-in prompt.
        assertTrue(TestBackend.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录"));
        assertEquals(0, stored(id).like_count);
    }

    @Test
    public void searchFindsTopic() throws Exception {
        topic("生骨肉配比");
        openFeed();
        TestBackend.click(feed, "搜索话题");
        TopicSearchActivity search = TestBackend.follow(main);
        ((EditText) search.findViewById(R.id.keyword_input)).setText("配比");
        // No search button is pressed: setting the keyword and settling is enough for the result
        // to show.
        TestBackend.settle();
        assertTrue(TestBackend.text(search.getWindow().getDecorView()).contains("生骨肉配比"));
    }

    @Test
    public void reportTopic() throws Exception {
        topic("不当内容");
        TopicDetailActivity detail = detail("不当内容");
        TestBackend.click(detail.getWindow().getDecorView(), "举报");
        TestBackend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        assertEquals("您的投诉已提交，我们将在1-3个工作日内处理", ShadowToast.getTextOfLatestToast());
    }
}
