/*
 * Robolectric tests of the account screens, driven through HomeActivity against the shared SERVER
 * from AppTestBase. They cover registration with SMS codes read from the server's outbox, login
 * and its refusals, forgotten and changed passwords, the daily sign-in, logout, and replies that
 * arrive after their screen has closed. Each test reaches a screen by clicking and idling the main
 * looper, types into its fields, and checks toasts, AppLogin's static fields, the head title and
 * the users and feedback SERVER has stored.
 */
package com.taltatra.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Every click is followed by idling the main looper, so the new screen is on top before
     * screen() is read again.
     */
    private void openLogin() {
        openPersonalCentre();
        screen().findViewById(R.id.personnal_ib_login).performClick();
        idle();
    }

    private void openRegister() {
        openLogin();
        screen().findViewById(R.id.personnal_bt_register).performClick();
        idle();
    }

    /** Asks the SMS code for the phone typed in and reads it from the gateway's outbox. */
    private String smsCode(String phone) {
        // The click must first toast that the code was sent. The newest outbox entry must then
        // start with the phone and ": " and hold six digits followed by "。"; for example,
        // "…123456。" yields 123456.
        assertEquals("已发发送，请查收", clickForToast(R.id.register_bt_getcode));
        String message = SERVER.outbox.get(SERVER.outbox.size() - 1);
        Matcher code = Pattern.compile("(\\d{6})。").matcher(message);
        assertTrue(message, message.startsWith(phone + ": ") && code.find());
        return code.group(1);
    }

    /**
     * Assumes the login screen is already open. It returns the toast and does not wait for
     * AppLogin.
     */
    private String loginToast(String phone, String password) {
        type(R.id.login_username, phone);
        type(R.id.login_password, password);
        return clickForToast(R.id.personnal_bt_login);
    }

    private boolean logsIn(String phone, String password) {
        openLogin();
        type(R.id.login_username, phone);
        type(R.id.login_password, password);
        // The toast is cleared first so an earlier toast cannot end the wait. The wait ends on a
        // login or on any refusal toast.
        ShadowToast.reset();
        screen().findViewById(R.id.personnal_bt_login).performClick();
        waitUntil("login answered", () -> AppLogin.isLogin || ShadowToast.getTextOfLatestToast() != null);
        return AppLogin.isLogin;
    }

    @Test
    public void registerSendsTheSmsCodeCountsDownAndRegisters() {
        startHome();
        openRegister();
        assertEquals("用户注册", headTitle());
        String phone = "13612345678";
        type(R.id.register_username, phone);
        String code = smsCode(phone);
        Button getCode = (Button) screen().findViewById(R.id.register_bt_getcode);
        // Right after sending, the button reads 60s and is disabled. One simulated second later it
        // reads 59s, and the next 60 seconds pass the end of the countdown, which restores the
        // label and enables the button.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(R.id.register_et_code, code);
        type(R.id.register_password, "pass&123");
        type(R.id.register_password2, "pass&123");
        assertEquals("注册成功，请登录！", clickForToast(R.id.register_bt_reg));
        idle();
        assertEquals("用户登录", headTitle());
        // A new account starts with 0 coins, and the & in the password reaches the server
        // unchanged.
        assertEquals(0, SERVER.users.get(phone).money);
        assertEquals("pass&123", SERVER.users.get(phone).password);
        // The two back presses close the login screen and the personal centre, so logsIn can open
        // them again from the home screen.
        home.onBackPressed();
        home.onBackPressed();
        idle();
        assertTrue(logsIn(phone, "pass&123"));
    }

    @Test
    public void registerRefusesMismatchMissingOrWrongCodeTakenAndShortPhones() {
        startHome();
        openRegister();
        // The checks come in this order: mismatched passwords first, then no code asked for, a
        // wrong code, a taken phone, and finally a 10-digit phone, which is refused even though a
        // code was obtained.
        String taken = newUser("pass123");
        type(R.id.register_username, taken);
        type(R.id.register_password, "pass123");
        type(R.id.register_password2, "pass124");
        assertEquals("密码不一致", clickForToast(R.id.register_bt_reg));
        type(R.id.register_password2, "pass123");
        assertEquals("请先获取验证码", clickForToast(R.id.register_bt_reg));
        String code = smsCode(taken);
        // Picks a value that is certain to differ from the real code.
        type(R.id.register_et_code, code.equals("999999") ? "100000" : "999999");
        assertEquals("验证码不正确", clickForToast(R.id.register_bt_reg));
        type(R.id.register_et_code, code);
        assertEquals("手机已经被注册", clickForToast(R.id.register_bt_reg));
        type(R.id.register_username, "1361234567");
        assertEquals("电话长度不对！", clickForToast(R.id.register_bt_reg));
        assertEquals("用户注册", headTitle());
    }

    @Test
    public void smsGatewayFailureLetsTheCodeBeAskedAgain() {
        startHome();
        openRegister();
        type(R.id.register_username, "13612345679");
        SERVER.smsGatewayDown = true;
        try {
            assertEquals("手机号码错误，或者服务器错误，请重试！", clickForToast(R.id.register_bt_getcode));
        } finally {
            // Reset in finally so the shared static SERVER does not fail SMS requests in later
            // tests.
            SERVER.smsGatewayDown = false;
        }
        // After a gateway failure the code button is usable again at once, with no countdown.
        assertTrue(screen().findViewById(R.id.register_bt_getcode).isEnabled());
    }

    /** Clicks while the server is held, closes the screen, then lets the reply come to the closed screen. */
    private void closeBeforeTheReply(int button) {
        // Back closes the screen and a simulated second passes while SERVER's monitor is held.
        // After the block ends, 1.5 s of real time on the looper lets the late reply arrive.
        synchronized (SERVER) {
            screen().findViewById(button).performClick();
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        long end = System.currentTimeMillis() + 1500;
        waitUntil("the reply", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void repliesThatComeAfterTheScreenClosedAreDropped() {
        startHome();
        String phone = newUser("pass123");
        openRegister();
        type(R.id.register_username, "13612345670");
        closeBeforeTheReply(R.id.register_bt_getcode);
        // Closing the register screen leaves the login screen on top, so its forgot-password link
        // opens the reset screen.
        screen().findViewById(R.id.login_tv_forget).performClick();
        idle();
        type(R.id.register_username, phone);
        closeBeforeTheReply(R.id.register_bt_getcode);
        type(R.id.login_username, phone);
        type(R.id.login_password, "pass123");
        closeBeforeTheReply(R.id.personnal_bt_login);
        // The late login reply does not log the user in.
        assertFalse(AppLogin.isLogin);

        login(phone, "pass123");
        openPersonalCentre();
        closeBeforeTheReply(R.id.personnal_layout_sign);
        // A sign-in sent from a closed screen still adds its 8 coins to AppLogin.
        assertEquals(8, AppLogin.money);
        openPersonalCentre();
        screen().findViewById(R.id.personnal_layout_pas).performClick();
        idle();
        type(R.id.passwrod_et_old, "pass123");
        type(R.id.passwrod_et_new, "pass124");
        type(R.id.passwrod_et_ensure, "pass124");
        closeBeforeTheReply(R.id.passwrod_bt_change);
        screen().findViewById(R.id.personnal_layout_feedback).performClick();
        idle();
        type(R.id.feedback_et_input, "late");
        closeBeforeTheReply(R.id.feedback_bt_sendfeedback);
        // Feedback sent just before its screen closed still reaches the server.
        assertEquals("late", SERVER.feedback.get(SERVER.feedback.size() - 1));
    }

    @Test
    public void loginFillsAppLoginShowsTheHeadLabelAndCloses() {
        startHome();
        String phone = newUser("pass123");
        assertTrue(logsIn(phone, "pass123"));
        idle();
        assertEquals(phone, AppLogin.phone);
        // The id AppLogin holds is the one the server gave the account.
        assertEquals(SERVER.users.get(phone).id, AppLogin.id);
        assertEquals(0, AppLogin.money);
        assertEquals("个人中心", headTitle());
        // After login the head shows the logged-in label and the personal centre hides its login
        // prompt.
        assertContains(texts(home.findViewById(R.id.home_head_containera)), "已登录");
        assertEquals(View.GONE, screen().findViewById(R.id.personnal_tv_login_text).getVisibility());
    }

    @Test
    public void loginRefusesWrongPasswordShortPhoneAndAnotherDevice() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Set before the app starts. newUser registers with phonekey=null, so the third attempt,
        // with the right password, expects the device refusal.
        shadowOf(telephony).setDeviceId("device-2");
        startHome();
        String phone = newUser("pass123");
        openLogin();
        // The phone length is right here, so the password error is what is reported; the 10-digit
        // phone after it is refused for its length.
        assertEquals("密码错误！", loginToast(phone, "pass124"));
        assertEquals("用户名长度不对，请输入手机号码！", loginToast("1361234567", "pass123"));
        assertEquals("不能绑定该设备", loginToast(phone, "pass123"));
        assertFalse(AppLogin.isLogin);
        assertEquals("用户登录", headTitle());
    }

    @Test
    public void forgottenPasswordResetsThroughTheEncryptedRequest() {
        startHome();
        // The reset screen reuses the register screen's fields but submits through its own button.
        String phone = newUser("oldpass");
        openLogin();
        screen().findViewById(R.id.login_tv_forget).performClick();
        idle();
        type(R.id.register_username, phone);
        String code = smsCode(phone);
        type(R.id.register_et_code, code);
        type(R.id.register_password, "newpass");
        type(R.id.register_password2, "newpass");
        assertEquals("成功修改", clickForToast(R.id.register_bt_reg_forget));
        idle();
        assertEquals("用户登录", headTitle());
        // Once reset, the old password is refused.
        assertEquals("密码错误！", loginToast(phone, "oldpass"));
        home.onBackPressed();
        home.onBackPressed();
        idle();
        assertTrue(logsIn(phone, "newpass"));
    }

    @Test
    public void changePasswordChecksMismatchOldPasswordAndLength() {
        startHome();
        String phone = newUser("oldpass");
        login(phone, "oldpass");
        openPersonalCentre();
        screen().findViewById(R.id.personnal_layout_pas).performClick();
        idle();
        assertEquals("修改密码", headTitle());
        type(R.id.passwrod_et_old, "oldpass");
        type(R.id.passwrod_et_new, "newpass");
        // The checks come in this order: new and confirm mismatch, wrong old password, then a
        // 3-character new password refused for length; the 8-character one succeeds.
        type(R.id.passwrod_et_ensure, "newpas");
        assertEquals("新密码与确认密码不一致，请检查！", clickForToast(R.id.passwrod_bt_change));
        type(R.id.passwrod_et_old, "wrong1");
        type(R.id.passwrod_et_ensure, "newpass");
        assertEquals("密码错误 （或其它原因）修改失败", clickForToast(R.id.passwrod_bt_change));
        type(R.id.passwrod_et_old, "oldpass");
        type(R.id.passwrod_et_new, "new");
        type(R.id.passwrod_et_ensure, "new");
        assertEquals("新密码长度不够 !", clickForToast(R.id.passwrod_bt_change));
        type(R.id.passwrod_et_new, "new&pass");
        type(R.id.passwrod_et_ensure, "new&pass");
        assertEquals("修改成功", clickForToast(R.id.passwrod_bt_change));
        // The & survives the trip, and the server stores the new password exactly.
        assertEquals("new&pass", SERVER.users.get(phone).password);
    }

    @Test
    public void dailySignInAddsEightCoinsOnceADay() {
        startHome();
        String phone = newUser("pass123");
        login(phone, "pass123");
        openPersonalCentre();
        assertEquals("签到成功！", clickForToast(R.id.personnal_layout_sign));
        assertEquals(8, AppLogin.money);
        assertEquals(8, SERVER.users.get(phone).money);
        // A second sign-in on the same day changes neither the local coin balance nor the
        // server's.
        assertEquals("今天已经签到过了", clickForToast(R.id.personnal_layout_sign));
        assertEquals(8, AppLogin.money);
        assertEquals(8, SERVER.users.get(phone).money);
    }

    @Test
    public void logoutClearsTheLoginAndEntriesAskForIt() {
        startHome();
        login(newUser("pass123"), "pass123");
        openPersonalCentre();
        assertContains(texts(home.findViewById(R.id.home_head_containera)), "已登录");
        assertEquals("已清除登录状态！", clickForToast(R.id.setting_bt_logout));
        assertFalse(AppLogin.isLogin);
        assertEquals(-1, AppLogin.id);
        // texts() adds a space after each text, hence the trailing space; once logged out, the
        // head shows only its title.
        assertEquals("个人中心 ", texts(home.findViewById(R.id.home_head_containera)));
        assertEquals(View.VISIBLE, screen().findViewById(R.id.personnal_tv_login_text).getVisibility());
        // Each of these entries, logout included, asks for a login when nobody is logged in.
        for (int entry : new int[] {R.id.personnal_layout_service, R.id.personnal_layout_award,
                R.id.personnal_layout_favorite, R.id.personnal_layout_sign, R.id.personnal_layout_pas,
                R.id.setting_bt_logout}) {
            assertEquals("请先登录！", clickForToast(entry));
        }
    }
}
