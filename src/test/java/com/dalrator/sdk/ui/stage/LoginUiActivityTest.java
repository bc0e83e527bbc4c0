/*
 * Tests the three-page login screen against a ReplacementServer. Page one logs in with phone and
 * password. Page two takes a phone, an SMS code and a new password, for registration or for a
 * reset. Page three completes a new user's profile. Each test resets the tap timer, starts the
 * server and builds the root activity, then opens LoginUiActivity from the intent a login request
 * starts. Tests check toasts, dialogs, the current page, login state and the stored user.
 */
package com.dalrator.sdk.ui.stage;

import static com.dalrator.ServerTests.await;
import static com.dalrator.ServerTests.awaitDialog;
import static com.dalrator.ServerTests.awaitToast;
import static com.dalrator.ServerTests.findByText;
import static com.dalrator.ServerTests.first;
import static com.dalrator.ServerTests.forgetTheLastTap;
import static com.dalrator.ServerTests.logInOnScreen;
import static com.dalrator.ServerTests.tapAfterASecond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.dalrator.ServerTests;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LoginUiActivityTest {

    private ReplacementServer server;
    private SpotliveTabBarRootActivity home;

    @Before
    public void setUp() throws Exception {
        // Clears the last tap time so this test's first tap is not dropped as a double click
        // following the previous test.
        forgetTheLastTap();
        server = ServerTests.startServer();
        home = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginUiActivity openLogin() {
        // Asks the home activity to start the login screen, then builds the screen from that
        // intent.
        LoginUiActivity.needLoginFromLoginActivity(home);
        return Robolectric.buildActivity(LoginUiActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void click(View page, String id) {
        // Ids are given without the R.id. prefix. tapAfterASecond keeps taps far enough apart to
        // pass the double-click guard.
        tapAfterASecond(page.findViewById(ResourceIds.getId("R.id." + id)));
    }

    /** Page 1 up to the SMS code: returns the code the server sent. */
    private String requestCode(LoginUiActivity login, String link, String phone) throws Exception {
        // link picks the page-one entry, registration or forgotten password, that leads to page
        // two.
        click(login.loginViewpager1, link);
        login.viewpager2_phone.setText(phone);
        click(login.loginViewpager2, "login_viewpager_2_check_btn");
        // The phone field locks once the code is requested, and the code button's text ends with s
        // once sending has started.
        assertFalse(login.viewpager2_phone.isEnabled());
        await(() -> login.viewpager2_getcode.getText().toString().endsWith("s"));
        // The code is read from the server's store, so no SMS is needed.
        return server.store.smsCode(phone);
    }

    private static void sendCode(LoginUiActivity login, String code, String password) {
        login.viewpager2_code_num.setText(code);
        login.viewpager2_psd.setText(password);
        // Both password fields get the same value, so a mismatch test must change one afterwards.
        login.viewpager2_psd_ag.setText(password);
        click(login.loginViewpager2, "login_viewpager_2_register");
    }

    @Test
    public void moduleOffersLoginAndHearsTheLogin() throws Exception {
        SpotliveModule module = AppRefresher.getCurrentModule();
        // Before login, needLogin(null, null, true) reports that a login is needed.
        assertTrue(DalratorLoginAdapter.needLogin(null, null, true));
        // Set so the test can check that a completed login clears it.
        UserInfoModule.isLogining = true;
        module.showLoginUi();
        View offer = findByText(module, "登录");
        offer.performClick();
        LoginUiActivity login = Robolectric.buildActivity(LoginUiActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        logInOnScreen(login, "13800000000", "123456");
        await(login::isFinishing);
        assertFalse(DalratorLoginAdapter.needLogin(null, null, true));
        assertFalse(UserInfoModule.isLogining);
        // The login offer's container is hidden once the module hears of the login.
        assertEquals(View.GONE, ((View) offer.getParent()).getVisibility());
        assertEquals("老王", SpotLiveEngine.userInfo.getShowName());
    }

    @Test
    public void formChecksStopBeforeAnyRequest() {
        LoginUiActivity login = openLogin();
        // Each check fails with its own toast and no login results: short phone, short password,
        // empty code, mismatched passwords, and an empty profile.
        logInOnScreen(login, "1380000", "123456");
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        logInOnScreen(login, "13800000000", "12345");
        assertEquals("请输入至少6位数字密码", ShadowToast.getTextOfLatestToast());
        click(login.loginViewpager1, "registration");
        login.viewpager2_phone.setText("13900000001");
        sendCode(login, "", "123456");
        assertEquals("信息不完整，请填写完整", ShadowToast.getTextOfLatestToast());
        login.viewpager2_code_num.setText("123456");
        // The code is now filled, but the repeated password differs from 123456.
        login.viewpager2_psd_ag.setText("654321");
        click(login.loginViewpager2, "login_viewpager_2_register");
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        click(login.loginViewpager3, "login_viewpager_3_register");
        assertEquals("信息不完整，请填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(DalratorLoginAdapter.hasLogin());
    }

    @Test
    public void failedLoginsShowWhyAndKeepTheScreen() throws Exception {
        LoginUiActivity login = openLogin();
        logInOnScreen(login, "13800000000", "654321");
        awaitToast("手机号或密码错误");
        String code = requestCode(login, "login_viewpager_1_forget_psd", "13800000000");
        // Chooses a code that cannot equal the one the server sent.
        sendCode(login, code.equals("000000") ? "111111" : "000000", "654321");
        awaitToast("验证码错误");
        // With the server stopped, the login fails on the network and the screen stays open.
        server.stop();
        logInOnScreen(login, "13800000000", "123456");
        awaitToast("网络连接失败");
        assertFalse(login.isFinishing());
        assertFalse(DalratorLoginAdapter.hasLogin());
    }

    @Test
    public void registerWithSmsCodeThenCompleteTheProfile() throws Exception {
        LoginUiActivity login = openLogin();
        String code = requestCode(login, "registration", "13900000001");
        // The registration link marks the user as new, so a correct code logs in and moves to the
        // profile page, index 2.
        assertTrue(login.isNewUser);
        sendCode(login, code, "123456");
        await(() -> login.loginViewpager.getCurrentItem() == 2);
        assertTrue(DalratorLoginAdapter.hasLogin());
        login.lastName.setText("李");
        login.displayName.setText("小李");
        click(login.loginViewpager3, "login_viewpager_3_birth_choose");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 2 is March, stored as 03.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(login.loginViewpager3, "login_viewpager_3_register");
        await(() -> "小李".equals(SpotLiveEngine.userInfo.getShowName()));
        assertEquals(0, login.loginViewpager.getCurrentItem());
        JSONObject user = server.store.find("users", "phone", "13900000001");
        assertEquals("M 1990 03 05", user.getString("gender") + " " + user.getString("birthYear") + " "
                + user.getString("birthMonth") + " " + user.getString("birthDay"));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        LoginUiActivity login = openLogin();
        String code = requestCode(login, "login_viewpager_1_forget_psd", "13800000000");
        // The forgotten-password link leaves isNewUser false, so a correct code resets the
        // password and a dialog follows instead of the profile page.
        assertFalse(login.isNewUser);
        sendCode(login, code, "654321");
        AlertDialog dialog = awaitDialog();
        assertEquals("注册成功", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, login.loginViewpager.getCurrentItem());
        logInOnScreen(login, "13800000000", "654321");
        await(login::isFinishing);
    }

    @Test
    public void agreementLinkShowsTheServersPage() throws Exception {
        LoginUiActivity login = openLogin();
        click(login.loginViewpager1, "login_viewpager_1_xieyi_txt_click");
        Intent intent = shadowOf(login).getNextStartedActivity();
        Robolectric.buildActivity(SpotliveTabBarRootActivity.class, intent).setup();
        ShowHtmlModule page = (ShowHtmlModule) AppRefresher.getCurrentModule();
        assertTrue(findByText(page, "用户协议") != null);
        WebView web = first(page, WebView.class);
        String url = DalratorConfSetting.CR_User_Agreement_URL;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fetches the agreement URL itself to check that the server serves the agreement page,
        // beyond the WebView having loaded that URL.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<h1>用户协议</h1>"));
    }
}
