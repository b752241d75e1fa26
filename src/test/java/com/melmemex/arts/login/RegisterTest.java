/*
 * Tests the registration screen and the phone-binding screen by using their controls against a
 * stubbed backend. Each test serves canned replies, opens its screen, types and taps, and then
 * checks the requests sent, the toasts shown, the stored token and the next screen. Field checks
 * run in order (phone, code, consent), and no request is made until all of them pass.
 */
package com.melmemex.arts.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.melmemex.arts.R;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.login.BandPhoneFragment;
import com.melmemex.arts.ui.login.LoginFragment;
import com.melmemex.arts.ui.login.RegisterFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Registering from the login screen, and binding a phone to a WeChat account. */
public class RegisterTest extends LoginTestCase {

    /**
     * Reaches registration the way a user does: show the login screen, tap its register link, and
     * return the fragment that the tap opens.
     */
    private RegisterFragment open() {
        LoginFragment.show(RuntimeEnvironment.getApplication());
        LoginFragment login = openNext();
        click(login, R.id.registerTV);
        return openNext();
    }

    @Test
    public void registerThenLoggedInToProfile() throws Exception {
        // Registration is followed by an automatic login with the same phone and code, so all
        // three endpoints need a reply.
        serve("/api/system/mobile_code_send/sendCode", "{\"code\":200,\"msg\":\"验证码已发送\"}");
        serve("/api/auth/appRegister", ok(USER));
        serve("/api/auth/appLogin", ok(LOGIN));
        RegisterFragment register = open();
        type(register, R.id.phoneET, "13900000000");
        click(register, R.id.getCodeTV);
        // The code request sends the type code here, unlike the bind flow's type bind.
        assertEquals("mobile=13900000000&type=code", query("/api/system/mobile_code_send/sendCode"));
        type(register, R.id.codeET, "5678");
        type(register, R.id.invitationET, "INV9");
        click(register, R.id.agreementIV);
        click(register, R.id.submitTV);

        // The bodies are compared as parsed JSON, so key order and spacing do not matter. The
        // invite code goes only to registration, not to the login after it.
        assertEquals(JsonParser.parseString("{\"account\":\"13900000000\",\"code\":\"5678\",\"inviteCode\":\"INV9\"}"),
                JsonParser.parseString(backend.last("/api/auth/appRegister").body()));
        assertEquals(JsonParser.parseString("{\"account\":\"13900000000\",\"code\":\"5678\"}"),
                JsonParser.parseString(backend.last("/api/auth/appLogin").body()));
        // The token comes from the LOGIN reply. A new account lands on the profile-editing screen,
        // not on home.
        assertEquals("tok-1", AccountManage.getInstance().getAuthorization());
        assertEquals("UpdataUserInfoFragment", nextScreen());
    }

    /** Required fields and consent, the server refusing the registration, and back. */
    @Test
    public void registerRulesAndRefusals() throws Exception {
        RegisterFragment register = open();
        // A three-digit number fails the phone check first. Each correction then exposes the next
        // rule in turn.
        type(register, R.id.phoneET, "139");
        click(register, R.id.submitTV);
        assertEquals("请正确输入手机号", toast());
        type(register, R.id.phoneET, "13900000000");
        click(register, R.id.submitTV);
        assertEquals("请输入验证码", toast());
        type(register, R.id.codeET, "5678");
        click(register, R.id.submitTV);
        assertEquals("请同意隐私政策", toast());
        // All three refusals happened on the device: not even a code request reached the backend.
        assertTrue(backend.requests().isEmpty());

        click(register, R.id.agreementIV);
        // Once consent is given, the request goes out and the server refuses it. The server's
        // message becomes the toast, no token is stored and no screen opens.
        refused("该手机号已注册", () -> click(register, R.id.submitTV));
        assertEquals("该手机号已注册", toast());
        assertNull(AccountManage.getInstance().getAuthorization());
        assertNull(peekNext());

        // Back finishes the activity that hosts registration.
        click(register, R.id.goBackAIV);
        assertTrue(register.requireActivity().isFinishing());
    }

    /** Binding: code by SMS (type bind), consent, then the bind request, then WeChat login goes home. */
    @Test
    public void bindPhoneThenLogsInWithWeChat() throws Exception {
        // The first bind attempt gets an error, so the retry path is covered. The third-party
        // login reply is ready for the second attempt.
        serve("/api/system/mobile_code_send/sendCode", "{\"code\":200,\"msg\":\"验证码已发送\"}");
        serve("/api/system/app/xfg/user/third/bind/mobile", error("验证码错误"));
        serve("/api/auth/thirdLogin", ok(LOGIN));
        // Stored as false before the bind screen opens. With this setting, the test expects the
        // flow to end at MainActivity.
        com.tencent.mmkv.MMKV.defaultMMKV().putBoolean("SystemFirstUserInfoApp", false);
        // The key and avatar URL passed here come back in the bind and login queries.
        BandPhoneFragment.show(RuntimeEnvironment.getApplication(), "wx-42", "http://127.0.0.1/head.png");
        BandPhoneFragment bind = openNext();
        type(bind, R.id.phoneET, "1370000");
        click(bind, R.id.getCodeTV);
        assertEquals("请正确输入手机号", toast());
        type(bind, R.id.phoneET, "13700000000");
        click(bind, R.id.getCodeTV);
        assertEquals("mobile=13700000000&type=bind", query("/api/system/mobile_code_send/sendCode"));
        click(bind, R.id.loginTV);
        assertEquals("请输入验证码", toast());

        type(bind, R.id.codeET, "2468");
        click(bind, R.id.loginTV);
        assertEquals("请同意隐私政策", toast());
        // Phone and code were both valid, but without consent no bind request was sent.
        assertNull(backend.last("/api/system/app/xfg/user/third/bind/mobile"));
        click(bind, R.id.agreementIV);
        click(bind, R.id.loginTV);
        // The bind error stops the flow: its message is shown and no third-party login follows.
        assertEquals("验证码错误", toast());
        assertNull(backend.last("/api/auth/thirdLogin"));

        // Replacing the reply lets the same screen retry with the fields it already holds.
        serve("/api/system/app/xfg/user/third/bind/mobile", ok("{}"));
        click(bind, R.id.loginTV);
        // Bind sends phone, key, avatar and code as query parameters. Login then sends only the
        // key.
        assertEquals("mobile=13700000000&thirdKey=wx-42&avatar=http://127.0.0.1/head.png&code=2468",
                query("/api/system/app/xfg/user/third/bind/mobile"));
        assertEquals("thirdKey=wx-42", query("/api/auth/thirdLogin"));
        assertEquals("tok-1", AccountManage.getInstance().getAuthorization());
        // User id 7 comes from the LOGIN fixture.
        assertEquals(Long.valueOf(7), AccountManage.getInstance().getUserInfo().getId());
        assertEquals("MainActivity", nextScreen());
        assertTrue(bind.requireActivity().isFinishing());
    }
}
