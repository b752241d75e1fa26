/*
 * Tests the login screen for SMS-code login and WeChat sign-in. It uses the LoginTestCase helpers
 * to type, let time pass, make the server refuse, and read the next screen to open.
 * UMShareAPI.setTestAccount decides whether a WeChat sign-in yields an account, and noWeChat
 * clears it after each test.
 */
package com.melmemex.arts.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.melmemex.arts.R;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.login.LoginFragment;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class LoginTest extends LoginTestCase {

    @After
    public void noWeChat() {
        // Clearing the test account leaves later tests with no WeChat account.
        UMShareAPI.setTestAccount(null);
    }

    private LoginFragment open() {
        LoginFragment.show(RuntimeEnvironment.getApplication());
        return openNext();
    }

    /** Code by SMS, then login: the first login of the install opens the child's profile, the next one home. */
    @Test
    public void smsLoginOpensProfileFirstThenHome() throws Exception {
        // This stub is not wrapped by ok, and its msg is shown as a toast.
        serve("/api/system/mobile_code_send/sendCode", "{\"code\":200,\"msg\":\"验证码已发送\"}");
        serve("/api/auth/appLogin", ok(LOGIN));
        LoginFragment login = open();
        type(login, R.id.phoneET, "13800000000");
        click(login, R.id.getCodeTV);
        // The code request carries only the phone number and type=code, in that order.
        assertEquals("mobile=13800000000&type=code", backend.last("/api/system/mobile_code_send/sendCode").query());
        assertEquals("验证码已发送", toast());
        TextView getCode = login.requireView().findViewById(R.id.getCodeTV);
        pass(1);
        // One second into the countdown the label reads 59, so the countdown starts at 60 seconds.
        assertEquals("59秒后重试", getCode.getText().toString());
        click(login, R.id.getCodeTV); // no second code while counting down
        // The only request is the first sendCode, so the tap during the countdown sent nothing.
        assertEquals(1, backend.requests().size());

        type(login, R.id.codeET, "4321");
        // The privacy agreement must be ticked, or login is refused locally.
        click(login, R.id.agreementIV);
        click(login, R.id.loginTV);
        // Bodies are compared as parsed JSON, so key order does not matter.
        assertEquals(JsonParser.parseString("{\"account\":\"13800000000\",\"code\":\"4321\"}"),
                JsonParser.parseString(backend.last("/api/auth/appLogin").body()));
        assertEquals("tok-1", AccountManage.getInstance().getAuthorization());
        assertEquals("小画家", AccountManage.getInstance().getUserInfo().getNickName());
        // The first login opens the child's profile, while the second login from the same screen
        // opens home and finishes the login page.
        assertEquals("UpdataUserInfoFragment", nextScreen());

        click(login, R.id.loginTV);
        assertEquals("MainActivity", nextScreen());
        assertTrue(login.requireActivity().isFinishing());
    }

    /** Wrong input is refused before any request; the server's refusal is shown and the screen stays. */
    @Test
    public void loginRulesAndServerRefusal() throws Exception {
        LoginFragment login = open();
        // A seven-digit number is rejected before any code is requested.
        type(login, R.id.phoneET, "1380000");
        click(login, R.id.getCodeTV);
        assertEquals("请正确输入手机号", toast());
        type(login, R.id.phoneET, "13800000000");
        click(login, R.id.loginTV);
        assertEquals("请输入验证码", toast());
        type(login, R.id.codeET, "1111");
        click(login, R.id.loginTV);
        assertEquals("请同意隐私政策", toast());
        // None of the three local refusals reached the server.
        assertTrue(backend.requests().isEmpty());

        click(login, R.id.agreementIV);
        refused("验证码错误", () -> click(login, R.id.loginTV));
        assertEquals("验证码错误", toast());
        // After the server refuses, no token is stored and no screen opens.
        assertNull(AccountManage.getInstance().getAuthorization());
        assertNull(peekNext());
        assertFalse(login.requireActivity().isFinishing());
    }

    /** WeChat sign-in: an account without a phone goes to binding it; once bound, the sign-in logs in. */
    @Test
    public void weChatWithoutPhoneGoesToBindPhone() throws Exception {
        LoginFragment login = open();
        click(login, R.id.agreementIV);
        click(login, R.id.weChatAIV); // WeChat not installed: nothing happens
        assertTrue(backend.requests().isEmpty());

        // The test account's uid becomes openId and its iconurl becomes avatar on the bind screen.
        UMShareAPI.setTestAccount(Map.of("uid", "wx-42", "iconurl", "http://127.0.0.1/head.png"));
        refused("未绑定微信", () -> click(login, R.id.weChatAIV));
        assertEquals("未绑定微信", toast());
        // The arguments come from the pending screen's reflexFragmentArgs extra.
        Bundle args = peekNext().getBundleExtra("reflexFragmentArgs");
        assertEquals("BandPhoneFragment", nextScreen());
        assertEquals("wx-42", args.getString("openId"));
        assertEquals("http://127.0.0.1/head.png", args.getString("avatar"));

        serve("/api/auth/thirdLogin", ok(LOGIN));
        click(login, R.id.weChatAIV);
        // Once thirdLogin is served, the uid is sent as thirdKey and the login succeeds.
        assertEquals("thirdKey=wx-42", backend.last("/api/auth/thirdLogin").query());
        assertEquals("tok-1", AccountManage.getInstance().getAuthorization());
        // This is the first successful login in the test, so it opens the profile, as in the SMS
        // case.
        assertEquals("UpdataUserInfoFragment", nextScreen());
    }
}
