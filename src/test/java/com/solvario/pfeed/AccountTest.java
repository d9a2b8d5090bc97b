/*
 * Robolectric tests of the account screens reached from MainActivity's "我的" tab: SMS and email
 * sign-up, sign-in, password reset, profile edit, feedback, redeem code and payment, and logout.
 * Each test prepares a user through TestBackend, clicks views by their shown text, follows the
 * activity that was started, and checks toasts, dialogs, the sign-in state or data read back from
 * the server. The signed-in user is global, so every test first signs up or logs out.
 */
package com.solvario.pfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.solvario.pfeed.activity.EmailSignUpActivity;
import com.solvario.pfeed.activity.MainActivity;
import com.solvario.pfeed.activity.ProUserUpdateActivity;
import com.solvario.pfeed.activity.ProfileEditActivity;
import com.solvario.pfeed.activity.ResetPasswordActivity;
import com.solvario.pfeed.activity.SignInActivity;
import com.solvario.pfeed.activity.SignUpActivity;
import com.solvario.pfeed.activity.SuggestionActivity;
import com.solvario.pfeed.model.User;
import com.solvario.pfeed.net.entity.MyProfileRsp;
import com.solvario.pfeed.net.request.GetMyProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens, reached from the "我的" tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity main;
    private View my;
    /**
     * Bumped before each use and formatted to four digits, so the first number built is
     * 13900000001 and the next 13900000002.
     */
    private static int phones;

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void openMyTab() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        my = screen(main);
        TestBackend.click(my, "我的");
    }

    /**
     * Logging out first makes the tab show its sign-in entry instead of a profile.
     */
    private SignInActivity signInScreen() throws Exception {
        TestBackend.start();
        User.logout();
        openMyTab();
        TestBackend.click(my, "点击登录账号");
        return TestBackend.follow(main);
    }

    @Test
    public void signUpWithSmsCode() throws Exception {
        SignInActivity signIn = signInScreen();
        TestBackend.click(screen(signIn), "注册");
        SignUpActivity signUp = TestBackend.follow(signIn);
        String phone = "1390000" + String.format("%04d", ++phones);
        type(signUp, R.id.name_input, "阿福");
        type(signUp, R.id.phone_input, phone);
        TestBackend.click(screen(signUp), "发送验证码");
        assertTrue(TestBackend.text(screen(signUp)).contains("59 s"));  // the label counts down the timer's 60 s, ticking once at start
        // The code is read back from backend.Store's smsCodes under "register:" plus the phone;
        // the reset flow below reads it under "reset:" plus the phone.
        type(signUp, R.id.sms_code_input, backend.Store.smsCodes.get("register:" + phone));
        type(signUp, R.id.password_input, "pw1234");
        type(signUp, R.id.password_input_repeat, "pw1234");
        // Submitting needs the agreement box ticked; signInNeedsTheAgreement shows the refusal
        // toast when it is not.
        signUp.findViewById(R.id.checkbox_icon).performClick();
        signUp.findViewById(R.id.submit).performClick();
        TestBackend.settle();
        assertTrue(User.isLogin());
        assertTrue(TestBackend.text(my).contains("阿福"));

        User.logout();
        // The reset screen is built directly rather than reached through the tabs, and it needs no
        // signed-in user.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.phone_input, phone);
        TestBackend.click(screen(reset), "发送验证码");
        type(reset, R.id.sms_code_input, backend.Store.smsCodes.get("reset:" + phone));
        type(reset, R.id.password_input, "pw5678");
        type(reset, R.id.password_input_repeat, "pw5678");
        reset.findViewById(R.id.submit).performClick();
        TestBackend.settle();
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInAndWrongPassword() throws Exception {
        // The user is created before signInScreen logs everyone out, so only the typed credentials
        // can sign them in again; the second attempt passes with secret1.
        String email = TestBackend.signUp("老用户").email;
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.checkbox_icon).performClick();
        // The phone field also takes the email address of this account.
        type(signIn, R.id.phone_input, email);
        type(signIn, R.id.password_input, "wrong");
        signIn.findViewById(R.id.submit).performClick();
        TestBackend.settle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(User.isLogin());

        type(signIn, R.id.password_input, "secret1");
        signIn.findViewById(R.id.submit).performClick();
        TestBackend.settle();
        // Success shows as the sign-in screen finishing and the tab now showing the user's name.
        assertTrue(signIn.isFinishing());
        assertTrue(TestBackend.text(my).contains("老用户"));
    }

    @Test
    public void signInNeedsTheAgreement() throws Exception {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.submit).performClick();
        assertEquals("请阅读并同意用户隐私协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailSignUp() throws Exception {
        SignInActivity signIn = signInScreen();
        TestBackend.click(screen(signIn), "注册");
        SignUpActivity signUp = TestBackend.follow(signIn);
        TestBackend.click(screen(signUp), "邮箱注册");
        EmailSignUpActivity email = TestBackend.follow(signUp);
        type(email, R.id.name_input, "邮箱用户");
        // nanoTime makes each address new, so a run never signs up with an address already taken.
        type(email, R.id.email_input, "mail" + System.nanoTime() + "@test.example");
        type(email, R.id.password_input, "pw1234");
        type(email, R.id.password_input_repeat, "pw1234");
        email.findViewById(R.id.checkbox_icon).performClick();
        email.findViewById(R.id.submit).performClick();
        TestBackend.settle();
        assertTrue(User.isLogin());
        // follow returns the next started activity; after email sign-up it must be MainActivity.
        assertTrue(TestBackend.follow(email) instanceof MainActivity);
    }

    @Test
    public void editProfileName() throws Exception {
        TestBackend.signUp("旧名字");
        openMyTab();
        TestBackend.click(my, "编辑资料");
        ProfileEditActivity edit = TestBackend.follow(main);
        type(edit, R.id.name_input, "新名字");
        TestBackend.click(screen(edit), "保存");
        assertTrue(edit.isFinishing());
        // The name is read back from the server through GetMyProfile, so the check covers the
        // saved value and not only the screen.
        assertEquals("新名字", ((MyProfileRsp) TestBackend.send(new GetMyProfile()).getData(GetMyProfile.class)).user.name);
        assertTrue(TestBackend.text(my).contains("新名字"));
    }

    @Test
    public void suggestionNeedsContent() throws Exception {
        TestBackend.signUp("反馈者");
        openMyTab();
        TestBackend.click(my, "意见反馈");
        SuggestionActivity suggestion = TestBackend.follow(main);
        suggestion.findViewById(R.id.submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(suggestion, R.id.content, "希望增加提醒");
        suggestion.findViewById(R.id.submit).performClick();
        TestBackend.settle();
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemAndPayAreRefused() throws Exception {
        TestBackend.signUp("想升级");
        openMyTab();
        TestBackend.click(my, "兑换会员");
        Dialog redeem = ShadowDialog.getLatestDialog();
        ((EditText) redeem.findViewById(R.id.weight)).setText("ABC123");
        TestBackend.click(redeem.getWindow().getDecorView(), "兑换");
        TestBackend.dialog("兑换码无效");  // shown beside the rate prompt of the profile it reloads

        main.findViewById(R.id.pro_user_guide).performClick();
        ProUserUpdateActivity pro = TestBackend.follow(main);
        // The third price option is the 24-month plan, whose label the screen then shows.
        pro.findViewById(R.id.pro_div_bg_3).performClick();
        assertTrue(TestBackend.text(screen(pro)).contains("/ 24个月"));
        TestBackend.click(screen(pro), "立即支付");
        assertEquals("提交订单失败，请提交意见反馈", ShadowToast.getTextOfLatestToast());
        // group is still 0: neither the refused code nor the failed order changed the account.
        assertEquals(0, User.current().group);
    }

    @Test
    public void logout() throws Exception {
        TestBackend.signUp("要退出");
        openMyTab();
        TestBackend.click(my, "退出登录");
        assertFalse(User.isLogin());
        // Logging out sends the user straight to SignInActivity.
        assertTrue(TestBackend.follow(main) instanceof SignInActivity);
    }
}
